/*
 * Forwards each progress code to its LoadHomeTask as a one-element publishProgress call.
 */
package com.ya.img;

final class HomeLoadProgress implements ProgressListener2 {
	private LoadHomeTask task;
	HomeLoadProgress(LoadHomeTask task) { this.task = task; }
	
	@Override
	public final void onProgress(int progress) {
		task.publishProgress(new Integer[]{progress});
	}
}
