/*
 * Forwards each progress code to its LoadHomeTask as a one-element publishProgress call.
 */
package com.ya.img;

final class HomeLoadProgress implements ProgressListener2 {
	private LoadHomeTask task;
	HomeLoadProgress(LoadHomeTask t) { this.task = t; }
	
	@Override
	public final void onProgress(int msg) {
		task.publishProgress(new Integer[]{msg});
	}
}
