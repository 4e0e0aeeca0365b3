/*
 * Shows one part from ImageCache.parts: its cached image, its title and a list of its tags. The
 * index comes from the intent, and showPart takes that part and binds its tags to the list;
 * tapping a tag opens SearchPage with it as the keyword. The refresh button runs a PartsLoadTask.
 */
package com.ya.img;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

public class PartPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Context context;
	ProgressDialog progressDialog;
	
	private ListView list;
	private ImageView imageView;
	private TextView titleView;
	
	private int partIndex;
	private SearchResult part;
	private PartListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part);
		partIndex = getIntent().getIntExtra("index", -1);
		// With no parts or an index out of range, the layout is shown with nothing bound.
		if (ImageCache.parts==null || partIndex<0
				|| partIndex>=ImageCache.parts.size()) {
			return;
		}

		context = this.getBaseContext();
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		list = (ListView) findViewById(R.id.list);
		imageView = (ImageView) findViewById(R.id.img);
		titleView = (TextView) findViewById(R.id.title);

		findViewById(R.id.refresh).setOnClickListener(this);

		list.setOnItemClickListener(this);
		
		showPart();
		
		// Runs after showPart, which sets part.
		imageView.setImageBitmap(ImageCache.getCachedBitmap (part.url));
		titleView.setText(part.title);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.refresh:
			new PartsLoadTask(this).execute(new Integer[0]);
			break;
		}
	}
	
	final synchronized void showPart() {
		// Repeats onCreate's bounds check, returning with nothing changed when the index is not in
		// the parts list.
		if (ImageCache.parts==null || partIndex<0
			|| partIndex>=ImageCache.parts.size()) return;
		part = ((SearchResult)ImageCache.parts.get(partIndex)).clone();
		adapter = new PartListAdapter(this, this, part.tags);
		list.setAdapter(adapter);
	}
	
	@Override public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Ignores taps before a part is set or beyond its tag list.
		if (part==null || part.tags.size() <= position) return;
		Intent intent = new Intent(this, SearchPage.class);
		intent.putExtra("keyword", (String) part.tags.get(position));
		startActivity(intent);
	}
}
