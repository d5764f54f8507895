package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for the APK expansion zip-file library's APKExpansionSupport (not served by any
 * registry): finds the app's main and patch expansion files, main.&lt;version&gt;.&lt;package&gt;.obb and
 * patch.&lt;version&gt;.&lt;package&gt;.obb in &lt;external storage&gt;/Android/obb/&lt;package&gt;/.
 */
public class APKExpansionSupport {

	/**
	 * Opens the expansion files of the given versions (0 means none) that are present; null when
	 * neither is.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context,
			int mainVersion, int patchVersion) throws IOException {
		String packageName = context.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + packageName);
		List<File> files = new ArrayList<File>();
		if (mainVersion > 0)
			files.add(new File(dir, "main." + mainVersion + "." + packageName + ".obb"));
		if (patchVersion > 0)
			files.add(new File(dir, "patch." + patchVersion + "." + packageName + ".obb"));
		for (int i = files.size() - 1; i >= 0; i--)
			if (!files.get(i).isFile())
				files.remove(i);
		return files.isEmpty() ? null : new ZipResourceFile(files);
	}
}
