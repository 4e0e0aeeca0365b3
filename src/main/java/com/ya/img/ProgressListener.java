/*
 * Forwards each progress code to its ImageLoadTask through publishProgress in a one-element array.
 */
package com.ya.img;

final class ProgressListener implements ProgressListener2 {
	private ImageLoadTask task;
	ProgressListener(ImageLoadTask task) { this.task = task; }
	
	@Override
	public final void onProgress(int progress) {
		task.publishProgress(new Integer[]{progress});
	}
}
