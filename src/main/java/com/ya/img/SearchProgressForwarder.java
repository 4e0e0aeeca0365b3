/*
 * Passes search progress to SearchTask.publishProgress, which delivers it to onProgressUpdate on
 * the UI thread.
 */
package com.ya.img;

/**
 * 搜索任务进度转发器
 */
final class SearchProgressForwarder implements ProgressListener2 {

    private SearchTask task;

    SearchProgressForwarder(SearchTask task) {
        this.task = task;
    }

    /**
     * 通知有进度，向UI线程转发进度
     */
    public final void onProgress(int p) {
        this.task.publishProgress(new Integer[]{p});
    }

}
