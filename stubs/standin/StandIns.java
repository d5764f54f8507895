/*
 * Stand-in for the outside servers the app's jobs call, so that runs and tests stay on this machine:
 * the catalogue service (SyncService, UpdateIntentService), the dealer search (DealerLocatiorAsynctask),
 * the geocoding service (DealerLocatiorAsynctask, Utils.getFromLocation), the catalogue's and the dealers' image hosts (a .png path
 * answers the file of that name in stubs/data/), the video site's thumbnails (hqdefault.jpg, default.jpg) and oEmbed titles
 * (SetVideoImage, the share list), the imprint service (ImprintRequest) and the IP lookup (CountrySelection). One loopback HTTP
 * server answers each request by its path, computing the answer from that service's data file in stubs/data/.
 * It is also a plain stand-in for the Twitter sign-in and posting (TwitterImplement): a new request token for
 * each request, a sign-in page that sends the browser on to the app's callback URL with an oauth_verifier, the
 * access token for a signed-in request token and its verifier, and statuses/update.json, which keeps the signed-in
 * user's statuses, refuses a duplicate as Twitter does and answers the status it was sent.
 * And a plain stand-in for Facebook's sign-in and Graph (FacebookFragmentActivity, through the SDK), reached over
 * TLS: the sign-in dialog sends the web view on to its redirect_uri with a new access token,
 * /me answers that token's user, me/feed keeps the user's posts and refuses a duplicate as Facebook does, me/photos
 * takes a multipart upload that carries an image; all else the SDK asks gets an empty object.
 * start() runs it and points the app at it: the JVM's http proxy for the app's http URLs, the properties
 * "imprint.url" and "geocode.url" for the two https base URLs, twitter4j's own "twitter4j.oauth.*URL" and
 * "twitter4j.restBaseURL" properties for Twitter, and the SDK's Settings.setFacebookDomain for Facebook, whose
 * https hosts m.localhost and graph.localhost the https proxy reaches: for each CONNECT it speaks TLS with a key
 * pair for those two names and carries the requests to this server, so that an https call to any other host fails
 * its name check at once instead of leaving the machine.
 */
package standin;

import com.android.okhttp.HttpsHandler;
import com.facebook.Settings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandIns {

	private static HttpServer server;
	private static ServerSocket tunnel;
	/** Twitter: each request token's { callback, verifier once signed in }; each access token's statuses. */
	private static final Map<String, String[]> signIns = new HashMap<>();
	private static final Map<String, List<String>> timelines = new HashMap<>();
	/** Facebook: each access token's user id. */
	private static final Map<String, String> facebookUsers = new HashMap<>();
	private static long lastStatusId;

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", StandIns::answer);
			server.start();
			// Facebook's https: a key pair for m.localhost and graph.localhost, served and trusted
			Path store = Paths.get("target", "standin.p12");
			if (!Files.exists(store))
				new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
						"-keystore", store.toString(), "-storepass", "standin", "-keyalg", "RSA", "-validity", "3650",
						"-dname", "CN=localhost", "-ext", "SAN=dns:m.localhost,dns:graph.localhost").inheritIO().start().waitFor();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(Files.newInputStream(store), "standin".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "standin".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			// https URLs open the phone's own connection: the JDK's fails the SDK's GETs, as it sets a streaming mode on each
			if (System.getProperty("standin.https") == null) {
				System.setProperty("standin.https", "android");
				URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
			}
			// The https proxy: for each CONNECT, whatever host it names, TLS with that key pair, carried to the HTTP server
			tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true) {
					Socket client = tunnel.accept();
					daemon(() -> {
						try (client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
							String request = "";
							while (!request.endsWith("\r\n\r\n") && request.length() < 8192)
								request += (char) client.getInputStream().read();
							client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
							SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
							secure.setUseClientMode(false);
							daemon(() -> {
								secure.getInputStream().transferTo(plain.getOutputStream());
								plain.shutdownOutput();
							});
							// Either end closing closes both
							plain.getInputStream().transferTo(secure.getOutputStream());
						}
					});
				}
			});
		}
		String host = server.getAddress().getAddress().getHostAddress(), port = "" + server.getAddress().getPort();
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", "" + tunnel.getLocalPort());
		System.setProperty("imprint.url", "http://" + host + ":" + port + "/Imprint/");
		System.setProperty("geocode.url", "http://" + host + ":" + port + "/maps/api/geocode/json");
		for (String name : new String[] { "requestToken", "authorization", "authentication", "accessToken" })
			System.setProperty("twitter4j.oauth." + name + "URL", "http://" + host + ":" + port + "/oauth/" + name);
		System.setProperty("twitter4j.restBaseURL", "http://" + host + ":" + port + "/1.1/");
		Settings.setFacebookDomain("localhost");
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (match("/vi/[\\w-]+/(hq)?default\\.jpg", path) != null) {
			byte[] thumbnail = Files.readAllBytes(Paths.get("stubs", "data", "hqdefault.jpg"));
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, thumbnail.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(thumbnail);
			}
			return;
		}
		// The query's parameters, the form body's and the OAuth header's
		Map<String, String> query = new HashMap<>();
		byte[] sent = exchange.getRequestBody().readAllBytes();
		// Facebook's SDK gzips its request bodies
		if (sent.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			sent = new GZIPInputStream(new ByteArrayInputStream(sent)).readAllBytes();
		String type = Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), "");
		String raw = Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&"
				+ (type.startsWith("multipart/") ? "" : new String(sent, StandardCharsets.UTF_8));
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		Matcher oauth = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(Objects.toString(exchange.getRequestHeaders().getFirst("Authorization"), ""));
		while (oauth.find())
			query.put(oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
		// A multipart form's fields; a file field stands for its content type when it has content
		Matcher part = Pattern.compile("name=\"([^\"]*)\"[^\r]*\r\n(?:Content-Type: (\\S+)\r\n)?\r\n(.*?)\r\n--"
				+ Pattern.quote(type.replaceAll(".*boundary=", "")), Pattern.DOTALL).matcher(new String(sent, StandardCharsets.ISO_8859_1));
		while (type.startsWith("multipart/") && part.find())
			query.put(part.group(1), part.group(2) == null ? new String(part.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
					: part.group(3).isEmpty() ? "" : part.group(2));
		JsonElement body = null;
		byte[] image = null;
		String form = null;
		int code = 200;
		Matcher m;
		try {
			if ((m = match("/Category/Get/[^/]+/([^/]+)", path)) != null) {
				boolean changed = !changed("Category", m.group(1)).isEmpty() || !changed("Product", m.group(1)).isEmpty();
				body = value("Status", changed ? "Enabled" : "Disabled");
				body.getAsJsonObject().getAsJsonObject("Value").addProperty("CategoryVersion", "" + changed);
			} else if ((m = match("/Category/CategoryCategories/[^/]+/([^/]+)", path)) != null) {
				body = value("Category", changed("Category", m.group(1)));
			} else if (match("/Product/Search/[^/]+", path) != null && query.containsKey("SearchString")) {
				body = value("Product", changed("Product", query.get("SearchString")));
			} else if ((m = match("/json/\\d+/([-\\d.]+)/([-\\d.]+)", path)) != null) {
				body = dealers(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), query.get("parts"), query.get("types"));
			} else if (path.endsWith("/geocode/json")) {
				body = geocode(query.get("address"), query.get("latlng"));
			} else if ((m = match("/imprints/([^/]+)", path)) != null) {
				JsonObject entry = data("imprints.json").getAsJsonObject().getAsJsonObject(m.group(1));
				code = entry == null ? 404 : !entry.get("apikey").getAsString().equals(exchange.getRequestHeaders().getFirst("apikey")) ? 401 : 200;
				body = code == 200 ? entry.get("imprint") : null;
			} else if ((m = match("/([\\w-]+\\.png)", path)) != null && Files.exists(Paths.get("stubs", "data", m.group(1)))) {
				image = Files.readAllBytes(Paths.get("stubs", "data", m.group(1)));
			} else if (path.equals("/ip")) {
				body = country(exchange.getRemoteAddress().getAddress());
			} else if (path.equals("/oembed")) {
				body = data("videos.json").getAsJsonObject().get(query.get("url"));
				code = body == null ? 404 : 200;
			} else if (path.equals("/oauth/requestToken") && query.containsKey("oauth_callback")) {
				String token = UUID.randomUUID().toString();
				signIns.put(token, new String[] { query.get("oauth_callback"), null });
				form = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
			} else if (match("/oauth/(authorization|authentication)", path) != null && signIns.containsKey(query.get("oauth_token"))) {
				String[] signIn = signIns.get(query.get("oauth_token"));
				signIn[1] = UUID.randomUUID().toString();
				exchange.getResponseHeaders().set("Location", signIn[0] + "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + signIn[1]);
				code = 302;
			} else if (path.equals("/oauth/accessToken")) {
				String[] signIn = signIns.get(query.get("oauth_token"));
				code = signIn != null && signIn[1] != null && signIn[1].equals(query.get("oauth_verifier")) ? 200 : 401;
				if (code == 200) {
					signIns.remove(query.get("oauth_token"));
					String token = UUID.randomUUID().toString();
					timelines.put(token, new ArrayList<>());
					form = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=standin";
				}
			} else if (path.equals("/1.1/statuses/update.json")) {
				List<String> timeline = timelines.get(query.get("oauth_token"));
				code = timeline == null ? 401 : timeline.contains(query.get("status")) ? 403 : 200;
				if (code == 200) {
					timeline.add(query.get("status"));
					body = status(++lastStatusId, query.get("status"));
				}
			} else if (path.equals("/v2.2/dialog/oauth") && query.containsKey("redirect_uri")) {
				String token = UUID.randomUUID().toString();
				facebookUsers.put(token, "" + (100001 + facebookUsers.size()));
				exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "#access_token=" + token + "&expires_in=5184000"
						+ ("true".equals(query.get("return_scopes")) ? "&granted_scopes=" + query.get("scope") + "&denied_scopes=" : ""));
				code = 302;
			} else if (path.startsWith("/v2.2/me") && !facebookUsers.containsKey(query.get("access_token"))) {
				body = graphError(190, "Invalid OAuth access token.");
			} else if (path.equals("/v2.2/me")) {
				body = new JsonObject();
				body.getAsJsonObject().addProperty("id", facebookUsers.get(query.get("access_token")));
				body.getAsJsonObject().addProperty("name", "Stand-in");
			} else if (path.equals("/v2.2/me/feed") && query.containsKey("message")) {
				String user = facebookUsers.get(query.get("access_token"));
				List<String> wall = timelines.computeIfAbsent(user, id -> new ArrayList<>());
				body = wall.contains(query.get("message")) ? graphError(506, "(#506) Duplicate status message")
						: JsonParser.parseString("{\"id\": \"" + user + "_" + ++lastStatusId + "\"}");
				wall.add(query.get("message"));
			} else if (path.equals("/v2.2/me/photos")) {
				String user = facebookUsers.get(query.get("access_token"));
				body = !query.getOrDefault("picture", "").startsWith("image/") ? graphError(324, "(#324) Requires upload file")
						: JsonParser.parseString("{\"id\": \"" + ++lastStatusId + "\", \"post_id\": \"" + user + "_" + lastStatusId + "\"}");
			} else if (path.startsWith("/v2.2/")) {
				body = new JsonObject();
			} else {
				code = 404;
			}
			if (body != null && body.isJsonObject() && body.getAsJsonObject().has("error"))
				code = 400; // Graph's errors
		} catch (RuntimeException e) {
			code = 400;
		}
		byte[] bytes = image != null ? image : form != null ? form.getBytes(StandardCharsets.UTF_8)
				: body == null ? new byte[0] : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", image != null ? "image/png"
				: form != null ? "application/x-www-form-urlencoded" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// the connection ended
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(".*" + regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static JsonElement data(String file) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get("stubs", "data", file))) {
			return JsonParser.parseReader(in);
		}
	}

	private static JsonObject value(String name, Object content) {
		JsonObject value = new JsonObject(), wrapper = new JsonObject();
		value.add(name, new Gson().toJsonTree(content));
		wrapper.add("Value", value);
		return wrapper;
	}

	/** Catalogue: the categories or products of the data file changed after the given yyyy-MM-dd date. */
	private static JsonArray changed(String kind, String date) throws IOException {
		JsonArray changed = new JsonArray();
		for (JsonElement item : data("catalogue.json").getAsJsonObject().getAsJsonArray(kind))
			if (item.getAsJsonObject().get("LastUpdateDate").getAsString().compareTo(date) > 0)
				changed.add(item);
		return changed;
	}

	/** Dealer search: the dealers within the data's radius of the point that offer one of the parts and are one of the types, nearest first. */
	private static JsonObject dealers(double lat, double lng, String parts, String types) throws IOException {
		JsonObject data = data("dealers.json").getAsJsonObject();
		List<String> wantedParts = parts == null ? null : Arrays.asList(parts.split(","));
		List<String> wantedTypes = types == null ? null : Arrays.asList(types.split(","));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement element : data.getAsJsonArray("Locations")) {
			JsonObject dealer = element.getAsJsonObject().deepCopy();
			double miles = miles(lat, lng, dealer.get("Latitude").getAsDouble(), dealer.get("Longitude").getAsDouble());
			boolean hasPart = wantedParts == null;
			for (JsonElement part : dealer.getAsJsonArray("Parts"))
				hasPart |= wantedParts != null && wantedParts.contains(part.getAsJsonObject().get("Name").getAsString());
			if (miles <= data.get("RadiusMiles").getAsDouble() && hasPart
					&& (wantedTypes == null || wantedTypes.contains(dealer.get("Description").getAsString()))) {
				dealer.addProperty("Distance", String.format(Locale.ROOT, "%.1f", miles));
				found.add(dealer);
			}
		}
		found.sort(Comparator.comparingDouble(dealer -> dealer.get("Distance").getAsDouble()));
		JsonObject result = new JsonObject();
		result.addProperty("Status", found.isEmpty() ? "No locations found near this place." : "OK");
		result.addProperty("HasLocations", !found.isEmpty());
		result.add("Locations", new Gson().toJsonTree(found));
		return result;
	}

	/** Geocoding: the places named by an address or postal code, or the place nearest to "lat,lng". */
	private static JsonObject geocode(String address, String latlng) throws IOException {
		JsonArray results = new JsonArray();
		JsonObject nearest = null;
		double nearestMiles = Double.MAX_VALUE;
		for (JsonElement element : data("places.json").getAsJsonArray()) {
			JsonObject place = element.getAsJsonObject();
			if (latlng != null) {
				String[] point = latlng.split(",");
				JsonObject at = place.getAsJsonObject("geometry").getAsJsonObject("location");
				double miles = miles(Double.parseDouble(point[0]), Double.parseDouble(point[1]), at.get("lat").getAsDouble(), at.get("lng").getAsDouble());
				if (miles < nearestMiles) {
					nearest = place;
					nearestMiles = miles;
				}
			} else if (place.get("formatted_address").getAsString().equalsIgnoreCase(address.trim())) {
				results.add(place);
			} else {
				for (JsonElement component : place.getAsJsonArray("address_components"))
					if (component.getAsJsonObject().get("long_name").getAsString().equalsIgnoreCase(address.trim())) {
						results.add(place);
						break;
					}
			}
		}
		if (nearest != null)
			results.add(nearest);
		JsonObject result = new JsonObject();
		result.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
		result.add("results", results);
		return result;
	}

	/** Facebook: Graph's error answer. */
	private static JsonObject graphError(int code, String message) {
		JsonObject error = new JsonObject(), answer = new JsonObject();
		error.addProperty("message", message);
		error.addProperty("type", "OAuthException");
		error.addProperty("code", code);
		answer.add("error", error);
		return answer;
	}

	/** Twitter: the posted status of the stand-in's one user, in Twitter's JSON. */
	private static JsonObject status(long id, String text) {
		String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ROOT).format(new Date());
		JsonObject user = new JsonObject(), status = new JsonObject();
		user.addProperty("id", 1);
		user.addProperty("id_str", "1");
		user.addProperty("name", "Stand-in");
		user.addProperty("screen_name", "standin");
		status.addProperty("id", id);
		status.addProperty("id_str", "" + id);
		status.addProperty("text", text);
		status.addProperty("created_at", now);
		status.add("user", user);
		return status;
	}

	/** IP lookup: the country whose network in the data holds the address. */
	private static JsonObject country(InetAddress address) throws IOException {
		JsonObject result = new JsonObject();
		result.addProperty("ip", address.getHostAddress());
		for (JsonElement element : data("ip-countries.json").getAsJsonArray()) {
			String[] network = element.getAsJsonObject().get("Network").getAsString().split("/");
			byte[] net = InetAddress.getByName(network[0]).getAddress(), ip = address.getAddress();
			int bits = Integer.parseInt(network[1]), same = 0;
			while (net.length == ip.length && same < bits && ((net[same / 8] ^ ip[same / 8]) & 0x80 >> same % 8) == 0)
				same++;
			if (net.length == ip.length && same == bits) {
				result.addProperty("country", element.getAsJsonObject().get("Country").getAsString());
				break;
			}
		}
		return result;
	}

	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 7917.5 * Math.asin(Math.sqrt(a));
	}
}
