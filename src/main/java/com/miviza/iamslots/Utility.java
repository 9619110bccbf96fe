/*
 * Copies an asset folder tree to a target folder on the file system, one file at a time through an
 * 8 KB buffer.
 */
package com.miviza.iamslots;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utility {

	/**
	 * Copies the asset folder, subfolders included, into the target folder, making the folders it
	 * needs. An entry that lists no children is copied as a file; a listed name may hold a
	 * subfolder's path.
	 */
	public static void CopyAssets(Context context, String assetFolder, String targetFolder) {
		AssetManager assets = context.getAssets();
		try {
			for (String name : assets.list(assetFolder)) {
				String assetPath = assetFolder + "/" + name;
				String targetPath = targetFolder + "/" + name;
				// A name with children is treated as a folder, and the copy recurses with both
				// paths extended by that name.
				if (assets.list(assetPath).length > 0) {
					CopyAssets(context, assetPath, targetPath);
					continue;
				}
				// Parent folders are made for each file, so the target folder need not exist
				// beforehand.
				new File(targetPath).getParentFile().mkdirs();
				InputStream in = assets.open(assetPath);
				// An existing file at the target path is overwritten.
				OutputStream out = new FileOutputStream(targetPath);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// Each recursive call catches its own IOException, so a failure inside a subfolder
			// stops only that subfolder while the caller's loop carries on.
			Log.e("Utility", "CopyAssets " + assetFolder + " failed", e);
		}
	}
}
