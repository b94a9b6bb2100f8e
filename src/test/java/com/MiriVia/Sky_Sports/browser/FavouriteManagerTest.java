/*
 * Robolectric tests for FavouriteManager, which lists entries from the
 * "MiriVia_Favourite_Bookmarks" store with a display name and icon taken from each stored name,
 * opens a matching activity on a tap, and deletes entries through a context menu. Tests fill the
 * store through RingtoneBookmarks before building the activity, because the list is read when the
 * activity is created. Afterwards they read the store back to see which slots are still saved.
 * Rows are read from the list's child views, so the helpers measure and lay out the list before
 * each read.
 */
package com.MiriVia.Sky_Sports.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.R;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Normal;
import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteManagerTest {

	/**
	 * A ListView only creates child rows when it is laid out. Measuring and laying out at 480 by
	 * 800 makes getChildAt return rows for these short lists, and calling again after a change
	 * rebuilds them from the adapter.
	 */
	static ListView list(FavouriteManager manager) {
		ListView list = (ListView) manager.findViewById(R.id.ListView01);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * The name as displayed, which can differ from the stored name.
	 */
	static String name(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.textLine)).getText().toString();
	}

	/**
	 * The resource id the row's icon drawable was created from.
	 */
	static int icon(ListView list, int i) {
		return shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.iconLine)).getDrawable()).getCreatedFromResId();
	}

	/** Opens the list's context menu on a row and picks the item at this position. */
	static void contextMenu(FavouriteManager manager, int row, int item) {
		ListView list = list(manager);
		// The menu info points at the laid-out row view, with the row as position and 0 as id. The
		// activity's handlers see only what is put here.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(manager);
		menu.setCurrentMenuInfo(info);
		// The info is set on the builder before the menu is created, so the items added then carry
		// it and onContextItemSelected can read it from the picked item.
		manager.onCreateContextMenu(menu, list, info);
		MenuItem picked = menu.getItem(item);
		manager.onContextItemSelected(picked);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFavouritesWithTheirIconsAndOpensThem() {
		RingtoneBookmarks store = new RingtoneBookmarks(RuntimeEnvironment.getApplication(), "MiriVia_Favourite_Bookmarks");
		// Markers in the stored names decide the display name, icon and target. For example, "Live
		// Score Rugby Unionwebsite" shows as "Rugby Union Scores" with the rugby icon. The entry
		// without the "website" suffix shows the rss icon.
		store.Insert("BBC-Cricket", "http://www.skysports.com/rss/0,20514,12040,00.xml");
		store.Insert("Live Score Rugby Unionwebsite", "http://news.bbc.co.uk/sport2/hi/rugby_union/live_scores/default.stm");
		store.Insert("Live Score(ScoreRemoveLink)website", "http://news.bbc.co.uk/sport2/mobile/football/results/default.stm");
		store.Insert("SKY-Soccer Scores(ESPNBrowser)website", "http://m.espn.go.com/soccer/scoreboard");
		store.Insert("Live Score Cricketwebsite", "http://news.bbc.co.uk/sport2/hi/cricket/default.stm");
		FavouriteManager manager = Robolectric.buildActivity(FavouriteManager.class).setup().get();
		ListView list = list(manager);

		assertEquals(5, list.getAdapter().getCount());
		assertEquals("BBC-Cricket", name(list, 0));
		assertEquals(R.drawable.rss, icon(list, 0));
		assertEquals("Rugby Union Scores", name(list, 1));
		assertEquals(R.drawable.rugby, icon(list, 1));
		assertEquals("Live Score", name(list, 2));
		assertEquals(R.drawable.football, icon(list, 2));
		assertEquals("SKY-Soccer Scores", name(list, 3));
		assertEquals(R.drawable.web, icon(list, 3));
		// Row 4's name is not checked, only its icon.
		assertEquals(R.drawable.cricket, icon(list, 4));

		shadowOf(list).performItemClick(0);
		Intent feed = shadowOf(manager).getNextStartedActivity();
		assertEquals(FeedViewActivity_Normal.class.getName(), feed.getComponent().getClassName());
		// The feed URL loses the middle number between its commas: "0,20514,12040,00.xml" becomes
		// "0,,12040,00.xml".
		assertEquals("http://www.skysports.com/rss/0,,12040,00.xml", feed.getStringExtra("URL"));
		// The "(ScoreRemoveLink)" marker sends row 2 to news_browser with HideLink true and
		// ESPNSCORE_MODE false. The default of true makes the second check fail if the extra were
		// missing.
		shadowOf(list).performItemClick(2);
		Intent page = shadowOf(manager).getNextStartedActivity();
		assertEquals(news_browser.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getBooleanExtra("HideLink", false));
		assertFalse(page.getBooleanExtra("ESPNSCORE_MODE", true));
		// The "(ESPNBrowser)" marker sends row 3 to ESPN_Browser with its URL unchanged.
		shadowOf(list).performItemClick(3);
		Intent espn = shadowOf(manager).getNextStartedActivity();
		assertEquals(ESPN_Browser.class.getName(), espn.getComponent().getClassName());
		assertEquals("http://m.espn.go.com/soccer/scoreboard", espn.getStringExtra("URL"));
		// A score page without the remove-link marker asks for score mode.
		assertTrue(espn.getBooleanExtra("ESPNSCORE_MODE", false));
	}

	@Test
	public void contextMenuDeletesOneOrAllAndAnEmptyStoreShowsTheHint() {
		RingtoneBookmarks store = new RingtoneBookmarks(RuntimeEnvironment.getApplication(), "MiriVia_Favourite_Bookmarks");
		store.Insert("BBC-Golf", "http://localhost/golf.xml");
		store.Insert("BBC-Tennis", "http://localhost/tennis.xml");
		store.Insert("BBC-Boxing", "http://localhost/boxing.xml");
		FavouriteManager manager = Robolectric.buildActivity(FavouriteManager.class).setup().get();

		// Menu item 2 on row 0 removes nothing. Item 0 on row 1 deletes only that entry, so Boxing
		// moves up to list row 1, while in the store slot 1 is cleared and slot 2 stays saved.
		contextMenu(manager, 0, 2);
		assertEquals(3, list(manager).getAdapter().getCount());
		contextMenu(manager, 1, 0);
		assertEquals(2, list(manager).getAdapter().getCount());
		assertEquals("BBC-Boxing", name(list(manager), 1));
		store.ReadAll();
		assertTrue(!store.bookmarks[1].bSaved && store.bookmarks[2].bSaved);

		// Item 1 deletes every entry, but only after a confirmation dialog, whose positive button
		// is pressed next.
		contextMenu(manager, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list(manager).getAdapter().getCount());
		store.ReadAll();
		// Slots 0 and 2 are now cleared as well; slot 1 was cleared before.
		assertTrue(!store.bookmarks[0].bSaved && !store.bookmarks[2].bSaved);

		// A fresh manager over the emptied store shows the hint toast instead of rows.
		Robolectric.buildActivity(FavouriteManager.class).setup();
		assertEquals("No favorite news available, long click on the news item to add it.", ShadowToast.getTextOfLatestToast());
	}
}
