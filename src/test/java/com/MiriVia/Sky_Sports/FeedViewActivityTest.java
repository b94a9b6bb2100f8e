/*
 * Drives the feed screens under Robolectric. Each activity is started with "URL" and "SHOWAD"
 * extras pointing at pages served by TestPages. Because feeds and thumbnails load off the main
 * thread, the tests poll with TestPages.waitFor before inspecting the rows inside the ScrollView.
 * They then click rows, buttons and menu items, and check which activity is started next or which
 * error dialog is shown. The cases cover opening articles and videos, refresh and settings, a
 * refresh that races thumbnail downloads, network failures, and ESPN article images on every
 * subclass.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import com.MiriVia.Sky_Sports.browser.news_browser;
import com.MiriVia.Sky_Sports.feed_activity.BaseFeedView_Activity;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Headlines;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_MLB;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_NBA;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_NFL;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_NHL;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Normal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedViewActivityTest {

	/**
	 * Two items give four children in the row container, with item rows at even positions. Only
	 * the first item has a thumbnail; the second links to a BBC video.
	 */
	static final String FEED = "<rss><channel><lastBuildDate>Thu, 23 Feb 2012 15:00:50 +0000</lastBuildDate>"
			+ "<item><title>Cup final</title><description>Late winner</description><link>http://localhost/cup</link>"
			+ "<pubDate>Thu, 23 Feb 2012 10:00:50 +0000</pubDate><media:thumbnail url=\"http://localhost/img/cup.png\"/></item>"
			+ "<item><title>VIDEO: Goals</title><description>All the goals</description>"
			+ "<link>http://www.bbc.co.uk/sport/video/1</link><pubDate>Thu, 23 Feb 2012 11:00:50 +0000</pubDate></item>"
			+ "</channel></rss>";

	static <T extends Activity> T start(Class<T> screen, String url, boolean showAd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("URL", url);
		intent.putExtra("SHOWAD", showAd);
		// setup runs the activity through its start-up lifecycle, which begins the feed download.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ViewGroup rows(Activity activity) {
		// The ScrollView's only child is the container that the rows are added to.
		return (ViewGroup) ((ScrollView) activity.findViewById(R.id.ScrollView_FeedView)).getChildAt(0);
	}

	static TextView title(ViewGroup row) {
		// With thumbnails the title sits beside the image, in the row's first child.
		ViewGroup line = (ViewGroup) row.getChildAt(0);
		return (TextView) line.getChildAt(line.getChildCount() - 1);
	}

	static AlertDialog errorShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns the latest dialog only while it is showing and titled "Error", as
		// ShowErrorDialog titles it; otherwise null, so waitFor can poll on it.
		return dialog != null && dialog.isShowing() && "Error".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
	}

	@Test
	public void showsTheFeedWithThumbnailsAndOpensItsItems() throws Exception {
		TestPages.serve("/feeds/view.xml", FEED);
		TestPages.serve("/img/cup.png", TestPages.png("home"));
		FeedViewActivity_Normal view = start(FeedViewActivity_Normal.class, "http://localhost/feeds/view.xml", true);
		TestPages.waitFor(() -> rows(view).getChildCount() == 4);

		ViewGroup cup = (ViewGroup) rows(view).getChildAt(0);
		assertEquals("Cup final", title(cup).getText().toString());
		assertEquals("Late winner", ((TextView) cup.getChildAt(1)).getText().toString());
		// The row's third child must hold some text.
		assertTrue(((TextView) cup.getChildAt(2)).getText().length() > 0);
		ImageView thumbnail = (ImageView) ((ViewGroup) cup.getChildAt(0)).getChildAt(0);
		// The thumbnail arrives asynchronously from /img/cup.png, after the rows are built.
		TestPages.waitFor(() -> thumbnail.getDrawable() != null);

		cup.performClick();
		Intent article = shadowOf(view).getNextStartedActivity();
		assertEquals(news_browser.class.getName(), article.getComponent().getClassName());
		assertEquals("http://localhost/cup", article.getStringExtra("URL"));
		assertEquals("Cup final", article.getStringExtra("PARSER_TITLE"));
		assertTrue(article.getBooleanExtra("ENABLE_NEWSBAR", false));
		// news_browser's static title list holds every item of the feed, so index 1 is the second
		// item.
		assertEquals("VIDEO: Goals", news_browser.m_NewsTitle.get(1));
		// Opening an item marks its title with "(read) ".
		assertEquals("(read) Cup final", title(cup).getText().toString());

		// BBC video opens outside the app.
		rows(view).getChildAt(2).performClick();
		Intent video = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.bbc.co.uk/sport/video/1", video.getDataString());

		view.findViewById(R.id.ButtonExit).performClick();
		assertTrue(view.isFinishing());
	}

	@Test
	public void menuRefreshesAndOpensSettings() throws Exception {
		TestPages.serve("/feeds/menu.xml", FEED);
		FeedViewActivity_Normal view = start(FeedViewActivity_Normal.class, "http://localhost/feeds/menu.xml", true);
		TestPages.waitFor(() -> rows(view).getChildCount() == 4);
		TestPages.serve("/feeds/menu.xml", FEED.replace("</channel>", "<item><title>Extra</title><description>x</description>"
				+ "<link>http://localhost/x</link><pubDate>Thu, 23 Feb 2012 12:00:00 +0000</pubDate></item></channel>"));
		TestPages.menu(view, R.id.menu_refresh);
		TestPages.waitFor(() -> rows(view).getChildCount() == 6);

		TestPages.menu(view, R.id.menu_setting);
		assertEquals(MySetting.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		TestPages.menu(view, R.id.menu_exit);
		assertTrue(view.isFinishing());
	}

	static int thumbnailWidth(Activity view) {
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) rows(view).getChildAt(0)).getChildAt(0)).getChildAt(0);
		// Width of the first row's thumbnail bitmap, or 0 while none is set.
		return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void aRefreshWhileThumbnailsLoadKeepsEachOnItsOwnRow() throws Exception {
		// Each latch holds back its image's response until it is counted down, so the test decides
		// the order in which the thumbnails arrive.
		CountDownLatch oldImage = new CountDownLatch(1);
		CountDownLatch newImage = new CountDownLatch(1);
		TestPages.serve("/feeds/thumbs.xml", FEED.replace("img/cup.png", "img/old.png"));
		TestPages.serve("/img/old.png", TestPages.png("home"));
		TestPages.hold("/img/old.png", oldImage);
		FeedViewActivity_Normal view = start(FeedViewActivity_Normal.class, "http://localhost/feeds/thumbs.xml", true);
		TestPages.waitFor(() -> rows(view).getChildCount() == 4);

		// The refreshed feed points the first row at new.png and adds an item without a date.
		TestPages.serve("/feeds/thumbs.xml", FEED.replace("img/cup.png", "img/new.png").replace("</channel>",
				"<item><title>Extra</title><description>x</description><link>http://localhost/x</link></item></channel>"));
		TestPages.serve("/img/new.png", TestPages.png("sky"));
		TestPages.hold("/img/new.png", newImage);
		TestPages.menu(view, R.id.menu_refresh);
		TestPages.waitFor(() -> rows(view).getChildCount() == 6);
		// The first load's thumbnail arrives after the refresh, then the refreshed one.
		oldImage.countDown();
		// Waits until the stale thumbnail's result is queued on the main looper before releasing
		// the new one.
		TestPages.waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		newImage.countDown();
		TestPages.waitFor(() -> thumbnailWidth(view) != 0);
		// Only the refreshed image's width is accepted, so the stale thumbnail that was delivered
		// first must not stay on the row.
		assertEquals(40, thumbnailWidth(view));
	}

	@Test
	public void aFailedDownloadOrNoNetworkShowsTheNetworkAlert() throws Exception {
		// Nothing is served at this path, so the download fails and the network alert appears.
		FeedViewActivity_Normal view = start(FeedViewActivity_Normal.class, "http://localhost/feeds/none.xml", true);
		TestPages.waitFor(() -> errorShown() != null);
		assertEquals("Please check your network status....", shadowOf(errorShown()).getMessage().toString());
		errorShown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the finish triggered by the OK button takes effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());

		ShadowAlertDialog.reset();
		// With no active network, the screen gives up before fetching, even though the page is
		// served.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TestPages.serve("/feeds/offline.xml", FEED);
		BaseFeedView_Activity offline = start(FeedViewActivity_NBA.class, "http://localhost/feeds/offline.xml", false);
		TestPages.waitFor(() -> errorShown() != null);
		// No rows are built when there is no network.
		assertEquals(0, rows(offline).getChildCount());
	}

	@Test
	public void espnFeedsTakeTheArticleImageAndEverySubclassShowsItsFeed() throws Exception {
		TestPages.serve("/espn/rss/nba/news", FEED.replace("http://localhost/cup", "http://localhost/espn/story"));
		// The story page holds only the og:image meta tag that TryToGetESPNImageURL looks for.
		TestPages.serve("/espn/story", "<meta property=\"og:image\" content=\"http://localhost/img/story.png\">");
		TestPages.serve("/img/story.png", TestPages.png("share"));
		Class<?>[] screens = { FeedViewActivity_Headlines.class, FeedViewActivity_MLB.class, FeedViewActivity_NBA.class,
				FeedViewActivity_NFL.class, FeedViewActivity_NHL.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity view = start((Class<Activity>) screen, "http://localhost/espn/rss/nba/news", false);
			TestPages.waitFor(() -> rows(view).getChildCount() == 4);
			ImageView image = (ImageView) ((LinearLayout) ((ViewGroup) rows(view).getChildAt(0)).getChildAt(0)).getChildAt(0);
			// Each of the five subclasses must load the article's og:image into the first row.
			TestPages.waitFor(() -> image.getDrawable() != null);
			assertNotNull(image.getDrawable());
		}
	}
}
