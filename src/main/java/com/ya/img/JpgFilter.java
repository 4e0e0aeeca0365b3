/*
 * Accepts file names ending in lowercase .jpg after trimming surrounding whitespace; .JPG does not
 * match.
 */
package com.ya.img;

import java.io.File;
import java.io.FilenameFilter;

final class JpgFilter implements FilenameFilter {
	private LoadFavoritesTask task;

	JpgFilter(LoadFavoritesTask task) {
		this.task = task;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		String file = filename.trim();
		return file.endsWith(".jpg");
	}
}
