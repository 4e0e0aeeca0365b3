/*
 * Downloads the parts list off the UI thread while the page's progress dialog shows a loading
 * message with a percentage. doInBackground hands ImageSearch.loadHomeGrid a ProgressForwarder
 * wrapping this task. When the list comes back non-null, it stores it in ImageCache.parts, saves
 * it and empties the bitmap memory cache. onPostExecute dismisses the dialog, then either toasts a
 * fetch error or shows the part and marks the parts as loaded.
 */
package com.ya.img;

import android.os.AsyncTask;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

import java.util.ArrayList;

final class PartsLoadTask extends AsyncTask<Object, Object, Integer> {
    private PartPage partPage;
    private String loadingMessage;

    PartsLoadTask(PartPage page) {
        super();

        this.partPage = page;
        this.loadingMessage = page.context.getString(R.string.msg_loading_parts);
    }

    @Override
    protected void onPreExecute() {
        this.partPage.progressDialog.setMessage(loadingMessage);
        this.partPage.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only a single value is used; any other shape is dropped.
        if( values == null || values.length != 1 ) {
            return;
        }

        int progress = (Integer) values[0];
        // Values above 100 are clamped, so 130 shows as (100%).
        if (progress > 100) progress = 100;

        this.partPage.progressDialog.setMessage(this.loadingMessage + "(" + progress + "%)");

        super.onProgressUpdate(values);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // A null list means the load failed, and then nothing in the cache changes.
        ArrayList parts = ImageSearch.loadHomeGrid(
                new ProgressForwarder(this));

        if( parts != null ) {
            ImageCache.parts = parts;

            // persist available parts to storage
            ImageCache.saveParts();
            ImageCache.clearMemory();
        } else {
            return -1;
        }

        // onPostExecute only tests for -1, so this value just means success.
        return 2;
    }

    @Override
    protected void onPostExecute(Integer statusCode) {
        this.partPage.progressDialog.dismiss();

        if( statusCode == -1 ) {
            Toast.makeText(this.partPage.context, R.string.error_fetch, Toast.LENGTH_SHORT).show();
        } else {
            if (ImageCache.parts != null) {
                this.partPage.showPart();
                // Set only after showPart has run with a non-null list.
                ImageCache.partsLoaded = true;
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
