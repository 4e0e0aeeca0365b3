/*
 * Covers the rules and failure branches that the user flows in JobsTest depend on. These are:
 * cache names and substring search, which saved page lists are accepted, dropping a corrupt parts
 * file, refusing missing or small downloads, a refresh that arrives while a load runs, and
 * wrapping in search pages, the viewer and the favourite pages. Each test starts from Site.reset()
 * and uses JobsTest's helpers to open pages and capture intents.
 */
package com.ya.img;

import static com.ya.img.JobsTest.open;
import static com.ya.img.JobsTest.tap;
import static com.ya.img.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.Directories;
import com.ya.img.base.FileUtils;
import com.ya.img.base.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.ImageSite;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() throws Exception {
		Site.reset();
	}

	static ArrayList results(String... files) {
		ArrayList list = new ArrayList();
		for (String file : files) {
			ImageInfo info = new ImageInfo();
			info.imageUrl = info.refUrl = "http://image.search.yahoo.co.jp/" + file;
			// Entries start with loading set to true, so a test can see that loading a saved list
			// resets it.
			info.loading = true;
			list.add(info);
		}
		return list;
	}

	static File pageFile(int page) {
		// This is the file where the page list for the keyword and that page number is expected.
		return new File(Directories.picsDir + FileUtils.buildCacheName(Site.KEYWORD + "-" + page, ".ya"));
	}

	static void write(File file, int id, long stamp, Object content) throws Exception {
		// The layout is an int id, then a long timestamp, then the object. The refused cases below
		// each change one of these.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeInt(id);
		out.writeLong(stamp);
		out.writeObject(content);
		out.close();
	}

	static void assertToast(int message) {
		assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void substringsAndCacheNames() {
		// Only the first bracketed part is returned. Null comes back when the opening or closing
		// marker is missing, or when the input is null.
		assertEquals("b", FileUtils.substringBetween("a[b]c[d]", "[", "]"));
		assertNull(FileUtils.substringBetween("abc", "[", "]"));
		assertNull(FileUtils.substringBetween("a[bc", "[", "]"));
		assertNull(FileUtils.substringBetween(null, "[", "]"));
		// These are fixed expected names, so any change to the hashing in buildCacheName shows up
		// here.
		assertEquals("b1794106052.ya", FileUtils.buildCacheName("hello world", ".ya"));
		assertEquals("a217287203.jpg", FileUtils.buildCacheName("hello world!", ".jpg"));
	}

	@Test
	public void pageListsLoadOnlyWhenFreshAndOwn() throws Exception {
		ImageCache.savePageList(Site.KEYWORD, 3, results("a.jpg", "b.jpg"));
		ArrayList loaded = ImageCache.loadPageList(Site.KEYWORD, 3);
		assertEquals("http://image.search.yahoo.co.jp/b.jpg", ((ImageInfo) loaded.get(1)).imageUrl);
		// A saved list comes back with loading cleared, and a page that was never saved gives
		// null.
		assertFalse(((ImageInfo) loaded.get(0)).loading);
		assertNull(ImageCache.loadPageList(Site.KEYWORD, 4));
		assertEquals(0, Site.openHandles(pageFile(3)));

		ArrayList foreign = new ArrayList();
		foreign.add(new Date());
		// The three files have, in turn: id 1, a stamp 259200001 ms in the past, and a list
		// holding a Date instead of ImageInfo entries. Each one must load as null, and its file
		// must be deleted.
		Object[][] refused = {{1, System.currentTimeMillis(), results("a.jpg")},
				{2, System.currentTimeMillis() - 259200001L, results("a.jpg")},
				{2, System.currentTimeMillis(), foreign}};
		for (Object[] file : refused) {
			write(pageFile(5), (Integer) file[0], (Long) file[1], file[2]);
			assertNull(ImageCache.loadPageList(Site.KEYWORD, 5));
			assertFalse(pageFile(5).exists());
		}
		assertEquals(0, Site.openHandles(pageFile(5)));
	}

	@Test
	public void badPartsFileIsDropped() throws Exception {
		File parts = new File(Directories.appDir, "parts.ya");
		// Three bytes are not a readable parts file, so loadParts leaves parts null and removes
		// the file.
		Files.write(parts.toPath(), new byte[]{1, 2, 3});
		ImageCache.loadParts();
		assertNull(ImageCache.parts);
		assertFalse(parts.exists());
	}

	@Test
	public void downloadRefusesMissingAndSmallImages() throws Exception {
		// 4000 bytes is below the 5 KB floor, so the download returns null and no file is left
		// behind.
		Files.write(new File(Site.catalogue, "small.jpg").toPath(), new byte[4000]);
		File saved = new File(Directories.picsDir, "small.ya");
		assertNull(ImageSearch.downloadImage("http://image.search.yahoo.co.jp/small.jpg", saved.getPath(), p -> { }));
		assertFalse(saved.exists());

		SearchPage.searchResults = results("missing.jpg");
		// missing.jpg is not in the catalogue, so the site answers 404. The viewer shows the fetch
		// error and has no image path.
		Intent intent = new Intent().putExtra("position", 0).putExtra("src", "http://image.search.yahoo.co.jp/missing.jpg");
		ViewPage view = open(ViewPage.class, intent);
		assertToast(R.string.error_fetch);
		assertNull(view.imagePath);
	}

	@Test
	public void homeRefreshWaitsForRunningLoadAndReportsFailure() {
		// No settle() here, so HomePage's first load is still queued when refresh is clicked.
		// runAll() returning 1 shows that the click queued nothing more.
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.refresh).performClick();
		assertEquals(1, Site.executor.runAll());
		Site.settle();
		// With the site stopped, refresh fails with the fetch error toast, and the grid keeps its
		// 3 cells.
		ImageSite.stop();
		home.findViewById(R.id.refresh).performClick();
		Site.settle();
		assertToast(R.string.error_fetch);
		assertEquals(3, home.grid.getAdapter().getCount());
	}

	@Test
	public void searchPagesWrapAndEmptyPageFails() {
		// Page 40 is saved, so previous from page 1 wraps to 40/40 and shows the one cached
		// result.
		ImageCache.savePageList(Site.KEYWORD, 40, results("c.jpg"));
		SearchPage search = open(SearchPage.class, null);
		search.findViewById(R.id.previous).performClick();
		Site.settle();
		assertEquals("40/40", text(search.updateText));
		assertEquals(1, search.grid.getAdapter().getCount());
		search.findViewById(R.id.next).performClick();
		Site.settle();
		assertEquals("1/40", text(search.updateText));
		// Only two entries match, so page 2 is empty. The fetch fails with a toast and the page
		// stays at 1/40.
		search.findViewById(R.id.next).performClick();
		Site.settle();
		assertToast(R.string.error_fetch);
		assertEquals("1/40", text(search.updateText));
	}

	@Test
	public void viewerWrapsAndIgnoresStepsWhileLoading() {
		SearchPage search = open(SearchPage.class, null);
		ViewPage view = open(ViewPage.class, tap(search, search.grid, 0));
		// There are two results, so previous from position 0 wraps to 1. The next click comes
		// while that image is still loading, so it is ignored.
		view.findViewById(R.id.previous).performClick();
		assertEquals(1, view.position);
		view.findViewById(R.id.next).performClick();
		assertEquals(1, view.position);
		Site.settle();
		assertTrue(view.imagePath.endsWith(FileUtils.buildCacheName(
				((ImageInfo) SearchPage.searchResults.get(1)).refUrl, ".ya")));
		// Once the load has settled, next wraps from the last position back to 0.
		view.findViewById(R.id.next).performClick();
		assertEquals(0, view.position);
	}

	@Test
	public void favoritesLaterPageIndexesAndWraps() throws Exception {
		JobsTest.favorites(10);
		FavPage fav = open(FavPage.class, null);
		// Previous on page 1 wraps to the last page. Its cell 0 is file index 9, and that index is
		// passed to the viewer.
		fav.findViewById(R.id.previous).performClick();
		assertEquals("10/10", text(fav.title));
		Intent toView = tap(fav, fav.grid, 0);
		assertEquals(9, toView.getIntExtra("index", -1));
		FavViewPage view = open(FavViewPage.class, toView);
		// In the viewer, next from 9 wraps to 0 and previous from 0 wraps back to 9.
		view.findViewById(R.id.next).performClick();
		assertEquals(0, view.position);
		Site.settle();
		view.findViewById(R.id.previous).performClick();
		assertEquals(9, view.position);
		Site.settle();

		File last = (File) fav.files.get(9);
		// The long press deletes the file at index 9 while the last page is showing. The title
		// then reads 9/9.
		fav.grid.getOnItemLongClickListener().onItemLongClick(fav.grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Site.settle();
		assertFalse(last.exists());
		assertEquals("9/9", text(fav.title));
	}

	@Test
	public void noFavoritesShowsToast() {
		// An empty favorites folder shows a toast, and the title becomes 0/0.
		FavPage fav = open(FavPage.class, null);
		assertToast(R.string.toast_no_pic);
		assertEquals("0/0", text(fav.title));
	}
}
