/*
 * Downloads one thumbnail in the background, decodes it straight from the response stream and
 * stores it in ImageCache under its url. On success the search page's adapter is notified, so the
 * grid cells rebind and can pick up the cached bitmap. The background result is a status: 1
 * cached, 2 undecodable, -1 non-200 reply, -2 any error, 0 when not given exactly one url.
 */
package com.ya.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ya.img.base.Directories;
import com.ya.img.base.ImageCache;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步线程：网络载入缩略图
 */
final class LoadThumbTask extends AsyncTask {

    private SearchPage page;

    LoadThumbTask(SearchPage page) {
        this.page = page;
    }

    /**
     * 后台任务：下载缩略图
     */
    protected final Object doInBackground(Object... params) {
        // The cast holds only when execute receives a String[] array.
        return downloadBitmap((String[]) params);
    }

    private static Integer downloadBitmap(String... params) {
        if ((params == null) || (params.length != 1)) {
            return 0;
        }

        HttpClient httpClient = new DefaultHttpClient(
                Directories.httpParams);
        try {
            String url = params[0];
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
            ) {
                System.out.println(
                        "-load img resp error code:"
                                + response.getStatusLine().getStatusCode()
                );
                return -1;
            }
            Bitmap bmp = BitmapFactory.decodeStream(response.getEntity()
                    .getContent());
            if (bmp != null) {
                ImageCache.putBitmap(url, bmp);
                return 1;
            }
            else {
                return 2;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            return -2;
        }
        finally {
            // releases the connection and its stream, whatever the reply
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 后台任务完成后初始化UI信息(附加缩略图)
     */
    protected final void onPostExecute(Object result) {
        // Only status 1 refreshes the grid; every failure is silent, and a null adapter is
        // skipped.
        if (((Integer) result) == 1) {
            if (page.adapter != null) {
                page.adapter.notifyDataSetChanged();
            }
        }
    }

}
