package com.ya.img;

/**
 * 进度监听器
 */
public interface ProgressListener2 {

    /**
     * 当有进度改变时通知
     */
    void onProgress(int p);
}
