package com.ya.img;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.ya.img.base.Directories;
import com.ya.img.base.ImageCache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import site.ImageSite;

/** Test helper: the website replacement on a small made catalogue, and AsyncTasks run to the end. */
final class Site {
	// the keyword that SearchTask searches, as that class writes it
	static final String KEYWORD = "\u5317\u5ddd\u666f\u5b50";
	static File catalogue;
	static PausedExecutorService executor;

	/** Fresh app state and storage, tasks held for settle(), and the site serving the catalogue. */
	static void reset() throws IOException {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ImageCache.parts = null;
		ImageCache.partsLoaded = false;
		ImageCache.clearMemory();
		SearchPage.searchResults = null;
		for (String dir : new String[]{Directories.appDir, Directories.thumbsDir, Directories.picsDir,
				Directories.favoritesDir}) {
			File[] files = new File(dir).listFiles();
			for (File file : files == null ? new File[0] : files) {
				if (file.isFile()) file.delete();
			}
		}
		if (catalogue == null) {
			catalogue = Files.createTempDirectory("catalogue").toFile();
			jpeg(new File(catalogue, "a.jpg"), 1);
			jpeg(new File(catalogue, "b.jpg"), 2);
			jpeg(new File(catalogue, "c.jpg"), 3);
			Files.write(new File(catalogue, "catalogue.txt").toPath(), ("a.jpg|First|" + KEYWORD
					+ ",sea\nb.jpg|Second|" + KEYWORD + "\nc.jpg|Third|sky\n").getBytes(StandardCharsets.UTF_8));
		}
		ImageSite.serve(catalogue);
	}

	/** Writes a noisy JPEG, well over the 5 KB that downloads require. */
	static void jpeg(File file, long seed) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(seed);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) image.setRGB(x, y, random.nextInt(0xffffff));
		}
		ImageIO.write(image, "jpg", file);
	}

	/** How many of this process's open file descriptors point at the file (Linux /proc). */
	static int openHandles(File file) {
		int count = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().startsWith(file.getAbsolutePath())) count++;
			} catch (IOException ignored) {
			}
		}
		return count;
	}

	/** Runs queued tasks and main-looper work until none is left. */
	static void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(getMainLooper()).idle();
	}
}
