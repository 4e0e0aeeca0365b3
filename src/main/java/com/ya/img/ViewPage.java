/*
 * Full-screen viewer for search results shared through SearchPage.searchResults, starting with the
 * src URL and position from the intent. Each load runs in a new ImageLoadTask given an image's
 * refUrl; previous and next move through the list with wraparound and are ignored while the
 * loading overlay is visible. The more button opens a quick action menu of save, set-as, view and
 * share entries, built once and re-anchored on later taps, whose clicks go to ActionClickListener.
 */
package com.ya.img;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;
import com.ya.widget.QuickActionMenu;

import java.util.ArrayList;

public class ViewPage extends Activity implements View.OnClickListener {
	Context context;
	View loadingView;
	TextView messageView;
	ImageView imageView;

	ArrayList images;
	String src;
	Bitmap bitmap;
	// file of the shown full image, set by ImageLoadTask once loaded
	String imagePath;

	int position;
	private ImageLoadTask loadTask;
	QuickActionMenu moreMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);
		String srcExtra = getIntent().getStringExtra("src");
		position = getIntent().getIntExtra("position", -1);

		// Returns without binding views when the src or position extra is missing or the results
		// were cleared, leaving the layout inert.
		if (srcExtra == null || position < 0 || SearchPage.searchResults == null)
			return;

		context = this.getBaseContext();
		loadingView = findViewById(R.id.loading);
		messageView = (TextView) loadingView.findViewById(R.id.message);
		imageView = (ImageView) findViewById(R.id.img);
		// Refers to the same list object as SearchPage, so its size bounds position.
		images = SearchPage.searchResults;

		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		loadTask = new ImageLoadTask(this);
		loadTask.execute(new String[]{srcExtra});
	}

	void showLoading(String message) {
		loadingView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	private boolean isLoadingVisible() {
		return loadingView.getVisibility() == View.VISIBLE;
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.previous:
			if (!isLoadingVisible()) {
				// At position 0 of 10 images, (-1+10)%10 gives 9, the last one.
				position = (--position+images.size()) % images.size();
				loadTask = new ImageLoadTask(this);
				loadTask.execute(new String[]{((ImageInfo) images.get(position)).refUrl});
			}
			break;
		case R.id.next:
			if (!isLoadingVisible()) {
				// At position 9 of 10 images, 10%10 gives 0.
				position = (++position) % images.size();
				loadTask = new ImageLoadTask(this);
				loadTask.execute(new String[]{((ImageInfo) images.get(position)).refUrl});
			}
			break;
		case R.id.btn_more: {
			int[] location = new int[2];
			view.getLocationInWindow(location);
			Rect rect = new Rect(location[0], location[1], location[0]
					+ view.getWidth(), location[1] + view.getHeight());

			// The menu is built on the first tap only; later taps just move its anchor to the
			// button's current bounds.
			if (moreMenu == null) {
				moreMenu = new QuickActionMenu(this, view, rect);
				Resources res = context.getResources();
				moreMenu.addItem(res.getDrawable(R.drawable.ic_save),
						getString(R.string.action_save),
						VIEW_SAVE, menuClickListener);
				moreMenu.addItem(res.getDrawable(R.drawable.ic_set_as),
						getString(R.string.action_setas),
						VIEW_WAL, menuClickListener);
				moreMenu.addItem(
						res.getDrawable(R.drawable.ic_menu_info),
						getString(R.string.action_view),
						VIEW_OPEN, menuClickListener);
				moreMenu.addItem(res.getDrawable(R.drawable.ic_menu_share),
						getString(R.string.action_share),
						VIEW_SHARE, menuClickListener);
			} else {
				moreMenu.setAnchor(rect);
			}

			moreMenu.show();
			break;
		}
		}
	}

	/**
	 * Ids passed with the menu entries.
	 */
	static final int VIEW_SAVE = 1;
	static final int VIEW_WAL = 2;
	static final int VIEW_OPEN = 3;
	static final int VIEW_SHARE = 4;

	/**
	 * Created with the instance, before onCreate runs.
	 */
	private View.OnClickListener menuClickListener = new ActionClickListener(this);
}
