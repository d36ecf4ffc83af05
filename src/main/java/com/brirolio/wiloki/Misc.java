/*
 * Static helpers that resolve relative names against the app's external files directory, plus the
 * shared progress dialog that HTTPCommand updates. The constructor must run before any helper,
 * since each one reads the stored activity.
 */
package com.brirolio.wiloki;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

public class Misc {
	protected static Activity activity;
	public static ProgressDialog ddialog;

	public Misc(Activity activity) {
		Misc.activity = activity;
		ddialog = null;
	}

	public static File givefile(String fichier) {
		return new File(activity.getExternalFilesDir(""), fichier);
	}

	public static boolean existfile(String fichier) {
		File f = new File(activity.getExternalFilesDir(""), fichier);

		if (!f.exists())
			return false;
		return true;
	}

	public static void deletefile(String fichier) {
		File f = new File(activity.getExternalFilesDir(""), fichier);
		deletefiledir(f);
	}

	/**
	 * Deletes a file, or empties a directory recursively; the directory passed in is kept, while
	 * its subdirectories are removed after being emptied.
	 */
	public static void deletefiledir(File f) {
		if (!f.isDirectory()) {
			f.delete();
		} else {
			File[] liste;
			liste = f.listFiles();
			for (int i = 0; i < liste.length; i++) {
				if (liste[i].isFile()) {
					liste[i].delete();
				} else {
					File nf = new File(f, liste[i].getName());
					deletefiledir(nf);
					nf.delete();
				}
			}
		}
	}

	/**
	 * Joins by string concatenation, so path should begin with '/', e.g. '/maps/'.
	 */
	public static File givedir(String path) {
		return new File(activity.getExternalFilesDir("").getAbsolutePath()
				+ path, "");
	}
}
