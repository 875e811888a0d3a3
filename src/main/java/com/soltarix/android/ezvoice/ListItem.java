package com.soltarix.android.ezvoice;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An item of the engine's lists (a song, preset, recording or effect) and the app's file helpers.
 */
public class ListItem {
	/** Item id: 1000 + position for user items, the effect id for effects. */
	public int id;
	/** Name. */
	public String name;
	/** Path of a recording, description of an effect. */
	public String detail;
	/** Slot parameter of an effect. */
	public int slot;

	public ListItem() {
	}

	/** Debug log. */
	public static void log(String message) {
		Log.d("EZVoice", message);
	}

	/** The picked audio Uri as a file path: a file Uri's path, else the media store's DATA column. */
	public static String pathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Audio.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			}
			cursor.close();
		}
		return path != null ? path : String.valueOf(uri.getPath());
	}

	/** Unzips the asset archive name into dir; false when the asset is missing or broken. */
	public static boolean unzipAsset(String dir, AssetManager assets, String name) {
		try {
			return unzip(dir, assets.open(name));
		} catch (IOException e) {
			return false;
		}
	}

	/** Unzips the file zipPath into dir. */
	public static boolean unzipFile(String dir, String zipPath) {
		try {
			return unzip(dir, new FileInputStream(zipPath));
		} catch (IOException e) {
			return false;
		}
	}

	/** True when the file at path exists and its MD5, in hex, equals md5. */
	public static boolean md5Matches(String md5, String path) {
		File file = new File(path);
		if (md5 == null || !file.isFile()) {
			return false;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					digest.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte value : digest.digest()) {
				hex.append(String.format("%02x", value & 0xff));
			}
			return hex.toString().equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean unzip(String dir, InputStream input) throws IOException {
		File root = new File(dir);
		ZipInputStream zip = new ZipInputStream(input);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(root, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream output = new FileOutputStream(out);
				try {
					int read;
					while ((read = zip.read(buffer)) > 0) {
						output.write(buffer, 0, read);
					}
				} finally {
					output.close();
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}
}
