#!/bin/bash
# android-prepare.sh <basedir> <builddir>
#  - unpacks target/aar-files/{main,test}/*.aar into target/aar/<name>/
#  - extracts main AARs' classes.jar (+ libs/*.jar) into target/classes, test-only AARs' into target/test-classes
#  - runs Debian's aapt (API 29 framework-res): R.java for the app and for every AAR with a non-empty R.txt,
#    and the binary resource apk target/resources.ap_ (resources + assets) for Robolectric
set -euo pipefail
B=$1; T=$2
AAR=$T/aar; GEN=$T/generated-sources/r
mkdir -p "$AAR" "$GEN" "$T/classes" "$T/test-classes"
declare -A MAIN=()
for scope in main test; do
  [ -d "$T/aar-files/$scope" ] || continue
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    if [ $scope = main ]; then MAIN[$n]=1; dest=$T/classes; else [ -n "${MAIN[$n]:-}" ] && continue; dest=$T/test-classes; fi
    if [ ! -d "$AAR/$n" ] || [ "$f" -nt "$AAR/$n" ]; then
      rm -rf "$AAR/$n"; mkdir -p "$AAR/$n"; unzip -q -o "$f" -d "$AAR/$n"
      # aapt (v1) rejects aapt2's short form <id name="x"/> (lifecycle/savedstate >= 2.2/1.1): rewrite it
      [ -d "$AAR/$n/res" ] && grep -rlZ '<id name=' "$AAR/$n/res" | xargs -0 -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' || true
      for j in "$AAR/$n/classes.jar" "$AAR/$n"/libs/*.jar; do
        [ -e "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'
      done
    fi
  done
done
RES=(-S "$B/src/main/res")          # first -S wins on conflicts: app res first
PKGS=(com.bosch.imprintsdk)
for n in $(printf '%s\n' "${!MAIN[@]}" | sort); do
  d=$AAR/$n/
  [ -d "${d}res" ] && RES+=(-S "${d}res")
  if [ -s "${d}R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
# the assets aapt packs: src/main/assets plus the database that sqlite3 builds from its SQL
rm -rf "$T/assets"; mkdir -p "$T/assets/Database"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/assets/"
sqlite3 -bail "$T/assets/Database/Rexroth_DB.sqlite" < "$B/src/main/sql/catalog.sql"
ASSETS=(-A "$T/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -J "$GEN" -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk "${EXTRA[@]}" \
  -F "$T/resources.ap_"
