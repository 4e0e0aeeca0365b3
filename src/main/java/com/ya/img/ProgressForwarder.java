/*
 * Adapts ProgressListener2 to a task by publishing each value to the task as a one-element Integer
 * array.
 */
package com.ya.img;

/**
 * 任务进度转发器
 */
final class ProgressForwarder implements ProgressListener2 {

    private PartsLoadTask task;

    ProgressForwarder(PartsLoadTask task) {
        this.task = task;
    }

    /**
     * 通知有进度，向UI线程转发进度
     */
    public final void onProgress(int p) {
        this.task.publishProgress(new Integer[]{p});
    }
}
