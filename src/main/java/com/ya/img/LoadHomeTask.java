/*
 * Loads the home grid. onPreExecute shows the page's progress dialog, and doInBackground either
 * reuses saved parts or scrapes the home page through ImageSearch.loadHomeGrid. onPostExecute then
 * binds a HomeGridAdapter over ImageCache.parts and shows the last update time. Scrape progress
 * reaches onProgressUpdate through a forwarder that calls this task's publishProgress. The
 * background result is a status: 1 for saved parts, 2 for a fresh download, -1 for failure.
 */
package com.ya.img;

import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 异步线程：下载加载首页图片表格
 */
final class LoadHomeTask extends AsyncTask {

    private HomePage page;

    private String loadingMessage;

    LoadHomeTask(HomePage page) {
        this.page = page;

        // 初始化进度信息
        this.loadingMessage = page.context
                .getString(R.string.msg_loading_parts);
    }

    /**
     * 后台任务：下载加载表格
     */
    protected final Object doInBackground(Object... params) {
        // execute must receive an Integer[] array. A single key of 1000 asks for saved data first,
        // and any other input forces a download.
        Integer[] keys = (Integer[]) params;
        int key = 0;
        if ((keys != null) && (keys.length == 1)) {
            key = keys[0];
        }
        if (key == 1000) // 重新加载主页表格，优先使用已保存的数据
        {
            // When parts is still null after loadParts, the code falls through to a fresh
            // download.
            ImageCache.loadParts();
            if (ImageCache.parts != null) {
                return 1;
            }
        }
        ArrayList list = ImageSearch.loadHomeGrid(new HomeLoadProgress(
                this));
        if (list != null) // 下载成功
        {
            // parts is replaced and saved here, before onPostExecute reads it on the UI thread.
            ImageCache.parts = list;
            ImageCache.saveParts();
            ImageCache.clearMemory();
            return 2;
        }
        else {
            return -1;
        }
    }

    /**
     * 设置初始化进度UI信息(对话框)
     */
    protected final void onPreExecute() {
        page.progressDialog.setMessage(this.loadingMessage);
        page.progressDialog.show();
    }

    /**
     * 更新初始化进度UI信息(对话框)
     */
    protected final void onProgressUpdate(Object... values) {
        Integer[] progresses = (Integer[]) values;
        if ((progresses == null) || (progresses.length != 1)) {
            return;
        }
        int progress = progresses[0];

        // 进度不超过100%
        if (progress > 100) {
            progress = 100;
        }
        page.progressDialog.setMessage(this.loadingMessage
                + "(" + progress + "%)");
        super.onProgressUpdate(progresses);
    }

    /**
     * 后台任务完成后初始化UI信息(附加表格/图片)
     */
    protected final void onPostExecute(Object result) {
        int status = (Integer) result;
        page.progressDialog.dismiss(); // 下载完成隐藏进度对话框

        // With status 1 or 2 the grid is rebuilt only if parts is non-null; partsTimestamp is
        // formatted as epoch milliseconds.
        if (status == -1) // 下载失败
        {
            Toast.makeText(page.context, R.string.error_fetch,
                    Toast.LENGTH_SHORT).show();
        } else if (ImageCache.parts != null) // 表格数据存在
        {
            page.adapter = new HomeGridAdapter(
                    page, page.context, ImageCache.parts); // 图片表格建立
            page.grid.setAdapter(page.adapter); // 用表格建立适配渲染表格
            String msg = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    .format(new Date(ImageCache.partsTimestamp));
            page.updateText.setText("Last update " + msg);
        }
    }

    /**
     * Lets the progress forwarders, which are not tasks, publish through this task.
     */
    final void publishProgress(Integer[] values) {
        super.publishProgress(values);
    }
}
