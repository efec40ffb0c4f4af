package com.cylalix.wireless.yc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the server replacement on 127.0.0.1, the splash, then MainActivity. Prints what the
 * screen shows and saves it as target/start.png. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("server replacement on 127.0.0.1:" + server.port());
		MainActivity main = startApp();
		// Each settle waits about 400 ms in 40 ms steps. Two rounds give requests started by the
		// first round's answers time to answer before the screen is read.
		settle();
		settle();
		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity shows:");
		for (String text : texts(screen)) {
			System.out.println("  " + text);
		}
		// A width or height of 0 makes createBitmap throw, so the decor view must already be laid
		// out. NATIVE mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/start.png");
	}
}
