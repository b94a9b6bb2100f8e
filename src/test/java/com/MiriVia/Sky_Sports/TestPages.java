package com.MiriVia.Sky_Sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Window;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.fakes.RoboMenu;

/**
 * Serves test pages on 127.0.0.1:80, where the hosts file of the test run points the app's own
 * host names, and waits for the app's worker threads.
 */
public final class TestPages {

	private static final String KEY = "skysports.test.pages";

	/**
	 * The pages by path and query, sent as ISO-8859-1 so that a string can carry an image's bytes.
	 * The map and the server live in the system properties, so that every Robolectric sandbox
	 * shares the one server on port 80.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, String> pages() throws Exception {
		Map<String, String> pages = (Map<String, String>) System.getProperties().get(KEY);
		if (pages == null) {
			final Map<String, String> map = new ConcurrentHashMap<String, String>();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", exchange -> {
				String body = map.get(exchange.getRequestURI().toString());
				byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			server.start();
			System.getProperties().put(KEY, map);
			pages = map;
		}
		return pages;
	}

	public static void serve(String path, String body) throws Exception {
		pages().put(path, body);
	}

	/** The bytes of one of the app's drawables, to serve as an image. */
	public static String png(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/res/drawable/" + name + ".png")), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Builds the activity's own options menu and picks the item, as the menu key and a tap do.
	 */
	public static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
