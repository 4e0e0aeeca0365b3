/*
 * Binds search results to grid thumbnails taken from ImageCache by image URL, starting a
 * LoadThumbTask for any thumbnail not yet cached.
 */
package com.ya.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

import java.util.List;

final class SearchGridAdapter extends ArrayAdapter {
	private SearchPage page;
	
	public SearchGridAdapter(SearchPage page, Context context, List objects) {
		super(context, 0, objects);
		this.page = page;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View listElement;
		if (convertView == null) {
			listElement = View.inflate(page.context, R.layout.search_item, null);
			final SearchHolder holder = new SearchHolder(this);
			holder.thumb = ((ImageView) listElement.findViewById(R.id.img));
			listElement.setTag(holder);
		} else {
			listElement = convertView;
		}
		SearchHolder holder = (SearchHolder) listElement.getTag();
		
		ImageInfo info = (ImageInfo) getItem(position);
		Bitmap b = ImageCache.getCachedBitmap(info.imageUrl);
		
		// The loading flag on the result makes each missing thumbnail start one task, however
		// often its cell is rebound.
		if (b==null && !info.loading) {
			info.loading = true;
			new LoadThumbTask(page).execute(new String[]{info.imageUrl});
		}
		
		// A null bitmap clears any image left in a recycled cell until the thumbnail is cached.
		holder.thumb.setImageBitmap(b);
		return listElement;
	}
}
