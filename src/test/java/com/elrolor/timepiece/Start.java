package com.elrolor.timepiece;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host, not a test: run only when named (see README). It starts the
 * stand-in ad server, has Robolectric build and set up the named activity (-Dactivity,
 * MainActivity by default) from the manifest, lets -Dseconds (8 by default) of real and clock time
 * pass, then prints each visible view and saves a PNG of the windows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.newProcess();
		Host.startAdServer(true);
		try {
			Class<? extends Activity> type = Class.forName("com.elrolor.timepiece."
					+ System.getProperty("activity", "MainActivity")).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			Host.run(Long.getLong("seconds", 8) * 1000);

			View decor = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screen);
			List<View> windows = new ArrayList<>(ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
			windows.remove(decor);
			windows.add(0, decor); // the activity's window below its dialogs
			for (View window : windows) {
				print(window, "");
				canvas.save();
				canvas.translate((decor.getWidth() - window.getWidth()) / 2f,
						(decor.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
			File png = new File("target/screen.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen saved to " + png);
		} finally {
			Host.stopAdServer();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
