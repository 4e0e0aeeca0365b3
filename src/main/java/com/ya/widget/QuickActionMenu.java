/*
 * Popup row of icon-and-label actions shown at an anchor rectangle. Each item view gets the id it
 * was added with, so one click listener can tell the actions apart by id.
 */
package com.ya.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickActionMenu {
	private final View anchor;
	private Rect anchorRect;
	private final LinearLayout items;
	private final PopupWindow window;

	public QuickActionMenu(Activity activity, View anchor, Rect anchorRect) {
		this.anchor = anchor;
		this.anchorRect = anchorRect;
		items = new LinearLayout(activity);
		window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		window.setOutsideTouchable(true);
	}

	public void addItem(Drawable icon, String title, int id, View.OnClickListener listener) {
		TextView item = new TextView(items.getContext());
		item.setId(id);
		item.setText(title);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(16, 16, 16, 16);
		item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		item.setOnClickListener(listener);
		items.addView(item);
	}

	public void setAnchor(Rect anchorRect) {
		this.anchorRect = anchorRect;
	}

	// Shows the row just above the anchor, or below it when there is no room above.
	public void show() {
		items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int y = anchorRect.top - items.getMeasuredHeight();
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left,
				y < 0 ? anchorRect.bottom : y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
