/*
 * Runs one page of the image search with a fixed keyword. The page number is clamped to 1..40, and
 * a page list cached by ImageCache is used when one exists. Otherwise ImageSearch.search is called
 * and the result is saved. A successful list goes into the shared static SearchPage.searchResults
 * and the page number into page.page, and onPostExecute rebuilds the grid from them if the page is
 * still active.
 */
package com.ya.img;

import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

import java.util.ArrayList;

/**
 * 异步任务：搜索图片
 */
final class SearchTask extends AsyncTask {

    private SearchPage page;

    private String loadingMessage;

    SearchTask(SearchPage page) {
        this.page = page;
        this.loadingMessage = page.context
                .getString(R.string.msg_loading_search);
    }

    /**
     * 执行后台搜索任务
     */
    protected final Object doInBackground(Object... params) {
        // execute must receive an Integer[] array; with no element the task does nothing and
        // returns 0.
        Integer[] pnums = (Integer[]) params;
        int pg = 0;
        if ((pnums != null) && (pnums.length > 0)) // 根据页码搜索图片
        {
            pg = pnums[0];
            // Example: 0 or -3 becomes 1, 55 becomes 40, and 7 stays 7.
            if (pg <= 0) {
                pg = 1;
            } else if (pg > 40) {
                pg = 40;
            }

            ArrayList list = ImageCache.loadPageList("\u5317\u5ddd\u666f\u5b50", pg);
            if ((list != null) && (list.size() > 0)) {
                // A cached hit jumps progress straight to 100 and returns 100 rather than the page
                // number; onPostExecute only tests for -1, so both count as success.
                publishProgress(new Integer[]{100});
                SearchPage.searchResults = list;
                page.page = pg;
                return 100;
            }

            // 从网络抓取数据
            list = ImageSearch.search(
                    "\u5317\u5ddd\u666f\u5b50", pg,
                    new SearchProgressForwarder(this)
            );
            // An empty result is treated as a failure and is not saved.
            if ((list != null) && (list.size() > 0)) {
                ImageCache.savePageList("\u5317\u5ddd\u666f\u5b50", pg, list);
                SearchPage.searchResults = list;
                page.page = pg;
                return pg;
            }

            return -1;
        }

        return 0;
    }

    /**
     * 任务开启前初始化对话框
     */
    protected final void onPreExecute() {
        page.progressDialog.setMessage(loadingMessage);
        page.progressDialog.show();
    }

    /**
     * 更新对话框进度(进度消息)
     */
    protected final void onProgressUpdate(Object... values) {
        Integer[] progresses = (Integer[]) values;
        if ((progresses == null) || (progresses.length != 1)) {
            return;
        }
        int progress = progresses[0];
        if (progress > 100) {
            progress = 100;
        }
        page.progressDialog.setMessage(loadingMessage
                + "(" + progress + "%)");
        super.onProgressUpdate(progresses);
    }

    /**
     * 后台任务执行完毕后初始化图片表格显示（表格、图片数量）
     */
    protected final void onPostExecute(Object result) {
        int status = (Integer) result;
        // When the page is no longer active, the dialog is left alone and nothing is rebuilt.
        if (page.isActive) {
            page.progressDialog.dismiss(); // 隐藏进度对话框
            // Any status other than -1, including 0, rebuilds the grid from whatever list
            // searchResults holds, which may come from an earlier search.
            if (status == -1) // 抓取数据失败
            {
                Toast.makeText(page.context, R.string.error_fetch,
                        Toast.LENGTH_SHORT).show();
            } else if (SearchPage.searchResults != null) // 已获得数据
            {
                page.adapter = new SearchGridAdapter(
                        page, page.context, SearchPage.searchResults);
                page.grid.setAdapter(page.adapter); // 表格建立
                // The count shows the current page over the fixed 40-page limit, for example
                // "3/40".
                page.updateText.setText(page.page + "/" +
                        40);
            }
        }
    }

    /**
     * Lets the progress forwarders, which are not tasks, publish through this task.
     */
    final void publishProgress(Integer[] values) {
        super.publishProgress(values);
    }
}
