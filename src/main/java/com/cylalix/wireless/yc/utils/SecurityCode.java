/*
 * Renders a captcha text into a 120x50 bitmap: a white background, then each character in its own
 * random dark colour at an evenly spaced x and a jittered baseline, then four random lines on top.
 * One Random is shared by all calls through the singleton.
 */
package com.cylalix.wireless.yc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the image captcha that the server sends as text.
 */
public class SecurityCode {
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static final int FONT_SIZE = 34;
	private static final int LINE_COUNT = 4;

	private static SecurityCode instance;

	private Random random = new Random();

	public static SecurityCode getInstance() {
		if (instance == null) {
			instance = new SecurityCode();
		}
		return instance;
	}

	/**
	 * The code's characters in random colours, slightly shifted up or down, crossed by a few lines.
	 */
	public Bitmap createBitmap(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// The 110 inner pixels are split evenly. For a four-character code, step is 27, so
		// characters start at x = 5, 32, 59 and 86. An empty code throws ArithmeticException here.
		int step = (WIDTH - 10) / code.length();
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			// A baseline of 36 plus nextInt(9) - 4 puts each character's y between 32 and 40.
			canvas.drawText(String.valueOf(code.charAt(i)), 5 + i * step, 36 + random.nextInt(9) - 4, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Each channel stays below 160, keeping the colours dark against the white ground.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
