/*
 * Binds favorite image files to grid cells, decoding each file into a thumbnail sized to the
 * page's dimensions and caching it in the page's bitmapCache.
 */
package com.ya.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.FileUtils;

import java.io.File;
import java.util.List;

final class FavGridAdapter extends ArrayAdapter {
	private FavPage page;
	
	public FavGridAdapter(FavPage page, Context context, List objects) {
		super(context, 0, objects);
		this.page = page;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View listElement;
		// New cells get a holder and a fixed thumbnail size; recycled cells keep both from their
		// tag.
		if (convertView == null) {
			listElement = View.inflate(page.context, R.layout.search_item, null);
			final FavHolder holder = new FavHolder(this);
			holder.thumb = ((ImageView) listElement.findViewById(R.id.img));
			holder.thumb.getLayoutParams().width = page.thumbWidth;
			holder.thumb.getLayoutParams().height = page.thumbHeight;
			
			holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			listElement.setTag(holder);
		} else {
			listElement = convertView;
		}
		FavHolder holder = (FavHolder) listElement.getTag();
		
		File file = (File) getItem(position);
		// Weak keys let entries drop once the File is no longer referenced elsewhere.
		Bitmap b = (Bitmap)page.bitmapCache.get(file);
		// Decoded synchronously on a cache miss; a null result is stored too, so the next bind
		// decodes again.
		if (b==null) {
			b = FileUtils.decodeBitmapScaled(file.getAbsolutePath(), page.thumbWidth, page.thumbHeight);
			page.bitmapCache.put(file, b);
		}
		
		holder.thumb.setImageBitmap(b);
		return listElement;
	}
}
