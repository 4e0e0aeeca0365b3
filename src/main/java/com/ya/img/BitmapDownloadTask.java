/*
 * Downloads one image URL in the background, decodes it and stores the bitmap in ImageCache under
 * that URL. On success the home grid adapter is told its data changed so the new image can be
 * drawn.
 */
package com.ya.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ya.img.base.Directories;
import com.ya.img.base.ImageCache;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class BitmapDownloadTask extends AsyncTask {
	private HomePage page;
	
	BitmapDownloadTask(HomePage page) {
		this.page = page;
	}
	
	/**
	 * Result codes: 0 unless exactly one URL is given, -1 for a non-200 status, 2 when decoding
	 * yields no bitmap, -2 on any thrown error, and 1 once cached.
	 */
	private static Integer downloadBitmap(String... url) {
		Integer result = 0;
		if (url==null || url.length!=1) return 0;
		
		DefaultHttpClient client = new DefaultHttpClient(Directories.httpParams);
		try {
			String src = url[0];
			HttpResponse resp = client
					.execute(new HttpGet(src));
			if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				System.out.println("-load img resp error code:" + resp.getStatusLine().getStatusCode());
				return -1;
			}
			
			Bitmap bmp = BitmapFactory.decodeStream(resp.getEntity().getContent());
			if (bmp == null) return 2;
			ImageCache.putBitmap(src, bmp);
			result = 1;
			
		} catch (Throwable e) {
			e.printStackTrace();
			result = -2;
		} finally {
			// releases the connection and its stream, whatever the reply
			client.getConnectionManager().shutdown();
		}
        return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return downloadBitmap((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		if ((Integer) result==1 && page.adapter!=null) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
