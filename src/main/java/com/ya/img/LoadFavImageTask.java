/*
 * Loads one favorites image from disk in the background. The page's loading indicator is shown
 * first, then the File at the given index of page.items is decoded off the UI thread. The bitmap
 * is shown in page.imageView, or a fetch-error toast appears if decoding gave null.
 */
package com.ya.img;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.FileUtils;

import java.io.File;

/**
 * 异步线程：从文件系统加载收藏夹内大图片
 */
final class LoadFavImageTask extends AsyncTask {

    private FavViewPage page;

    private String loadingMessage;

    LoadFavImageTask(FavViewPage page) {
        this.page = page;
        this.loadingMessage = page.context
                .getString(R.string.msg_loading_image);
    }

    /**
     * 后台任务：加载指定位置的图片
     */
    protected final Object doInBackground(Object... params) {
        // The cast only holds when the caller passes an Integer[] array itself, as in execute(new
        // Integer[]{position}).
        return this.loadBitmap((Integer[]) params);
    }

    /**
     * Loads the image at params[0] in page.items; an index outside the list is caught and gives
     * null.
     */
    private Bitmap loadBitmap(Integer... params) {
        Bitmap bmp = null;
        if ((params != null) && (params.length > 0)) {
            try {
                int position = params[0];
                File imagefile = (File) page.items
                        .get(position);
                bmp = FileUtils.decodeBitmap(imagefile.getAbsolutePath());
            }
            catch (Throwable t) {
                // A missing file or a failed decode also ends here and gives null, which
                // onPostExecute turns into the error toast.
                t.printStackTrace();
                bmp = null;
            }
        }
        return bmp;
    }

    /**
     * 初始化UI后台信息
     */
    protected final void onPreExecute() {
        page.showLoading(loadingMessage);
    }

    /**
     * 完成后更新更新UI
     */
    protected final void onPostExecute(Object result) {
        Bitmap bmp = (Bitmap) result;
        page.hideLoading();
        if (bmp == null) {
            Toast.makeText(page.context, R.string.error_fetch,
                    Toast.LENGTH_SHORT).show();
        }
        else {
            page.imageView.setImageBitmap(bmp);
        }
    }

}
