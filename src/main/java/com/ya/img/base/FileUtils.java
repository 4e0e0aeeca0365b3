/*
 * Static helpers for decoding image files down-sampled toward a target size, cutting a substring
 * between two markers, closing streams, copying files and naming cache files. Both decoders read
 * the file twice: a bounds-only pass supplies the dimensions that set the sample size for the real
 * decode. buildCacheName produces the names that ImageCache and the load tasks use to find
 * thumbnails, full images and page lists.
 */
package com.ya.img.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    public static Bitmap decodeBitmap(String bitmapPath) {
        final int desiredWidth = App.screenWidth, desiredHeight = App.screenHeight;
        Bitmap bitmap = null;

        if (bitmapPath == null || !new File(bitmapPath).exists())
            return null;

        try {
            // decode bitmap bounds, and calculate downscale factor if necessary
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            boundsOptions.inJustDecodeBounds = true;

            InputStream stream = new FileInputStream(bitmapPath);
            BitmapFactory.decodeStream(stream, null, boundsOptions);

            final int safeWidth = boundsOptions.outWidth, safeHeight = boundsOptions.outHeight;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // This uses integer division, so a 3000x4000 image on a 1080x1920 screen gives max(2,
            // 2) = 2. BitmapFactory rounds other values down to a power of two and treats anything
            // below 1, such as the 0 from a smaller image, as 1.
            options.inSampleSize = Math.max(
                    safeWidth / desiredWidth, safeHeight / desiredHeight);
            options.inJustDecodeBounds = false;

            // close previous stream, open new one to apply downsampling
            stream.close();
            // The first stream has been read past the header, so a fresh one is opened for the
            // full decode.
            stream = new FileInputStream(bitmapPath);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        } catch (Throwable e) {
            // Any Throwable, including an OutOfMemoryError from a large decode, ends here, so a
            // failed decode reaches the caller as null instead of an exception.
            e.printStackTrace();
        }

        return bitmap;
    }

    // like decodeBitmap, but with caller-given size and no existence check
    public static Bitmap decodeBitmapScaled(String bitmapPath, int width, int height) {
        // A missing file makes FileInputStream throw, and the catch below turns that into a null
        // result.
        if (bitmapPath == null)
            return null;

        Bitmap bitmap = null;

        try {
            // decode bitmap bounds, and calculate downscale factor if necessary
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;

            InputStream stream = new FileInputStream(bitmapPath);
            BitmapFactory.decodeStream(stream, null, boundsOptions);

            final int safeWidth = boundsOptions.outWidth, safeHeight = boundsOptions.outHeight;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // A width or height of zero throws ArithmeticException here, which is also caught and
            // returned as null.
            options.inSampleSize = Math.max(
                    safeWidth / width, safeHeight / height);
            options.inJustDecodeBounds = false;

            // close previous stream, open new one to apply downsampling
            stream.close();
            stream = new FileInputStream(bitmapPath);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }

        // Takes the text after the first open and before the next close: "a[b]c" with "[" and "]"
        // yields "b", and either marker missing gives null.
        int start = str.indexOf(open), end;

        if (start < 0) { return null; } // -1
        else { str = str.substring(start + open.length()); }

        if ((end = str.indexOf(close)) < 0) {
            return null; // -1
        } else {
            return str.substring(0, end);
        }
    }

    // closes a stream that may be null, ignoring a failure to close
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try { closeable.close(); } catch (IOException ignored) { }
        }
    }

    // simple file copying utility
    public static boolean copyFile(String sourcePath, String destPath) throws IOException {
        try {
            // The method either returns true or throws; a missing source raises
            // FileNotFoundException.
            if(new File(sourcePath).exists()) {
                InputStream input = new FileInputStream(sourcePath);

                File destFile = new File(destPath);

                if(destFile.exists()) destFile.delete();
                else destFile.createNewFile();

                FileOutputStream output = new FileOutputStream(destFile);

                byte[] buffer = new byte[1444];
                int readCount;

                // Only readCount bytes are written on each pass, so a short final read adds no
                // stale buffer bytes.
                try {
                    while((readCount = input.read(buffer)) != -1) output.write(buffer, 0, readCount);
                } finally {
                    input.close();
                    output.close();
                }
            } else {
                // a missing source is an error, not an empty success
                throw new FileNotFoundException(sourcePath);
            }

        } catch(IOException e) {
            throw e;
        }

        return true;
    }

    // cache file name built from the sign and magnitude of the url's hash
    public static String buildCacheName(String imageUrl, String extension) {
        // The sign becomes the prefix so that equal magnitudes stay apart: hash -123 gives
        // "a123.ya" and 123 gives "b123.ya".
        int hash = imageUrl.hashCode();

        String prefix;

        if(hash < 0) {
            prefix = "a";
            hash = -hash;
        } else {
            prefix = "b";
        }

        return prefix + hash + extension;
    }
}
