/*
 * Gets the first real screen from AppTest.launch, which idles past the splash, then lets 500 ms
 * more of looper time run. It prints the visible texts under the decor view and draws that view
 * into an ARGB bitmap of its laid-out size, saved as a PNG.
 */
package com.jalrodex.ad.pigai;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** The README's start command: starts the app from its launcher, prints the screen that shows and writes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity shown = launch();
		pass(500);
		View decor = shown.getWindow().getDecorView();
		System.out.println("Showing " + shown.getClass().getName() + ": " + texts(decor));
		// The bitmap takes the decor view's measured width and height, so the activity must
		// already be laid out by setup.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The folder comes from the shot.dir system property, falling back to target relative to
		// the working directory.
		File png = new File(System.getProperty("shot.dir", "target"), "start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
