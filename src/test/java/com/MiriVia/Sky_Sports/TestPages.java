package com.MiriVia.Sky_Sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Window;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.fakes.RoboMenu;

/**
 * Serves test pages on 127.0.0.1, ports 80 and 443, where the hosts file of the test run points
 * the app's own host names, and waits for the app's worker threads.
 */
public final class TestPages {

	private static final String KEY = "skysports.test.pages";

	/**
	 * The pages by path and query, sent as ISO-8859-1 so that a string can carry an image's bytes:
	 * those served on port 80, and those served over HTTPS on port 443 under the certificate that
	 * the build makes for the test run. The maps and the servers live in the system properties, so
	 * that every Robolectric sandbox shares the one pair of servers.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, String> pages(boolean secure) throws Exception {
		if (System.getProperties().get(KEY) == null) {
			Map<String, String> map = new ConcurrentHashMap<String, String>();
			Map<String, String> secureMap = new ConcurrentHashMap<String, String>();
			Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", handler(map, held));
			// A held page keeps only its own answer waiting.
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			HttpsServer secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("target/test-tls.p12")) {
				keys.load(in, "testpass".toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, "testpass".toCharArray());
			// Conscrypt, which Robolectric puts first among the providers: the JDK's own TLS engine
			// fails to start beside it.
			SSLContext tls = SSLContext.getInstance("TLS", "Conscrypt");
			tls.init(keyManagers.getKeyManagers(), null, null);
			secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
			secureServer.createContext("/", handler(secureMap, held));
			secureServer.start();
			System.getProperties().put(KEY + ".secure", secureMap);
			System.getProperties().put(KEY + ".held", held);
			System.getProperties().put(KEY, map);
		}
		return (Map<String, String>) System.getProperties().get(secure ? KEY + ".secure" : KEY);
	}

	static HttpHandler handler(Map<String, String> map, Map<String, CountDownLatch> held) {
		return exchange -> {
			String path = exchange.getRequestURI().toString();
			CountDownLatch latch = held.get(path);
			if (latch != null) {
				try {
					latch.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			String body = map.get(path);
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		};
	}

	public static void serve(String path, String body) throws Exception {
		pages(false).put(path, body);
	}

	/** Serves the page over HTTPS only. */
	public static void serveSecure(String path, String body) throws Exception {
		pages(true).put(path, body);
	}

	/** Holds the answer for this path until the latch is released. */
	@SuppressWarnings("unchecked")
	public static void hold(String path, CountDownLatch latch) throws Exception {
		pages(false);
		((Map<String, CountDownLatch>) System.getProperties().get(KEY + ".held")).put(path, latch);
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
