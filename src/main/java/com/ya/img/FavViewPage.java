/*
 * Full-screen viewer for the favorites list that FavPage shares through its static shownFiles,
 * starting at the index passed in the intent. Each image load runs in a new LoadFavImageTask given
 * the current position. Previous and next step through the list with wraparound and are ignored
 * while the loading overlay is visible. The more button opens a quick action menu, built once and
 * re-anchored on later taps, whose item clicks go to FavViewPageClickListener.
 */
package com.ya.img;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;
import com.ya.widget.QuickActionMenu;

import java.util.List;

public class FavViewPage extends Activity implements View.OnClickListener {
	Context context;
	View loadingView;
	TextView messageView;
	ImageView imageView;

	int position;
	List items;
	private LoadFavImageTask loadTask;
	QuickActionMenu moreMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);
		items = FavPage.shownFiles;
		position = getIntent().getIntExtra("index", 0);

		// Closes at once if the shared list was cleared or the index is outside it, since every
		// later step indexes items.
		if (items == null || position < 0 || position >= items.size()) {
			finish();
			return;
		}

		context = this.getBaseContext();
		loadingView = findViewById(R.id.loading);
		messageView = (TextView) loadingView.findViewById(R.id.message);
		imageView = (ImageView) findViewById(R.id.img);

		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		loadTask = new LoadFavImageTask(this);
		loadTask.execute(new Integer[]{position});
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
				// Wraps backward: at position 0 of 5 items, (-1+5)%5 gives 4.
				position = (--position+items.size()) % items.size();
				loadTask = new LoadFavImageTask(this);
				loadTask.execute(new Integer[]{position});
			}
			break;
		case R.id.next:
			if (!isLoadingVisible()) {
				// Wraps forward: at position 4 of 5 items, 5%5 gives 0.
				position = (++position) % items.size();
				loadTask = new LoadFavImageTask(this);
				loadTask.execute(new Integer[]{position});
			}
			break;
		case R.id.btn_more: {
			int[] location = new int[2];
			view.getLocationInWindow(location);
			// Window bounds of the more button, used to anchor the popup menu.
			Rect rect = new Rect(location[0], location[1], location[0]
					+ view.getWidth(), location[1] + view.getHeight());

			if (moreMenu == null) {
				moreMenu = new QuickActionMenu(this, view, rect);
				Resources res = context.getResources();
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
	 * Item ids passed with each menu entry.
	 */
	static final int VIEW_WAL = 2;
	static final int VIEW_OPEN = 3;
	static final int VIEW_SHARE = 4;

	/**
	 * Initialized with the instance, so it exists before onCreate or a click builds the menu.
	 */
	private View.OnClickListener menuClickListener = new FavViewPageClickListener(this);
}
