/*
 * Drives the main tabbed screen NewsReader_World under AppRunner. Each start is fed an update text
 * served over HTTPS at /skysport_update.txt. Every start goes through startWithUpdate, which
 * blocks until the update check has handled the text, and only then are tabs and dialogs checked.
 * Dialog choices and the once-a-day rule persist between starts within a test, so each start sees
 * what earlier ones recorded. ShadowAlertDialog.reset keeps one start's dialogs apart from the
 * next.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.browser.FavouriteManager;
import com.google.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(AppRunner.class)
public class NewsReaderWorldTest {

	/**
	 * A static counter that only grows, so every start in the run gets an ad id no earlier start
	 * used.
	 */
	static int sAdmob = 0;

	SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Starts the main screen with this update text served over HTTPS at the code's update address,
	 * and waits until the update check has handled it: each text carries a new ad id, which it
	 * then shows.
	 */
	ActivityController<NewsReader_World> startWithUpdate(String update) throws Exception {
		String admob = "pub-" + (++sAdmob);
		TestPages.serveSecure("/skysport_update.txt", update + "<admob>" + admob + "</admob>");
		ActivityController<NewsReader_World> controller = Robolectric.buildActivity(NewsReader_World.class).setup();
		// ADMOB_ID is static and survives earlier starts, so only this start's unique id proves
		// its update text has been handled.
		TestPages.waitFor(() -> admob.equals(NewsReader_World.ADMOB_ID));
		return controller;
	}

	AlertDialog latestDialog(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null unless the latest dialog is still showing with exactly this title, so a
		// dismissed dialog or a dialog with another title counts as not shown.
		return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the click posts, such as starting an activity or
		// finishing, before the test checks the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsSixTabsTheHelpOnceTheAdStripAndClearsTheCache() throws Exception {
		// A file left in the cache before the first start. The first start and the destroy each
		// remove it, but the second start keeps it.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old");
		cached.createNewFile();
		ActivityController<NewsReader_World> controller = startWithUpdate("");
		NewsReader_World main = controller.get();

		ShadowTabHost tabs = shadowOf(main.getTabHost());
		String[] labels = { "Headlines", "Football", "Rugby", "Cricket", "Others", "Favorite" };
		// The tags skip 4, so the six tabs use 1, 2, 3, 5, 6 and 7.
		String[] tags = { "1", "2", "3", "5", "6", "7" };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(labels[i], shadowOf(tabs.getSpecByTag(tags[i])).getIndicatorLabel());
		}
		Intent headlines = shadowOf(tabs.getSpecByTag("1")).getContentAsIntent();
		assertEquals(ScrollView_List1.class.getName(), headlines.getComponent().getClassName());
		// A first start with no saved olympic setting puts the Olympic title and URL array ids
		// into the Headlines tab's intent extras.
		assertEquals(R.array.Headlines_Olympic, headlines.getIntExtra("Title", 0));
		assertEquals(R.array.Headlines__OlympicUrls, headlines.getIntExtra("URL", 0));
		assertEquals(R.array.CricketURLS, shadowOf(tabs.getSpecByTag("5")).getContentAsIntent().getIntExtra("URL", 0));
		assertEquals(FavouriteManager.class.getName(),
				shadowOf(tabs.getSpecByTag("7")).getContentAsIntent().getComponent().getClassName());

		assertTrue(latestDialog(main.getString(R.string.upgrade_title)) != null);
		assertEquals(main.getString(R.string.upgrade_newsmessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(((ViewGroup) main.findViewById(R.id.ad_main)).getChildAt(0) instanceof AdView);
		assertFalse(cached.exists());

		cached.createNewFile();
		controller.pause().stop().destroy();
		assertFalse(cached.exists());

		// The second start shows no help and keeps the cache.
		ShadowAlertDialog.reset();
		cached.createNewFile();
		startWithUpdate("");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(cached.exists());
	}

	@Test
	public void tabColoursFollowTheCurrentTab() throws Exception {
		NewsReader_World main = startWithUpdate("").get();
		// The title view of a tab indicator has an id in the platform's internal R class, which is
		// read here by reflection.
		int titleId = (Integer) Class.forName("com.android.internal.R$id").getField("title").get(null);
		// Robolectric's TabWidget makes no indicators, so two are added as TabHost would.
		for (int i = 0; i < 2; i++) {
			TextView title = new TextView(main);
			title.setId(titleId);
			android.widget.LinearLayout indicator = new android.widget.LinearLayout(main);
			indicator.addView(title);
			main.getTabHost().getTabWidget().addView(indicator);
		}
		TabHost host = main.getTabHost();
		host.setCurrentTab(1);
		// onTabChanged is called directly after setCurrentTab. The current tab's title gets
		// 0xFFFF8040 and the other tab's title gets 0xFFFFFF80.
		main.onTabChanged("2");
		TextView first = (TextView) host.getTabWidget().getChildAt(0).findViewById(titleId);
		TextView second = (TextView) host.getTabWidget().getChildAt(1).findViewById(titleId);
		assertEquals(0xFFFFFF80, first.getCurrentTextColor());
		assertEquals(0xFFFF8040, second.getCurrentTextColor());
	}

	@Test
	public void updateCheckShowsTheDialogThatItsTagsAskFor() throws Exception {
		String offer = "<action>1</action><type>2</type><version>9.9</version><getapp_url>com.example.sports</getapp_url>"
				+ "<info>A new version is out.</info><title>New Version</title>";
		NewsReader_World main = startWithUpdate(offer).get();
		AlertDialog dialog = latestDialog("New Version");
		assertEquals("A new version is out.", shadowOf(dialog).getMessage().toString());
		// Yes opens the market.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.example.sports", market.getDataString());

		// The same offer is shown once a day.
		ShadowAlertDialog.reset();
		startWithUpdate(offer);
		assertNull(latestDialog("New Version"));

		// A version message in the web view dialog: No suppresses that version.
		String version = "<action>2</action><type>1</type><version>9.8</version><getapp_url>com.example.sports</getapp_url>"
				+ "<info>http://localhost/news.html</info><title>What's New</title>";
		startWithUpdate(version);
		dialog = latestDialog("What's New");
		// In this dialog the positive button is labelled No, so BUTTON_POSITIVE declines and
		// stores 9.8 so it is not offered again.
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		ShadowAlertDialog.reset();
		startWithUpdate(version);
		assertNull(latestDialog("What's New"));

		// A message: Not Now lets it show again, No stops it.
		String message = "<action>3</action><type>2</type><message_id>m1</message_id><getapp_url>com.example.sports</getapp_url>"
				+ "<info>Cup final tonight</info><title>Message</title>";
		startWithUpdate(message);
		// The same message m1 shows again on the very next start after Not Now, so it is not held
		// back the way the repeated offer was.
		click(latestDialog("Message"), DialogInterface.BUTTON_NEUTRAL);
		ShadowAlertDialog.reset();
		startWithUpdate(message);
		click(latestDialog("Message"), DialogInterface.BUTTON_POSITIVE);
		ShadowAlertDialog.reset();
		startWithUpdate(message);
		assertNull(latestDialog("Message"));

		// A forced update with no package closes the app with its one button.
		NewsReader_World forced = startWithUpdate("<action>444</action><info>Please update</info><title>Closed</title>").get();
		click(latestDialog("Closed"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(forced.isFinishing());
	}

	@Test
	public void olympicTagAndAdIdTakeEffectOnTheNextStart() throws Exception {
		startWithUpdate("<olympic>0</olympic>");
		// The ad id saved by the previous start is read before ADMOB_ID is overwritten.
		String admob = NewsReader_World.ADMOB_ID;
		TestPages.serveSecure("/skysport_update.txt", "");
		// No update text sets this value, so if ADMOB_ID matches afterwards the id came from saved
		// state.
		NewsReader_World.ADMOB_ID = "unset";
		// Only create runs, so the update check's answer waits in the main looper.
		NewsReader_World main = Robolectric.buildActivity(NewsReader_World.class).create().get();
		// The saved ad id is read back at start.
		assertEquals(admob, NewsReader_World.ADMOB_ID);
		Intent headlines = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		// The olympic 0 saved by the previous start now selects the plain Headlines arrays.
		assertEquals(R.array.Headlines, headlines.getIntExtra("Title", 0));
		assertEquals(R.array.Headlines_Urls, headlines.getIntExtra("URL", 0));
	}
}
