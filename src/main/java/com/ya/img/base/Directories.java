/*
 * Holds the external-storage paths the app keeps its data under, built once when the class loads,
 * plus one shared HttpParams carrying connect and socket timeouts. createDirectories makes
 * whichever of those directories are missing, parents before children.
 */
package com.ya.img.base;

import android.os.Environment;

import java.io.File;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Directories {
    // roots of application data
    private static String rootDir = Environment.getExternalStorageDirectory() + "/.PopPic/";
    public static final String appDir = Directories.rootDir;

    // favorites directory
    public static final String favoritesDir = Environment.getExternalStorageDirectory() + "/Favorites/";

    // subdirectories for organization and caching
    public static final String thumbsDir = Directories.appDir + ".thumbs/";
    public static final String picsDir = Directories.appDir + ".pics/";

    // HTTP conn/socket timeout values
    private static int connectTimeout = 5000, socketTimeout = 60000;

    // HTTP parameters carrying the timeout values
    public static HttpParams httpParams;

    static {
        // The static block runs once on first use of the class, so httpParams already has its
        // timeouts when any caller reads it.
        httpParams = new BasicHttpParams();

        // configure timeouts
        HttpConnectionParams.setConnectionTimeout(Directories.httpParams, Directories.connectTimeout);
        // Both values are milliseconds: 5000 gives a five-second connect limit, and 60000 gives a
        // sixty-second wait between reads.
        HttpConnectionParams.setSoTimeout(Directories.httpParams, Directories.socketTimeout);
    }

    public static void createDirectories() {
        // make the directories that don't yet exist
        File fileDir = new File(Directories.rootDir);

        if ( !fileDir.isDirectory() ) {
            fileDir.mkdir();
        }

        fileDir = new File(Directories.favoritesDir);

        if (!fileDir.isDirectory()) {
            fileDir.mkdir();
        }

        // appDir is the same path as rootDir, so this check normally finds it already made.
        fileDir = new File(Directories.appDir);

        if ( !fileDir.isDirectory() ) {
            fileDir.mkdir();
        }

        // mkdir creates one level only, so thumbs and pics rely on appDir existing first.
        fileDir = new File(Directories.thumbsDir);

        if ( !fileDir.isDirectory() ) {
            fileDir.mkdir();
        }

        fileDir = new File(Directories.picsDir);

        if ( !fileDir.isDirectory() ) {
            fileDir.mkdir();
        }
    }
}
