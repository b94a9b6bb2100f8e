/*
 * Opens ScrollView_List1 with the title and URL array ids the tabs pass, then finds rows by their
 * shown text and taps, long-presses or sends keys to them. Each check is on which activity an
 * action starts and with what extras. A row is taken to be a LinearLayout whose first child is the
 * icon and whose second is the title TextView, and every helper relies on that shape. Network rows
 * read pages given to TestPages, and the test waits with TestPages.waitFor for the background
 * fetch. The favourites store and the day's football list persist between starts within a test.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.browser.ESPN_Browser;
import com.MiriVia.Sky_Sports.browser.RingtoneBookmarks;
import com.MiriVia.Sky_Sports.browser.news_browser;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Normal;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewList1Test {

	/**
	 * Title and URL are resource ids of string arrays, not strings, and the rows come from those
	 * arrays.
	 */
	static ScrollView_List1 start(int title, int url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollView_List1.class);
		intent.putExtra("Title", title);
		intent.putExtra("URL", url);
		return Robolectric.buildActivity(ScrollView_List1.class, intent).setup().get();
	}

	static ViewGroup list(ScrollView_List1 activity) {
		return (ViewGroup) ((ScrollView) activity.findViewById(R.id.ScrollView_List)).getChildAt(0);
	}

	/** The row whose shown title is this text. */
	static LinearLayout row(ViewGroup list, String text) {
		// Children are scanned in order and the first match is returned, so with duplicate titles
		// the first row wins. Views of any other shape fail the checks and are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 1
					&& ((LinearLayout) child).getChildAt(1) instanceof TextView
					&& text.equals(((TextView) ((LinearLayout) child).getChildAt(1)).getText().toString())) {
				return (LinearLayout) child;
			}
		}
		// Throwing rather than returning null lets a bare row(...) call act as an assertion that
		// the row exists.
		throw new AssertionError("no row " + text);
	}

	static int icon(LinearLayout row) {
		// The icon is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	static Intent tap(ScrollView_List1 activity, String text) {
		row(list(activity), text).performClick();
		// getNextStartedActivity consumes the queued intent and gives null when the tap started
		// nothing, as with the live-text row.
		return shadowOf(activity).getNextStartedActivity();
	}

	@After
	public void clearSetting() {
		// The today's football address is a system property, so it is cleared after each test to
		// keep one test's page from reaching the next.
		System.clearProperty("skysports.todayfootball");
	}

	@Test
	public void rowsFollowTheirMarkersAndOpenTheirScreens() {
		ScrollView_List1 football = start(R.array.Football, R.array.FootballURLS);
		ViewGroup list = list(football);
		// The "mark-url" row is a header with the arrow.
		assertEquals("Football", ((TextView) ((LinearLayout) list.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals(R.drawable.sky, icon(row(list, "Premier League")));
		assertEquals(R.drawable.score, icon(row(list, "Live Score")));

		Intent feed = tap(football, "Premier League");
		assertEquals(FeedViewActivity_Normal.class.getName(), feed.getComponent().getClassName());
		// Feed rows open FeedViewActivity_Normal with SHOWAD on and the RSS address as URL.
		assertTrue(feed.getBooleanExtra("SHOWAD", false));
		assertEquals("http://www.skysports.com/rss/0,20514,11661,00.xml", feed.getStringExtra("URL"));

		Intent page = tap(football, "Live Score");
		assertEquals(news_browser.class.getName(), page.getComponent().getClassName());
		// Web page rows open news_browser with volume-key scrolling turned on.
		assertTrue(page.getBooleanExtra("VOLUME_SCROLL", false));
		assertEquals("http://news.bbc.co.uk/sport2/mobile/football/results/default.stm", page.getStringExtra("URL"));

		Intent espn = tap(football, "Soccer Scores");
		assertEquals(ESPN_Browser.class.getName(), espn.getComponent().getClassName());
		// This ESPN_Browser row has no HideLink extra, while the More list's Sports Blog row sets
		// it true.
		assertFalse(espn.hasExtra("HideLink"));

		ScrollView_List1 more = start(R.array.More, R.array.MoreURLS);
		Intent blog = tap(more, "Sports Blog");
		assertEquals(ESPN_Browser.class.getName(), blog.getComponent().getClassName());
		assertTrue(blog.getBooleanExtra("HideLink", false));
		ViewGroup headlines = list(start(R.array.Headlines_Olympic, R.array.Headlines__OlympicUrls));
		assertEquals(R.drawable.london2012, icon(row(headlines, "London 2012 Olympics")));
		assertEquals(R.drawable.bbc, icon(row(headlines, "Sport Headlines")));
	}

	@Test
	public void sourceSwitchesVolumeKeysAndMenu() {
		ScrollView_List1 more = start(R.array.More, R.array.MoreURLS);
		// Each source switch rebuilds the list: after SKY it holds Premier League, and after BBC
		// it holds Cricket among six children.
		more.findViewById(R.id.tv_SKY).performClick();
		row(list(more), "Premier League");
		more.findViewById(R.id.tv_BBC).performClick();
		row(list(more), "Cricket");
		assertEquals(6, list(more).getChildCount());

		ScrollView sv = (ScrollView) more.findViewById(R.id.ScrollView_List);
		View root = more.getWindow().getDecorView();
		// The window is laid out at 480x200 so the list can be taller than the scroll view, which
		// gives a volume-down press room to scroll.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 200);
		assertTrue(more.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(sv.getScrollY() > 0);

		TestPages.menu(more, R.id.menu_setting);
		assertEquals(MySetting.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		TestPages.menu(more, R.id.menu_exit);
		assertTrue(more.isFinishing());
	}

	static void addToFavourite(ScrollView_List1 activity, String text) {
		// The row's createContextMenu fills a ContextMenuBuilder. Its first item is then sent to
		// onMenuItemSelected as a context-menu choice, the path a long press takes.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		row(list(activity), text).createContextMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("Add to favorite.", item.getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
	}

	@Test
	public void longPressAddsTheRowToFavouritesOnce() {
		ScrollView_List1 rugby = start(R.array.Rugby, R.array.RugbyURLS);
		assertTrue(row(list(rugby), "Rugby League").isLongClickable());
		addToFavourite(rugby, "Rugby League");
		assertEquals("Add favorite successfully!", ShadowToast.getTextOfLatestToast());
		RingtoneBookmarks store = new RingtoneBookmarks(rugby, "MiriVia_Favourite_Bookmarks");
		// The stored name is the source prefix and the row title joined by a hyphen, and the
		// address is the row's feed URL.
		assertEquals("BBC-Rugby League", store.bookmarks[0].Name);
		assertEquals("http://newsrss.bbc.co.uk/rss/sportonline_uk_edition/rugby_league/rss.xml", store.bookmarks[0].UriAddress);

		addToFavourite(rugby, "Rugby League");
		assertEquals("Error! Favorite duplicated.", ShadowToast.getTextOfLatestToast());

		// Forty-nine more entries bring the store to 50, the limit the next toast names.
		for (int i = 1; i < 50; i++) {
			store.Insert("Page " + i, "http://localhost/" + i);
		}
		// The store was filled through a second RingtoneBookmarks object, and onResume runs before
		// the next add.
		rugby.onResume();
		addToFavourite(rugby, "Rugby Union");
		assertEquals("Error, No Space - You can only store 50 favorites.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveTextListsTheLiveLinksOfTheChosenSport() throws Exception {
		TestPages.serve("/sport/0/football/", "<a href=\"/sport/live/football/7\">Arsenal v Chelsea</a><a href=\"/sport/0/football/table\">Table</a>");
		ScrollView_List1 headlines = start(R.array.Headlines_Olympic, R.array.Headlines__OlympicUrls);
		// The live-text row starts nothing directly. Instead it shows a chooser titled Which Sport
		// Live?, whose items pick the sport page to scan.
		assertNull(tap(headlines, "Sportsday Live Text"));
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Which Sport Live?", chooser.getTitle().toString());
		chooser.clickOnItem(0);
		// Choosing an item fetches the sport page in the background, so the test waits until an
		// activity start is queued.
		TestPages.waitFor(() -> shadowOf(headlines).peekNextStartedActivity() != null);

		Intent intent = shadowOf(headlines).getNextStartedActivity();
		// The result is another ScrollView_List1 in bookmark mode under the name Live_Bookmarks,
		// and it lists the links that were found.
		assertTrue(intent.getBooleanExtra("BOOKMARK_MODE", false));
		assertEquals("Live_Bookmarks", intent.getStringExtra("BOOKMARK_NAME"));
		ScrollView_List1 live = Robolectric.buildActivity(ScrollView_List1.class, intent).setup().get();
		Intent page = tap(live, "Arsenal v Chelsea");
		assertEquals(news_browser.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.bbc.co.uk/sport/live/football/7", page.getStringExtra("URL"));
		addToFavourite(live, "Arsenal v Chelsea");
		RingtoneBookmarks favourites = new RingtoneBookmarks(live, "MiriVia_Favourite_Bookmarks");
		// A favourite added in bookmark mode gets the prefix website in front of its title, unlike
		// the source prefix list rows get.
		assertEquals("websiteArsenal v Chelsea", favourites.bookmarks[0].Name);
		assertEquals("http://www.bbc.co.uk/sport/live/football/7", favourites.bookmarks[0].UriAddress);
		live.findViewById(R.id.btn_exit).performClick();
		assertTrue(live.isFinishing());

		// A sport with no live link says so.
		TestPages.serve("/sport/0/cricket/", "<a href=\"/sport/0/cricket/scores\">Scores</a>");
		tap(headlines, "Sportsday Live Text");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The Error dialog appears only after the background fetch, so the test polls its title.
		// String.valueOf keeps a missing title from throwing while it waits.
		TestPages.waitFor(() -> "Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertEquals("Can't find any live match or breaking news now, please check later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	static ViewGroup strip(ScrollView_List1 activity) {
		// In the today's football list, child 1 is a horizontal scroller whose first child holds
		// one tile per competition.
		HorizontalScrollView scroll = (HorizontalScrollView) list(activity).getChildAt(1);
		return (ViewGroup) scroll.getChildAt(0);
	}

	static String tile(ViewGroup strip, int i) {
		return ((TextView) strip.getChildAt(i).findViewById(R.id.TV_Inside01)).getText().toString();
	}

	@Test
	public void todaysFootballStripMatchesResultsAndIsKeptForTheDay() throws Exception {
		TestPages.serve("/today1", "<h2>Barclays Premier League</h2><h2>Scottish Division One</h2><h2>Friendly</h2>");
		System.setProperty("skysports.todayfootball", "http://localhost/today1");
		ScrollView_List1 headlines = start(R.array.Headlines, R.array.Headlines_Urls);
		// The strip is filled after a background fetch, so the test waits until the list has more
		// than three children.
		TestPages.waitFor(() -> list(headlines).getChildCount() > 3);

		ViewGroup list = list(headlines);
		assertEquals("Today's Football", ((TextView) list.getChildAt(0).findViewById(R.id.TV_TodayFootball_Title)).getText().toString());
		ViewGroup strip = strip(headlines);
		// Friendly gets no tile, so three headings give two tiles.
		assertEquals(2, strip.getChildCount());
		assertEquals("Barclays Premier League", tile(strip, 0));
		assertEquals("Scottish Division One", tile(strip, 1));
		// The headlines follow the strip.
		row(list, "Top Stories");

		strip.getChildAt(1).performClick();
		Intent result = shadowOf(headlines).getNextStartedActivity();
		assertEquals(news_browser.class.getName(), result.getComponent().getClassName());
		// A tile opens news_browser at the results page for its competition.
		assertEquals("http://news.bbc.co.uk/sport2/mobile/football/scottish/division_one/results/default.stm", result.getStringExtra("URL"));
		strip.getChildAt(0).performClick();
		assertTrue(shadowOf(headlines).getNextStartedActivity().getBooleanExtra("ENABLE_NEWSBAR", false));

		// The list is kept for the day: a new start shows it without fetching.
		TestPages.serve("/today1", "<h2>Championship</h2>");
		ScrollView_List1 again = start(R.array.Headlines, R.array.Headlines_Urls);
		TestPages.waitFor(() -> list(again).getChildCount() > 3);
		// There are still two tiles, though the page now lists only Championship, because the list
		// stored for the day was used instead of a new fetch.
		assertEquals(2, strip(again).getChildCount());

		// Refresh fetches it again and refills the strip in place.
		int rows = list(again).getChildCount();
		// The refresh image sits in the header row, and the wait ends when the strip shows the
		// single new tile.
		list(again).getChildAt(0).findViewById(R.id.IV_TodayFootball_Refresh).performClick();
		TestPages.waitFor(() -> strip(again).getChildCount() == 1);
		assertEquals("Championship", tile(strip(again), 0));
		// The row count is unchanged, so refresh replaces the tiles in place rather than adding
		// another strip.
		assertEquals(rows, list(again).getChildCount());
	}
}
