package com.ya.img.base;

import android.app.Application;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Application subclass that records screen size and creates storage directories before any
 * activity runs.
 */
public class App extends Application {
    // statically available the context of this application instance
    private static Context appContext;

    // screen dimensions; width is always the shorter side
    public static int screenWidth, screenHeight;

    @Override
    public void onCreate() {
        App.appContext = this.getApplicationContext();

        // grab display metrics for later image processing convenience
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();
        // Portrait when width is smaller; e.g. 1080x1920 and 1920x1080 both give screenWidth 1080
        // and screenHeight 1920.
        boolean portrait = display.getWidth() < display.getHeight();

        App.screenWidth = portrait ? display.getWidth() : display.getHeight();
        App.screenHeight = portrait ? display.getHeight() : display.getWidth();

        // Must run before any cache read or write, since those paths assume the directories exist.
        Directories.createDirectories();

        // finally, chain to super
        super.onCreate();
    }
}
