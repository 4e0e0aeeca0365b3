/*
 * Deletes a favorite after confirmation, turning the in-page position into a list index with the
 * current page: pageIndex 1, position 2 gives 11.
 */
package com.ya.img;

import android.content.DialogInterface;

import java.io.File;

final class DeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	private FavPage page;
	private final int position;
	
	DeleteConfirmListener(FavPage page, int position) { 
		this.page = page;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int index = position + page.pageIndex*9;
		if (index < page.files.size()) {
			File f = (File)page.files.get(index);
			f.delete();
			page.files.remove(index);
			page.updatePage();
		}
	}
}
