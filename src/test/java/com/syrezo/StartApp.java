/*
 * Builds the terms screen and idles the main looper so that posted work finishes. It then prints
 * the action bar title and walks the view tree depth-first, printing visible texts and the text of
 * any loaded web page. Finally it draws the window into a bitmap and writes it as a PNG. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.syrezo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrezo.activities.TermsOfUseScreen;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app from its launcher in Robolectric, as a first-time user would, prints
 * the texts on the screen and saves a picture of it as target/start-screen.png. The README's start
 * command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TermsOfUseScreen screen = Robolectric.buildActivity(TermsOfUseScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getSupportActionBar().getTitle());
		print(screen.getWindow().getDecorView(), screen);

		View root = screen.getWindow().getDecorView();
		// The ARGB_8888 bitmap takes the decor view's size, so the picture covers the whole
		// window, action bar included.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target directory must already
		// exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/start-screen.png");
	}

	/**
	 * Skips a view that is not visible, together with all its children. A WebView's page is read
	 * back from the assets by the file name after the last '/' of its URL. A TextView with text is
	 * printed in brackets, and other groups are walked child by child.
	 */
	private static void print(View view, TermsOfUseScreen screen) throws Exception {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			System.out.println("[page " + url + "]");
			try (InputStream in = screen.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
				String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// (?s) lets . span newlines, so the whole head is removed; then every tag is
				// stripped, and runs of blank lines collapse to one newline, so "a\n\n  \nb"
				// becomes "a\nb".
				System.out.println(html.replaceAll("(?s)<head>.*</head>", "").replaceAll("<[^>]+>", "").replaceAll("\\n\\s*\\n+", "\n").trim());
			}
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}
}
