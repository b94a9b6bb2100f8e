/*
 * Robolectric tests that drive ESPN_Browser and BookmarkManager through their views, dialogs and
 * options menu, then read the web view's shadow to see what was loaded, reloaded or navigated. The
 * helpers start the activity from an intent, reach the shadow of its BruceWebView, and click a
 * view or a dialog button. Every click is followed by idling the main looper, so work the click
 * posts has run before the assertions. The dialog helpers always act on the latest alert dialog,
 * so a test must open a dialog before it presses its buttons. Stored bookmarks are read back
 * through a second RingtoneBookmarks on the same store name.
 */
package com.MiriVia.Sky_Sports.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.R;
import com.MiriVia.Sky_Sports.TestPages;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ESPN_BrowserTest {

	/**
	 * setup() creates, starts and resumes the activity. A null url leaves the "URL" extra out,
	 * which lets the saved-state test see the browser fall back to its saved page. HideLink is
	 * always put, false included.
	 */
	static ActivityController<ESPN_Browser> start(String url, boolean hideLink) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ESPN_Browser.class);
		if (url != null) {
			intent.putExtra("URL", url);
		}
		intent.putExtra("HideLink", hideLink);
		return Robolectric.buildActivity(ESPN_Browser.class, intent).setup();
	}

	/**
	 * The cast to BruceWebView gives a shadow that records loads, reloads and the history the test
	 * pushes.
	 */
	static ShadowWebView web(ESPN_Browser browser) {
		return shadowOf((BruceWebView) browser.findViewById(R.id.wv));
	}

	/**
	 * Idling after the click runs whatever the handler posted, so the next assertion sees its
	 * effect.
	 */
	static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the most recently created alert dialog, even one already dismissed, so it is only
	 * meaningful right after an action that opens one.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The button is one of the DialogInterface BUTTON_ constants.
	 */
	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsTheUrlAndNavigatesWithHomePrevNextAndTheSportsChooser() {
		ESPN_Browser browser = start("http://m.espn.go.com/nba/", false).get();
		ShadowWebView web = web(browser);
		assertEquals("http://m.espn.go.com/nba/", web.getLastLoadedUrl());
		View prev = browser.findViewById(R.id.IV_Prev);
		View next = browser.findViewById(R.id.IV_Next);

		// Two pushed entries leave one page behind the current one and none ahead, so after the
		// refresh click Prev must be enabled and Next disabled.
		web.pushEntryToHistory("http://m.espn.go.com/nba/");
		web.pushEntryToHistory("http://m.espn.go.com/nba/scores");
		click(browser, R.id.IV_Refresh);
		assertEquals(1, web.getReloadInvocations());
		assertTrue(prev.isEnabled());
		assertFalse(next.isEnabled());
		// Going back reverses this: nothing is behind and one page is ahead.
		click(browser, R.id.IV_Prev);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
		click(browser, R.id.IV_Next);
		assertTrue(prev.isEnabled());

		// Home loads a fixed start address rather than the section currently shown.
		click(browser, R.id.IV_Home);
		assertEquals("http://mobile.nbcsports.com/", web.getLastLoadedUrl());

		// In the sports chooser, item 1 loads another section's URL and item 2 closes the browser.
		click(browser, R.id.tv_Sports);
		assertEquals("Select Sports", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("http://m.espn.go.com/nfl/", web.getLastLoadedUrl());
		click(browser, R.id.tv_Sports);
		shadowOf(dialog()).clickOnItem(2);
		assertTrue(browser.isFinishing());

		// With HideLink true the sports label reads " EXIT ", spaces included, and a tap finishes
		// the activity instead of opening the chooser.
		ESPN_Browser blog = start("http://www.bbc.co.uk/blogs/sport/", true).get();
		assertEquals(" EXIT ", ((TextView) blog.findViewById(R.id.tv_Sports)).getText().toString());
		click(blog, R.id.tv_Sports);
		assertTrue(blog.isFinishing());
	}

	@Test
	public void bookmarksAreAddedChosenAndDeletedInTheManager() {
		ESPN_Browser browser = start("http://m.espn.go.com/nba/", false).get();
		web(browser).pushEntryToHistory("http://m.espn.go.com/nba/");
		// Each pass takes the same route: the neutral button opens the add dialog, and its title
		// field is filled before confirming. The second pass must be refused as a duplicate.
		for (int i = 0; i < 2; i++) {
			click(browser, R.id.IV_Bookmark);
			press(DialogInterface.BUTTON_NEUTRAL);
			((EditText) dialog().findViewById(R.id.ET_addbookmark_title)).setText("NBA home");
			press(DialogInterface.BUTTON_POSITIVE);
		}
		// Only the latest toast is checked, and slot 0 still holds the first add, so the duplicate
		// did not overwrite it.
		assertEquals(browser.getString(R.string.Duplicate), ShadowToast.getTextOfLatestToast());
		// A second store object on the browser's store name reads what the activity saved, which
		// checks persistence from outside the activity.
		RingtoneBookmarks store = new RingtoneBookmarks(browser, "MiriVia_ESPN_Bookmarks");
		assertEquals("NBA home", store.bookmarks[0].Name);
		assertEquals("http://m.espn.go.com/nba/", store.bookmarks[0].UriAddress);
		// This entry is written behind the activity's back, so m_bookmarks.ReadAll() is needed
		// before the bookmark dialog can list it.
		store.Insert("NFL", "http://m.espn.go.com/nfl/");
		browser.m_bookmarks.ReadAll();

		// Going Home first means the page shown before the pick differs from the bookmark's
		// address, so the later URL check proves the pick loaded it.
		click(browser, R.id.IV_Home);
		click(browser, R.id.IV_Bookmark);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("http://m.espn.go.com/nfl/", web(browser).getLastLoadedUrl());
		click(browser, R.id.IV_Bookmark);
		// With the bookmark dialog open, the positive button asks for the manager. The started
		// intent is captured here, not launched.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent manage = shadowOf(browser).getNextStartedActivity();
		assertEquals(BookmarkManager.class.getName(), manage.getComponent().getClassName());

		// The manager is built from the captured intent and lists the same two entries the store
		// holds.
		BookmarkManager manager = Robolectric.buildActivity(BookmarkManager.class, manage).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.ListView01);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("NFL", list.getAdapter().getItem(1));
		// Tapping row 0 asks to delete it. The dialog title is the DeleteBookmark string with the
		// bookmark's name on a new line.
		shadowOf(list).performItemClick(0);
		assertEquals(manager.getString(R.string.DeleteBookmark) + "\nNBA home", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("NFL", list.getAdapter().getItem(0));
		// Deleting clears bSaved on slot 0 instead of moving NFL down. The store keeps its slots,
		// while the list shows only the saved ones.
		store.ReadAll();
		assertFalse(store.bookmarks[0].bSaved);
		assertTrue(store.bookmarks[1].bSaved);

		// With a store named, that one is managed; No keeps the bookmark.
		RingtoneBookmarks mine = new RingtoneBookmarks(browser, "SKYSPORT_BOOKMARK");
		// Three entries fill slots 0 to 2, two of them sharing the name Mine.
		mine.Insert("Mine", "http://localhost/mine");
		mine.Insert("Other", "http://localhost/other");
		mine.Insert("Mine", "http://localhost/mine2");
		BookmarkManager other = Robolectric.buildActivity(BookmarkManager.class,
				new Intent(browser, BookmarkManager.class).putExtra("BOOKMARK", "SKYSPORT_BOOKMARK")).setup().get();
		ListView otherList = (ListView) other.findViewById(R.id.ListView01);
		// The negative button dismisses the dialog and all three rows remain.
		shadowOf(otherList).performItemClick(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, otherList.getAdapter().getCount());
		// Of two bookmarks with one name, the chosen one goes.
		shadowOf(otherList).performItemClick(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mine", otherList.getAdapter().getItem(0));
		assertEquals("Other", otherList.getAdapter().getItem(1));
	}

	/**
	 * Item 0 of the interval list starts auto-refresh: a wake lock is held and the refresh icon
	 * switches to the autorefresh drawable.
	 */
	@Test
	public void autoRefreshHoldsOneWakeLockReloadsAndStops() {
		ActivityController<ESPN_Browser> controller = start("http://m.espn.go.com/nba/", false);
		ESPN_Browser browser = controller.get();
		TestPages.menu(browser, R.id.menu_autorefresh);
		assertEquals("Refresh Interval", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(0);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(R.drawable.autorefresh, shadowOf(((ImageView) browser.findViewById(R.id.IV_Refresh)).getDrawable()).getCreatedFromResId());

		// Asking again keeps the one lock.
		browser.StartAutoRefresh();
		// A second StartAutoRefresh must reuse the held lock, so the latest wake lock created is
		// still this same object.
		assertSame(lock, ShadowPowerManager.getLatestWakeLock());
		// Advancing the clock 31 seconds must give exactly one reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, web(browser).getReloadInvocations());

		// Pausing releases it, resuming takes it again.
		controller.pause();
		// Pausing releases the lock.
		assertFalse(lock.isHeld());
		controller.resume();
		// Resuming creates and acquires a new lock object rather than reacquiring the old one.
		assertNotSame(lock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Picking the menu item while refresh runs stops it and releases the lock. A further 61
		// seconds leave the reload count at 1.
		TestPages.menu(browser, R.id.menu_autorefresh);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, web(browser).getReloadInvocations());
		// Releasing with no lock held does nothing.
		browser.StopAutoRefresh();
	}

	@Test
	public void autohideFullScreenHelpReportAndSavedState() {
		ActivityController<ESPN_Browser> controller = start("http://m.espn.go.com/nfl/", false);
		ESPN_Browser browser = controller.get();
		BruceWebView wv = (BruceWebView) browser.findViewById(R.id.wv);
		View toolbar = browser.findViewById(R.id.LinearLayout01);

		// onScrollChanged takes the new then the old position. Moving from 0 to 400 is a scroll
		// down, and it leaves the toolbar visible while autohide is off.
		wv.onScrollChanged(0, 400, 0, 0);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		// menu_navigator turns autohide on. A downward scroll now hides the toolbar and an upward
		// one (400 back to 0) shows it.
		TestPages.menu(browser, R.id.menu_navigator);
		wv.onScrollChanged(0, 400, 0, 0);
		assertEquals(View.GONE, toolbar.getVisibility());
		wv.onScrollChanged(0, 0, 0, 400);
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		// The browser starts in full screen, and the menu item clears the flag.
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		TestPages.menu(browser, R.id.menu_fullscreen);
		assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TestPages.menu(browser, R.id.menu_help);
		assertEquals(browser.getString(R.string.upgrade_title), shadowOf(dialog()).getTitle().toString());
		// Report starts a SENDTO intent whose data is a mailto address.
		TestPages.menu(browser, R.id.menu_report);
		Intent report = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, report.getAction());
		assertEquals("mailto:support@app.example", report.getDataString());
		// With no app for a stream or for mail, the browser stays.
		shadowOf(browser.getApplication()).checkActivities(true);
		// With checkActivities on, intents with no matching activity are not started. The client
		// still claims the stream URL, and neither this nor the mail report finishes the browser.
		assertTrue(web(browser).getWebViewClient().shouldOverrideUrlLoading(wv, "rtsp://localhost/live"));
		TestPages.menu(browser, R.id.menu_report);
		assertFalse(browser.isFinishing());

		// The state is saved on pause; a start with no URL comes back to the saved page.
		web(browser).pushEntryToHistory("http://m.espn.go.com/nfl/scores");
		// The saved state is written on pause, and stop follows so the first activity is left as
		// it would be normally.
		controller.pause().stop();
		// Without a URL, the new browser loads the last history entry and carries over autohide
		// (1) and full screen off.
		ESPN_Browser again = start(null, false).get();
		assertEquals("http://m.espn.go.com/nfl/scores", web(again).getLastLoadedUrl());
		assertEquals(1, ((BruceWebView) again.findViewById(R.id.wv)).m_nAutoHideToolbar);
		assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TestPages.menu(again, R.id.menu_exit);
		assertTrue(again.isFinishing());
	}
}
