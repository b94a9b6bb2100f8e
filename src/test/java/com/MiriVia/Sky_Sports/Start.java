package com.MiriVia.Sky_Sports;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and saves a picture of the main screen and of the Headlines
 * tab under target/. Run it alone: mvn test -Dtest=Start
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		NewsReader_World main = Robolectric.buildActivity(NewsReader_World.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Robolectric's TabHost starts no tab activity, so the current tab's intent is started here
		// the way TabHost does it, and its window is shown in the tab content.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		View headlines = Robolectric.buildActivity(ScrollView_List1.class, tab).create().start()
				.postCreate(null).resume().get().getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(headlines);
		save(main.getWindow().getDecorView(), "target/main-screen.png");
		save(headlines, "target/headlines.png");
	}

	static void save(View root, String path) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
