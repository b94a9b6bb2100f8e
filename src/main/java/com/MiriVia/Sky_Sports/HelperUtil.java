package com.MiriVia.Sky_Sports;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Static helpers that the screens share: settings, network state, dialogs, page fetches and the
 * address rewrites. Every fetch blocks, so call them off the UI thread.
 */
public class HelperUtil {

	/**
	 * Today's football results page. The system property "skysports.todayfootball" points it at
	 * another address, such as a test server on this machine.
	 */
	static final String TODAY_FOOTBALL_URL = "http://news.bbc.co.uk/sport2/mobile/football/results/default.stm";

	/**
	 * Empties the app's cache folder.
	 */
	public static void ClearCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				deleteAll(f);
			}
		}
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	/**
	 * The full-screen choice of the settings screen.
	 */
	public static boolean IsFullScreen(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SP_FullScreen", false);
	}

	/**
	 * Turns the entities that feeds escape their HTML with back into characters. "&amp;" goes last,
	 * so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	public static String htmlTransfer(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
	}

	public static boolean HasNetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void ShowErrorDialog(Context context, String message) {
		new AlertDialog.Builder(context).setIcon(R.drawable.error).setTitle("Error").setMessage(message)
				.setPositiveButton("OK", null).create().show();
	}

	/**
	 * Returns null when the download or the decoding fails.
	 */
	public static Bitmap LoadWebImage(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The main image of an ESPN article: the page's og:image meta tag, or null.
	 */
	public static String TryToGetESPNImageURL(String url) {
		String meta = MyDialog.Util.subString(MyDialog.Util.CheckUpdate(url), "<meta property=\"og:image\"", ">");
		return MyDialog.Util.subString(meta, "content=\"", "\"");
	}

	/**
	 * The mobile-site address of an ESPN article, or null for any other link.
	 */
	public static String GetESPNMobileURL(String url) {
		if (url.contains("://espn.go.com/") || url.contains("://sports.espn.go.com/")) {
			return url.replace("://sports.espn.go.com/", "://m.espn.go.com/").replace("://espn.go.com/", "://m.espn.go.com/");
		}
		return null;
	}

	/**
	 * The mobile-site address of a Yahoo sports article, or null for any other link.
	 */
	public static String GetYahooMobileURL(String url) {
		if (url.contains("://sports.yahoo.com/")) {
			return url.replace("://sports.yahoo.com/", "://m.sports.yahoo.com/");
		}
		return null;
	}

	/**
	 * The absolute address of the first live-text page that the page links to, or null.
	 */
	public static String GetBBCMainLive(String url) {
		LiveData data = GetAllLive(url);
		if (data == null || data.m_Url.isEmpty()) {
			return null;
		}
		return data.m_Url.get(0);
	}

	/**
	 * Every link of the page whose address holds "/live/", with its text and absolute address, in
	 * page order. Null when the fetch fails.
	 */
	public static LiveData GetAllLive(String url) {
		String page = MyDialog.Util.CheckUpdate(url);
		if (page == null) {
			return null;
		}
		LiveData data = new LiveData();
		int pos = page.indexOf("<a ");
		while (pos != -1) {
			int end = page.indexOf("</a>", pos);
			if (end == -1) {
				break;
			}
			String anchor = page.substring(pos, end);
			String href = MyDialog.Util.subString(anchor, "href=\"", "\"");
			if (href != null && href.contains("/live/")) {
				try {
					data.m_Url.add(new URL(new URL(url), href).toString());
					data.m_Title.add(stripTags(anchor.substring(anchor.indexOf('>') + 1)));
				} catch (Exception e) {
				}
			}
			pos = page.indexOf("<a ", end);
		}
		return data;
	}

	/**
	 * Today's competition titles, the text of each h2 heading of the results page in page order.
	 * When the fetch fails, the one entry "BruceReload", which SaveTodayFootball does not save.
	 */
	public static ArrayList<String> GetTodayFootball() {
		ArrayList<String> titles = new ArrayList<String>();
		String page = MyDialog.Util.CheckUpdate(System.getProperty("skysports.todayfootball", TODAY_FOOTBALL_URL));
		if (page == null) {
			titles.add("BruceReload");
			return titles;
		}
		int pos = page.indexOf("<h2");
		while (pos != -1) {
			int end = page.indexOf("</h2>", pos);
			if (end == -1) {
				break;
			}
			String title = stripTags(page.substring(page.indexOf('>', pos) + 1, end));
			if (title.length() > 0) {
				titles.add(title);
			}
			pos = page.indexOf("<h2", end);
		}
		return titles;
	}

	private static String stripTags(String html) {
		return html.replaceAll("<[^>]*>", "").trim();
	}
}
