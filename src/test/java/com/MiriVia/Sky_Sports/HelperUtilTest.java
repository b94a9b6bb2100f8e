/*
 * Checks the static helpers in HelperUtil under Robolectric: entity decoding, mobile-address
 * rewriting, scraping live links and football headings from pages, image fetching, and the
 * settings, connectivity, cache and error-dialog helpers. Each network test first hands page text
 * to TestPages.serve, then expects the helper to return what that text holds. Each uses an address
 * on port 1 as the failing fetch, where the helper is expected to give null or a marker. The last
 * test changes preferences, the connectivity shadow and the cache of one application, so its steps
 * depend on running in the order written.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilTest {

	/**
	 * The Robolectric application, used as the Context for the settings, network, cache and dialog
	 * helpers. JUnit builds a new test instance for each test method.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void htmlTransferTurnsEntitiesBackIntoCharacters() {
		// Both quote forms, &#39; and &apos;, decode to the same apostrophe, and the literal <b>,
		// which has no entity, passes through unchanged.
		assertEquals("<img src=\"a.jpg\" alt='x' title='y'> & <b>", HelperUtil.htmlTransfer(
				"&lt;img src=&quot;a.jpg&quot; alt=&#39;x&#39; title=&apos;y&apos;&gt; &amp; <b>"));
		// An escaped entity stays one level escaped.
		assertEquals("&lt;", HelperUtil.htmlTransfer("&amp;lt;"));
	}

	@Test
	public void mobileAddressesAreGivenOnlyForEspnAndYahooLinks() {
		// Both the bare host and the sports. subdomain map to the m. host, keeping the path and
		// query.
		assertEquals("http://m.espn.go.com/nba/news/story?id=1", HelperUtil.GetESPNMobileURL("http://espn.go.com/nba/news/story?id=1"));
		assertEquals("http://m.espn.go.com/nfl/news/story?id=2", HelperUtil.GetESPNMobileURL("http://sports.espn.go.com/nfl/news/story?id=2"));
		// Null means no rewrite is offered, and that includes an address already on the mobile
		// host.
		assertNull(HelperUtil.GetESPNMobileURL("http://m.espn.go.com/nba/"));
		// Here m. is put in front of the whole sports host rather than replacing a subdomain.
		assertEquals("http://m.sports.yahoo.com/nba/news", HelperUtil.GetYahooMobileURL("http://sports.yahoo.com/nba/news"));
		assertNull(HelperUtil.GetYahooMobileURL("http://www.skysports.com/football"));
	}

	@Test
	public void liveLinksAreFoundWithAbsoluteAddresses() throws Exception {
		// The section's own link is not a live link and is expected to be skipped. The second link
		// is relative and has a <b> tag inside its text, and the third is absolute.
		TestPages.serve("/sport/0/rugby/", "<html><a href=\"/sport/0/rugby/\">Rugby</a>"
				+ "<a class=\"x\" href=\"/sport/live/rugby/1\"><b>Six Nations</b> live</a>"
				+ "<a href=\"http://www.bbc.co.uk/sport/live/rugby/2\">Super League</a></html>");
		LiveData live = HelperUtil.GetAllLive("http://www.bbc.co.uk/sport/0/rugby/");
		assertEquals(Arrays.asList("Six Nations live", "Super League"), live.m_Title);
		assertEquals(Arrays.asList("http://www.bbc.co.uk/sport/live/rugby/1", "http://www.bbc.co.uk/sport/live/rugby/2"), live.m_Url);
		// GetBBCMainLive gives the first live link of the same page.
		assertEquals("http://www.bbc.co.uk/sport/live/rugby/1", HelperUtil.GetBBCMainLive("http://www.bbc.co.uk/sport/0/rugby/"));

		// A page with only non-live links gives an empty LiveData rather than null, while
		// GetBBCMainLive gives null.
		TestPages.serve("/sport/0/golf/", "<html><a href=\"/sport/0/golf/results\">Results</a></html>");
		assertTrue(HelperUtil.GetAllLive("http://www.bbc.co.uk/sport/0/golf/").m_Url.isEmpty());
		assertNull(HelperUtil.GetBBCMainLive("http://www.bbc.co.uk/sport/0/golf/"));

		// A failed fetch gives null from both calls, unlike the empty list a page with no live
		// links gives, so callers can tell the two cases apart.
		assertNull(HelperUtil.GetAllLive("http://localhost:1/sport/"));
		assertNull(HelperUtil.GetBBCMainLive("http://localhost:1/sport/"));
	}

	@Test
	public void todaysFootballGivesTheHeadingsOrTheReloadMarker() throws Exception {
		// Headings are the text of each <h2>, including one wrapped in a link. The <p> is ignored,
		// and a heading holding only a space is dropped.
		TestPages.serve("/football/today", "<h2 class=\"c\"><a href=\"/1\">Premier League</a></h2><p>1-0</p><h2>FA Cup</h2><h2> </h2>");
		// GetTodayFootball reads its address from this system property. It is cleared in finally
		// so the setting cannot reach later tests.
		System.setProperty("skysports.todayfootball", "http://localhost/football/today");
		try {
			assertEquals(Arrays.asList("Premier League", "FA Cup"), HelperUtil.GetTodayFootball());
			System.setProperty("skysports.todayfootball", "http://localhost:1/football/today");
			// A failed fetch gives a list holding the single marker BruceReload rather than an
			// empty list or null.
			assertEquals(Arrays.asList("BruceReload"), HelperUtil.GetTodayFootball());
		} finally {
			System.clearProperty("skysports.todayfootball");
		}
	}

	@Test
	public void espnImageAndWebImageAreFetched() throws Exception {
		// The story page's og:image meta content is returned as the image address, and the plain
		// page has no such tag, so it gives null.
		TestPages.serve("/nba/story", "<head><meta property=\"og:image\" content=\"http://localhost/img/nba.png\"/></head>");
		TestPages.serve("/nba/plain", "<head><title>No image</title></head>");
		TestPages.serve("/img/nba.png", TestPages.png("home"));
		assertEquals("http://localhost/img/nba.png", HelperUtil.TryToGetESPNImageURL("http://localhost/nba/story"));
		assertNull(HelperUtil.TryToGetESPNImageURL("http://localhost/nba/plain"));
		// LoadWebImage decodes the fetched bytes into a bitmap, and the test expects the served
		// picture to be 64 pixels wide.
		assertEquals(64, HelperUtil.LoadWebImage("http://localhost/img/nba.png").getWidth());
		// A failed image fetch gives null rather than throwing.
		assertNull(HelperUtil.LoadWebImage("http://localhost:1/img/nba.png"));
	}

	@Test
	public void settingsNetworkCacheAndErrorDialog() throws Exception {
		// SP_FullScreen counts as off while unset, and IsFullScreen reads it from the default
		// shared preferences.
		assertFalse(HelperUtil.IsFullScreen(app));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SP_FullScreen", true).commit();
		assertTrue(HelperUtil.IsFullScreen(app));

		assertTrue(HelperUtil.HasNetConnection(app));
		// Robolectric starts with an active network, and clearing the shadow's active network info
		// makes HasNetConnection report false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(HelperUtil.HasNetConnection(app));

		// A nested folder holding a file checks that ClearCache also removes subfolders and leaves
		// the cache directory empty.
		File folder = new File(app.getCacheDir(), "web");
		folder.mkdirs();
		Files.write(new File(folder, "page").toPath(), new byte[] {1});
		HelperUtil.ClearCache(app);
		assertEquals(0, app.getCacheDir().listFiles().length);

		// The shadow keeps the latest AlertDialog, so the title Error and the message passed in
		// can be read back.
		HelperUtil.ShowErrorDialog(app, "Broken");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("Broken", shadowOf(dialog).getMessage().toString());
	}
}
