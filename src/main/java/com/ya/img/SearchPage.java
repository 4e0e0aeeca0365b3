/*
 * Shows search results for a page number in a grid, running a SearchTask for page 1 on creation
 * and for the neighbouring page when previous or next is tapped. Results are shared with ViewPage
 * through the static searchResults, which is cleared when this activity is destroyed. A tap opens
 * ViewPage with the item's position and refUrl; the options menu opens favorites or a store
 * search.
 */
package com.ya.img;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;

import java.util.ArrayList;

public class SearchPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Context context;
	ProgressDialog progressDialog;
	
	GridView grid;
	SearchGridAdapter adapter;
	TextView updateText;

	public static ArrayList searchResults;

	/**
	 * Page number held by this screen; the buttons compute the next request from it without
	 * changing it here.
	 */
	int page = 1;
	/**
	 * True from the first onResume until onDestroy.
	 */
	boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		this.context = this.getBaseContext();

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		grid = (GridView) findViewById(R.id.grid);
		updateText = (TextView) findViewById(R.id.updateText);

		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);

		grid.setOnItemClickListener(this);

		new SearchTask(this).execute(new Integer[]{page});
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		searchResults = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ImageInfo info = (ImageInfo) parent.getItemAtPosition(position);
		Intent i = new Intent(this, ViewPage.class);
		i.putExtra("position", position);
		i.putExtra("src", info.refUrl);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.previous: {
			// Wraps within 1 to 40: previous from page 1 requests page 40.
			int i = page - 1;
			if (i <= 0)
				i = 40;
			new SearchTask(this).execute(new Integer[]{i});
			break;
		}
		case R.id.next: {
			// Next from page 40 requests page 1.
			int i = page + 1;
			if (i > 40)
				i = 1;
			new SearchTask(this).execute(new Integer[]{i});
			break;
		}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FAV, 0, R.string.menu_fav).setIcon(R.drawable.ic_menu_favorite);
		menu.add(0, MENU_MORE, 1, R.string.menu_more).setIcon(R.drawable.ic_menu_more);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_FAV: 
			startActivity(new Intent(this, FavPage.class));
			break;
		case MENU_MORE: {
            // Any exception from starting the store intent, such as when no app handles the URI,
            // is printed and ignored.
            try {
                Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) { e.printStackTrace(); }
			break;
		}
		}

		// Returns true for every item, including ids this menu did not add.
		return true;
	}

	private static final int MENU_FAV = 1000;
	private static final int MENU_MORE = 1001;
}
