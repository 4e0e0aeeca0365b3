/*
 * Forwards each progress code to its ImageLoadTask through publishProgress in a one-element array.
 */
package com.ya.img;

final class ProgressListener implements ProgressListener2 {
	private ImageLoadTask task;
	ProgressListener(ImageLoadTask t) { this.task = t; }
	
	@Override
	public final void onProgress(int msg) {
		task.publishProgress(new Integer[]{msg});
	}
}
