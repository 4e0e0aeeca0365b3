package com.ya.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.popapp.poppic.keiko.R;
import com.ya.img.base.App;
import com.ya.img.base.Directories;
import com.ya.img.base.FileUtils;
import com.ya.img.base.ImageCache;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the app does, through the app's own activities. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Site.reset() clears static caches and deletes the app's files, so no test sees favourites,
	 * parts or page lists left by an earlier one.
	 */
	@Before
	public void setUp() throws Exception {
		Site.reset();
	}

	static <T extends Activity> T open(Class<T> page, Intent intent) {
		// setup() takes the activity through create, start and resume. Tasks queued in those steps
		// sit in Site's paused executor until settle() runs them, so the returned page has
		// finished its loads.
		T activity = Robolectric.buildActivity(page, intent).setup().get();
		Site.settle();
		return activity;
	}

	static HomePage home() {
		return open(HomePage.class, null);
	}

	static Intent tap(Activity from, AdapterView<?> grid, int position) {
		// The null view and id 0 still reach the grid's item click listener.
		// getNextStartedActivity() takes the intent off the started queue and gives null when
		// nothing was started.
		grid.performItemClick(null, position, 0);
		return shadowOf(from).getNextStartedActivity();
	}

	static String text(TextView view) {
		return view.getText().toString();
	}

	static ViewPage viewFirstResult() {
		// The search page is opened with no intent. Its first cell then opens the viewer, whose
		// download has finished by the time this returns.
		SearchPage search = open(SearchPage.class, null);
		return open(ViewPage.class, tap(search, search.grid, 0));
	}

	// clicks item id of the popup that btn_more opened
	static PopupWindow menu(Activity page, int id) {
		page.findViewById(R.id.btn_more).performClick();
		PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
		// This checks that btn_more really showed a popup before an item inside it is clicked by
		// id. The popup is returned so the caller can check that it closed.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
		return popup;
	}

	static void favorites(int count) throws Exception {
		// Writes f0.jpg to f(count-1).jpg, each with seed i so the files differ. For example,
		// count 3 gives f0, f1 and f2.
		for (int i = 0; i < count; i++) Site.jpeg(new File(Directories.favoritesDir, "f" + i + ".jpg"), i);
	}

	@Test
	public void startRecordsScreenAndMakesFolders() {
		// No settle() here, so only the work done during setup itself is checked: the screen size
		// is recorded with width not above height, and all four folders exist.
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertTrue(App.screenWidth > 0 && App.screenWidth <= App.screenHeight);
		for (String dir : new String[]{Directories.appDir, Directories.thumbsDir, Directories.picsDir,
				Directories.favoritesDir}) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertTrue(home.findViewById(R.id.grid).isShown());
	}

	@Test
	public void homeGridShowsPartsWithThumbnails() {
		HomePage home = home();
		assertTrue(text(home.updateText).startsWith("Last update "));
		assertTrue(shadowOf(home.progressDialog).getMessage().toString().endsWith("%)"));
		// The catalogue has three lines, so there are three cells and three thumbnails. Cell 1
		// comes from the b.jpg line, whose title is Second.
		assertEquals(3, home.grid.getAdapter().getCount());
		View cell = home.grid.getAdapter().getView(1, null, home.grid);
		assertEquals("Second", text((TextView) cell.findViewById(R.id.txt)));
		assertNotNull(((ImageView) cell.findViewById(R.id.img)).getDrawable());
		assertEquals(3, new File(Directories.thumbsDir).list().length);
		assertTrue(new File(Directories.appDir, "parts.ya").isFile());
		// what the user sees: the grid has room and cells between the header row and a 50 dp banner
		assertTrue(home.grid.getHeight() > 0 && home.grid.getChildCount() > 0);
		// The banner is taken as the last child of the grid's parent. Its height is 50 dp rounded
		// by density; at density 2 that is 100 px.
		ViewGroup root = (ViewGroup) home.grid.getParent();
		View banner = root.getChildAt(root.getChildCount() - 1);
		assertEquals(Math.round(50 * home.getResources().getDisplayMetrics().density), banner.getHeight());
	}

	@Test
	public void homeRefreshDownloadsAgain() {
		SearchResult saved = new SearchResult();
		saved.title = "Saved";
		saved.url = "http://image-search.yahoo.co.jp/c.jpg";
		// One saved entry is written to parts.ya and the memory copy is nulled. HomePage then
		// loads that file and shows 1 cell. Only the refresh fetches the site and brings the count
		// to 3.
		ImageCache.parts = new ArrayList();
		ImageCache.parts.add(saved);
		ImageCache.saveParts();
		ImageCache.parts = null;
		HomePage home = home();
		assertEquals(1, home.grid.getAdapter().getCount());
		home.findViewById(R.id.refresh).performClick();
		Site.settle();
		assertEquals(3, home.grid.getAdapter().getCount());
	}

	@Test
	public void gridTapOpensPart() {
		HomePage home = home();
		PartPage part = open(PartPage.class, tap(home, home.grid, 0));
		assertEquals("First", text((TextView) part.findViewById(R.id.title)));
		AdapterView<?> tags = part.findViewById(R.id.list);
		// Cell 0 is the a.jpg line, whose tags are the keyword and sea, so there are two tags and
		// index 1 is sea.
		assertEquals(2, tags.getAdapter().getCount());
		assertEquals("sea", text((TextView) tags.getAdapter().getView(1, null, tags)));
		assertNotNull(((ImageView) part.findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void partRefreshReloadsPartsAndHome() {
		// The controller is kept so that HomePage can be paused and resumed later in this test.
		ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
		Site.settle();
		HomePage home = controller.get();
		// Cell 2 is the c.jpg line with its one tag, sky. That tag is cleared in memory before
		// PartPage opens, so only the refresh can bring it back.
		Intent toPart = tap(home, home.grid, 2);
		((SearchResult) ImageCache.parts.get(2)).tags.clear();
		PartPage part = open(PartPage.class, toPart);
		// parts.ya is deleted first, so the assertion that follows shows the refresh wrote it
		// again.
		new File(Directories.appDir, "parts.ya").delete();
		part.findViewById(R.id.refresh).performClick();
		Site.settle();
		assertEquals(1, ((AdapterView<?>) part.findViewById(R.id.list)).getAdapter().getCount());
		assertTrue(new File(Directories.appDir, "parts.ya").isFile());
		assertTrue(ImageCache.partsLoaded);
		// The update text is blanked so that its refill can only come from the work run by the
		// pause and resume. After that work, partsLoaded is expected to be false.
		home.updateText.setText("");
		controller.pause().resume();
		Site.settle();
		assertFalse(ImageCache.partsLoaded);
		assertTrue(text(home.updateText).startsWith("Last update "));
	}

	@Test
	public void tagTapSearchesWithThumbnails() {
		HomePage home = home();
		PartPage part = open(PartPage.class, tap(home, home.grid, 0));
		Intent toSearch = tap(part, (AdapterView<?>) part.findViewById(R.id.list), 0);
		// Tag 0 of the first entry is the keyword, and the tap passes it as the keyword extra.
		assertEquals(Site.KEYWORD, toSearch.getStringExtra("keyword"));
		SearchPage search = open(SearchPage.class, toSearch);
		assertEquals("1/40", text(search.updateText));
		// Both a.jpg and b.jpg carry the keyword, so page 1 has two results, and that list is also
		// saved to the page cache.
		assertEquals(2, search.grid.getAdapter().getCount());
		View cell = search.grid.getAdapter().getView(0, null, search.grid);
		assertNotNull(((ImageView) cell.findViewById(R.id.img)).getDrawable());
		assertEquals(2, ImageCache.loadPageList(Site.KEYWORD, 1).size());
	}

	@Test
	public void searchMenuOpensFavoritesAndStore() {
		SearchPage search = open(SearchPage.class, null);
		// Item 1000 is expected to open FavPage, and item 1001 to start an intent with a market:
		// Uri.
		shadowOf(search).clickMenuItem(1000);
		assertEquals(FavPage.class.getName(),
				shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		shadowOf(search).clickMenuItem(1001);
		assertEquals("market", shadowOf(search).getNextStartedActivity().getData().getScheme());
		// With checkActivities(true), Robolectric throws when no activity resolves an intent. The
		// second 1001 click must therefore not throw, and it must start nothing.
		shadowOf(search.getApplication()).checkActivities(true);
		shadowOf(search).clickMenuItem(1001);
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void resultTapDownloadsAndShowsImage() {
		ViewPage view = viewFirstResult();
		assertTrue(view.imagePath.startsWith(Directories.picsDir));
		// The saved file must pass the 5 KB floor, and the check for open handles shows the
		// download closed its file.
		assertTrue(new File(view.imagePath).length() > 5 * 1024);
		assertEquals(view.bitmap, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap());
		assertEquals(View.GONE, view.loadingView.getVisibility());
		assertTrue(text(view.messageView).endsWith("(100%)"));
		assertEquals(0, Site.openHandles(new File(view.imagePath)));
	}

	@Test
	public void imageActionsSaveSetViewShare() {
		ViewPage view = viewFirstResult();
		// Item 1 copies the image into favorites under buildCacheName(imagePath, ".jpg"), shows
		// the path in a toast and closes the popup.
		PopupWindow popup = menu(view, 1);
		String name = FileUtils.buildCacheName(view.imagePath, ".jpg");
		assertTrue(new File(Directories.favoritesDir, name).isFile());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/Favorites/" + name));
		assertFalse(popup.isShowing());
		menu(view, 2);
		assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(view).getNextStartedActivity().getAction());
		menu(view, 3);
		assertEquals(Intent.ACTION_VIEW, shadowOf(view).getNextStartedActivity().getAction());
		// The favourite is deleted before item 4 is clicked, so the check below shows that sharing
		// writes the copy again.
		new File(Directories.favoritesDir, name).delete();
		menu(view, 4);
		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertTrue(new File(Directories.favoritesDir, name).isFile());
	}

	@Test
	public void favoritesListsJpgsNineToAPage() throws Exception {
		favorites(10);
		// other.png is not a jpg, so the count stays 10. Pages hold 9 files, so page 1 shows 9 of
		// 10, page 2 shows 1, and next on the last page wraps to page 1.
		new File(Directories.favoritesDir, "other.png").createNewFile();
		FavPage fav = open(FavPage.class, null);
		assertEquals("9/10", text(fav.title));
		assertEquals(9, fav.grid.getAdapter().getCount());
		fav.findViewById(R.id.next).performClick();
		assertEquals("10/10", text(fav.title));
		assertEquals(1, fav.grid.getAdapter().getCount());
		assertEquals(0, Site.openHandles(new File(Directories.favoritesDir)));
		fav.findViewById(R.id.next).performClick();
		assertEquals("9/10", text(fav.title));
		fav.findViewById(R.id.home).performClick();
		assertTrue(fav.isFinishing());
	}

	@Test
	public void longPressDeletesFavorite() throws Exception {
		favorites(3);
		FavPage fav = open(FavPage.class, null);
		File first = (File) fav.files.get(0);
		// A long press on cell 0 and the dialog's positive button delete that file. The title then
		// counts the 2 files left.
		fav.grid.getOnItemLongClickListener().onItemLongClick(fav.grid, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Site.settle();
		assertFalse(first.exists());
		assertEquals("2/2", text(fav.title));
	}

	@Test
	public void favoriteViewerShowsAndShares() throws Exception {
		favorites(2);
		FavPage fav = open(FavPage.class, null);
		FavViewPage view = open(FavViewPage.class, tap(fav, fav.grid, 1));
		assertNotNull(view.imageView.getDrawable());
		menu(view, 4);
		Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(((File) fav.files.get(1)).getAbsolutePath(),
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length()));
		assertEquals("image/*", send.getType());
		menu(view, 2);
		assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(view).getNextStartedActivity().getAction());
	}

	@Test
	public void homeShowsAdBanner() {
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// The ad box is the last child of the content root. A request kept as the AdView's tag
		// shows that loadAd was called.
		AdmobView banner = (AdmobView) root.getChildAt(root.getChildCount() - 1);
		AdView ad = (AdView) banner.getChildAt(0);
		assertTrue(ad.getTag() instanceof AdRequest);
	}
}
