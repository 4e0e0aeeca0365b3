/*
 * Lists the favorites-directory files accepted by JpgFilter into page.files in the background. On
 * the UI thread it then copies at most the first nine into page.pageFiles, binds a new
 * FavGridAdapter over them and shows a shown/total count. If no files are found, the toast reports
 * that there are no pictures.
 */
package com.ya.img;

import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.Directories;

import java.io.File;

/**
 * 异步线程：从文件系统加载收藏夹内图片
 */
final class LoadFavoritesTask extends AsyncTask {

    private FavPage page;

    LoadFavoritesTask(FavPage page) {
        this.page = page;
    }

    /**
     * 后台任务
     */
    protected final Object doInBackground(Object... params) {
        File finder = new File(Directories.favoritesDir);
        File[] files = finder.listFiles(new JpgFilter(this));
        // listFiles returns null for a missing or unreadable directory; files is cleared before
        // that check, so a failed listing still empties it.
        page.files.clear();
        if ((files != null) && (files.length > 0)) {
            for (File file : files) {
                page.files.add(file);
            }
            // onPostExecute does not read this 1 or 0; it goes by the size of files instead.
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * 任务初始化
     */
    protected final void onPreExecute() {
        page.progressDialog.setMessage("Loading...");
    }

    protected final void onPostExecute(Object result) {
        page.pageFiles.clear();
        page.progressDialog.dismiss();
        int total = page.files.size();
        if (total > 0) {
            // Only the first nine files are shown at first; the rest stay in files.
            for (int i = 0; (i < 9) && (i < total); i++) {
                page.pageFiles.add(page.files.get(i));
            }
        }
        else {
            Toast.makeText(page.context, R.string.toast_no_pic,
                    Toast.LENGTH_SHORT).show();
        }
        page.adapter = new FavGridAdapter(
                page, page.context, page.pageFiles);
        page.grid.setAdapter(page.adapter); // 设置使用该适配器的表格
        // Example: 25 files show "9/25", and 4 files show "4/4".
        if (total > 9) {
            page.title.setText("9/" + total); // 设置数量显示
        }
        else {
            page.title.setText(total + "/" + total); // 设置数量显示
        }

    }

}
