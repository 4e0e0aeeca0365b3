package com.ya.img;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.Directories;
import com.ya.img.base.FileUtils;
import com.ya.img.base.ImageCache;

// performs async thumbnail and full image loading for `ViewPage`
final class ImageLoadTask extends AsyncTask<String, Object, Integer> {
    /**
     * The page whose message, image view and bitmap fields this task writes; it is read from both
     * the worker and UI threads.
     */
    private ViewPage viewPage;
    private Bitmap thumbnail;

    /**
     * Only ever false in this class; the checks in doInBackground and onPostExecute read it
     * between steps.
     */
    private boolean cancelled;
    private String loadingMessage;

    ImageLoadTask(ViewPage page) {
        super();

        this.viewPage = page;
        this.loadingMessage = page.context.getString(R.string.msg_loading_image);

        this.cancelled = false;
        this.thumbnail = null;
    }

    @Override
    protected void onPreExecute() {
        this.viewPage.showLoading(this.loadingMessage);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if( values == null || values.length != 1 ) return;

        // Values other than a single Integer are ignored; a non-Integer value would throw a
        // ClassCastException here.
        int progress = (Integer) values[0];

        // -999 signals that the thumbnail is ready to be shown
        if( progress == -999 ) {
            // The thumbnail may be null when no cached thumb exists, which leaves the view without
            // an image until the full bitmap arrives.
            this.viewPage.imageView.setImageBitmap(this.thumbnail);
        } else {
            // Progress is clamped so the message never shows more than 100%.
            if (progress > 100) progress = 100;
            this.viewPage.showLoading(loadingMessage + "(" + progress + "%)");

            super.onProgressUpdate(values);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Status 0 means nothing was loaded; onPostExecute then only clears the message.
        if( params == null || params.length <= 0 ) return 0;

        String resUrl = params[0], cachePath;
        Bitmap bitmap;

        // don't even start loading image if user cancelled task
        if( this.cancelled ) {
            return 0;
        }

        // grab thumbnail from cache if available
        this.thumbnail = ImageCache.getCachedBitmap(((ImageInfo) this.viewPage.images.get(this.viewPage.position)).imageUrl);
        publishProgress(-999);

        // check for full image in cache
        cachePath = Directories.picsDir + FileUtils.buildCacheName(resUrl, ".ya");

        if( this.cancelled ) {
            return 0;
        }

        // Returns null both when the file is absent and when decoding fails, and either case falls
        // through to a download.
        bitmap = FileUtils.decodeBitmap(cachePath);

        if( this.cancelled ) {
            return 0;
        }

        // no cache, download
        if( bitmap == null ) {
            bitmap = ImageSearch.downloadImage(resUrl, cachePath,
                    new ProgressListener(this));
        }

        // set progress to 100% once loading done
        publishProgress(100);

        if( this.cancelled ) {
            return 0;
        } else {
            // Set before the null check so a failed load also clears any previous bitmap on the
            // page.
            this.viewPage.bitmap = bitmap;

            // set target bitmap and cache path if loading complete
            if (bitmap != null) {
                viewPage.imagePath = cachePath;
            } else {
                viewPage.imagePath = null;
                // Status -1 makes onPostExecute show the fetch error toast.
                return -1;
            }
        }

        return 1;
    }

    @Override
    protected void onPostExecute(Integer statusCode) {
        this.viewPage.hideLoading();

        // Status 1 shows the full bitmap unless the task was cancelled.
        if( statusCode == -1 ) {
            Toast.makeText(this.viewPage.context, R.string.error_fetch, Toast.LENGTH_SHORT).show();
        } else if( !this.cancelled && this.viewPage.bitmap != null ) {
            this.viewPage.imageView.setImageBitmap(this.viewPage.bitmap);
        }
    }

    /**
     * Lets the progress forwarders, which are not tasks, publish through this task.
     */
    final void publishProgress(Integer[] values) {
        super.publishProgress(values);
    }
}
