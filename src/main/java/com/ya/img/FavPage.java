/*
 * Shows saved image files nine to a page in a grid, paging forward and backward with wraparound,
 * after onCreate starts a LoadFavoritesTask. The full list lives in files and the current slice in
 * pageFiles; updatePage rebuilds the slice and the adapter from pageIndex. A tap hands the whole
 * list to FavViewPage through the static shownFiles, and a long press asks before deleting through
 * DeleteConfirmListener.
 */
package com.ya.img;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FavPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Set just before FavViewPage is started, which reads it in its onCreate; reset to null in
	 * onDestroy.
	 */
	public static List shownFiles;
	Context context;
	ProgressDialog progressDialog;

	GridView grid;
	FavGridAdapter adapter;
	TextView title;

	List files = new ArrayList();
	List pageFiles = new ArrayList();
	int pageIndex = 0;
	int thumbWidth, thumbHeight;
	WeakHashMap bitmapCache = new WeakHashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav);
		context = this.getBaseContext();

		progressDialog = new ProgressDialog(this);

		thumbWidth = this.context.getResources().getDimensionPixelSize(R.dimen.img_width);
		thumbHeight = this.context.getResources().getDimensionPixelSize(R.dimen.img_height);

		grid = (GridView) findViewById(R.id.grid);
		title = (TextView) findViewById(R.id.title);

		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);

		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);

		new LoadFavoritesTask(this).execute(new Integer[0]);
	}

	@Override
	protected void onDestroy() {
		shownFiles = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Grid positions are relative to the page, so nine are added per earlier page: pageIndex
		// 2, position 4 gives index 22.
		int index = pageIndex*9 + position;
		if (index<files.size()) {
			shownFiles = files;
			Intent img = new Intent(this, FavViewPage.class);
			img.putExtra("index", index);
			startActivity(img);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (pageIndex*9 + position < files.size()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_msg);
			builder.setMessage(R.string.dlg_del);
			builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(this, position));
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.home:
			finish();
			break;
		case R.id.previous:
			pageIndex--;
			// Wraps to the last page: with 20 files, (20-1)/9 is 2. With no files the integer
			// division gives 0.
			if (pageIndex<0) pageIndex = (files.size()-1)/9;
			updatePage();
			break;
		case R.id.next:
			pageIndex++;
			if (pageIndex > (files.size()-1)/9) pageIndex = 0;
			updatePage();
			break;
		}
	}

	// Returns to the first page.
	void resetPage() {
		pageIndex = 0;
	}
	
	final synchronized void updatePage() {
		pageFiles.clear();
		
		// Slice bounds for this page, with max capped at the list size: 20 files on pageIndex 2
		// copy only indices 18 and 19.
		int i = pageIndex*9;
		int max = (pageIndex+1)*9;
		if (max>files.size())
			max = files.size();
		for (; i<max; i++)
			pageFiles.add(files.get(i));
		adapter = new FavGridAdapter(this, this.context, pageFiles);
		grid.setAdapter(adapter);
		
		// Shows the count through the end of this page over the total, for example 18/20 on
		// pageIndex 1.
		title.setText(max + "/" + files.size());
	}
}
