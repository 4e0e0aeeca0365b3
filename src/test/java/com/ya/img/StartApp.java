package com.ya.img;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.popapp.poppic.keiko.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.ImageSite;

/**
 * The README's start command (run by name only): serves the catalogue folder given as
 * -Dcatalogue, starts the app as Android would (App, then HomePage) and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ImageSite.serve(new File(System.getProperty("catalogue", "catalogue")).getAbsoluteFile());
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// tasks run on the real executor; wait until the grid and its thumbnails are in
		for (int i = 0; i < 600 && (home.adapter == null || home.progressDialog.isShowing()); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		System.out.println("Home: " + home.updateText.getText());
		for (int i = 0; home.adapter != null && i < home.adapter.getCount(); i++) {
			TextView caption = home.adapter.getView(i, null, home.grid).findViewById(R.id.txt);
			System.out.println("  [" + i + "] " + caption.getText());
		}
	}
}
