/*
 * Shows each tag string of a part as one row of the list.
 */
package com.ya.img;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;

import java.util.List;

final class PartListAdapter extends ArrayAdapter {
	private PartPage page;
	
	public PartListAdapter(PartPage page, Context context, List objects) {
		super(context, 0, objects);
		this.page = page;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View listElement;
		if (convertView == null) {
			// The list_item layout's root view must be a TextView, since the row itself is cast to
			// one when its text is set.
			listElement = View.inflate(page.context, R.layout.list_item, null);
		} else {
			listElement = convertView;
		}
		((TextView) listElement).setText((CharSequence) getItem(position));

		return listElement;
	}
}
