/*
 * Start screen that shows a grid of parts and starts LoadHomeTask to fill it on creation, on
 * refresh, and on resume when ImageCache.partsLoaded has been set. A tap on a grid item opens
 * PartPage with that index into ImageCache.parts, and the favorites button opens FavPage.
 */
package com.ya.img;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

public class HomePage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Context context;
	ProgressDialog progressDialog;
	
	GridView grid;
	HomeGridAdapter adapter;
	TextView updateText;

	private LoadHomeTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		this.context = this.getBaseContext();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		
		grid = (GridView) findViewById(R.id.grid);
		updateText = (TextView) findViewById(R.id.updateText);
		
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.fav).setOnClickListener(this);
		
		grid.setOnItemClickListener(this);
		
		loadTask = new LoadHomeTask(this);
		loadTask.execute(new Integer[]{1000});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.refresh:
			// Starts a new load only when none has run or the last one finished, so refresh taps
			// never overlap loads.
			if (loadTask==null || loadTask.getStatus()==AsyncTask.Status.FINISHED) {
				loadTask = new LoadHomeTask(this);
				loadTask.execute(new Integer[0]);
			}
			break;
		case R.id.fav:
			startActivity(new Intent(this, FavPage.class));
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Ignores taps past the cached parts so PartPage gets an index it can read.
		if (ImageCache.parts == null || ImageCache.parts.size() <= position) return;
		
		Intent i = new Intent(this, PartPage.class);
		i.putExtra("index", position);
		startActivity(i);
	}
	
	@Override
	protected void onResume() {
		if (ImageCache.partsLoaded) {
			// The flag is cleared even when a load is already running, in which case no second
			// load starts.
			ImageCache.partsLoaded = false;
			if (loadTask==null || loadTask.getStatus()==AsyncTask.Status.FINISHED) {
				loadTask = new LoadHomeTask(this);
				loadTask.execute(new Integer[]{1000});
			}
		}
		super.onResume();
	}
}
