/*
 * Robolectric tests for news_browser, which loads an article URL in a web view, often rewritten to
 * a mobile form. For some pages it fetches the HTML itself and loads only the cut-out article. The
 * news bar's titles, URLs and images live in static lists on news_browser, so a test that uses the
 * bar resets them before starting the activity. Pages the browser fetches come from TestPages'
 * local server, and TestPages.waitFor runs the main looper until the fetched result is loaded.
 * Help dialogs can appear on a first start, so the dialog helper matches the latest dialog by
 * title and requires it to still be showing.
 */
package com.MiriVia.Sky_Sports.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.MySetting;
import com.MiriVia.Sky_Sports.R;
import com.MiriVia.Sky_Sports.TestPages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

	/**
	 * A null title leaves PARSER_TITLE out; the bookmark test starts this way.
	 */
	static news_browser start(String url, String title, boolean newsBar) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), news_browser.class);
		intent.putExtra("URL", url);
		if (title != null) {
			intent.putExtra("PARSER_TITLE", title);
		}
		intent.putExtra("ENABLE_NEWSBAR", newsBar);
		return Robolectric.buildActivity(news_browser.class, intent).setup().get();
	}

	/**
	 * The shadow of the web view records loads, reloads and history.
	 */
	static ShadowWebView web(news_browser browser) {
		return shadowOf((WebView) browser.findViewById(R.id.wv));
	}

	static void click(news_browser browser, int id) {
		browser.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null unless the latest dialog is showing and has this title. String.valueOf stops a
	 * null title from throwing.
	 */
	static AlertDialog dialog(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
	}

	@Test
	public void skyArticleIsCutOutAndTheNewsBarSwitchesArticles() throws Exception {
		// The end marker in the page's head lies before the headline, so the cut ends at </article>.
		TestPages.serve("/news/derby", "<html><!--lingo_region--><nav>Menu</nav><h1 class=\"main-headline\">Derby win</h1><p>Two goals.</p></article><footer/>");
		// The lists are static, so they are reset before the activity reads them. Two titles and
		// two URLs give two tiles, and the cleared image list adds no pictures.
		news_browser.m_NewsTitle.clear();
		news_browser.m_NewsTitle.addAll(Arrays.asList("Derby win", "Cup draw"));
		news_browser.m_NewsURL.clear();
		news_browser.m_NewsURL.addAll(Arrays.asList("http://www.skysports.com/news/derby", "http://www.bbc.co.uk/sport/0/football/2"));
		news_browser.m_ImageViewBitmap.clear();
		news_browser browser = start("http://www.skysports.com/news/derby", "Derby win", true);
		// First-run help for thread mode and the news bar.
		assertTrue(dialog("Update") != null);

		// The article arrives through loadDataWithBaseURL once a worker thread has fetched it from
		// TestPages, so the looper runs until that call is seen.
		TestPages.waitFor(() -> web(browser).getLastLoadDataWithBaseURL() != null);
		// Only the headline through the text before </article> is loaded: the nav before it and
		// the footer after it are dropped.
		assertEquals("<h1 class=\"main-headline\">Derby win</h1><p>Two goals.</p>", web(browser).getLastLoadDataWithBaseURL().data);
		// The base URL keeps the article's own address, so relative links resolve against it.
		assertEquals("http://www.skysports.com/news/derby", web(browser).getLastLoadDataWithBaseURL().baseUrl);
		// For a cut-out article, Reload is hidden and Source is shown.
		assertEquals(View.GONE, browser.findViewById(R.id.tv_NewsBrowserReload).getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.IV_Source).getVisibility());

		// The tiles, with the current article marked.
		ViewGroup bar = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.bottomBar)).getChildAt(0);
		assertEquals(2, bar.getChildCount());
		TextView first = (TextView) bar.getChildAt(0).findViewById(R.id.TV_Inside01);
		TextView second = (TextView) bar.getChildAt(1).findViewById(R.id.TV_Inside01);
		// The hint "read" marks the article shown.
		assertEquals("read", String.valueOf(first.getHint()));
		// The first run opened the bar; the arrow closes and opens it.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.bottomBar).getVisibility());
		click(browser, R.id.IV_More);
		assertEquals(View.GONE, browser.findViewById(R.id.bottomBar).getVisibility());

		// A BBC tile loads its mobile page in place (thread mode fetches only Sky pages' HTML).
		TestPages.serve("/sport/0/football/2", "<html><h1 class=\"x\">Cup draw</h1></html>");
		// After the tap the second tile is marked read, and the first tile's text takes the color
		// 0xff808080.
		bar.getChildAt(1).performClick();
		TestPages.waitFor(() -> web(browser).getLastLoadDataWithBaseURL().data.contains("Cup draw"));
		assertEquals("read", String.valueOf(second.getHint()));
		assertEquals(0xff808080, first.getCurrentTextColor());

		// Share sends the original address and title.
		click(browser, R.id.IV_Share);
		// The started intent carries the send intent in EXTRA_INTENT, and its text is the
		// article's address.
		Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.bbc.co.uk/sport/0/football/2", share.getStringExtra(Intent.EXTRA_TEXT));
		// Source starts an activity with the article's address as its data.
		click(browser, R.id.IV_Source);
		assertEquals("http://www.bbc.co.uk/sport/0/football/2", shadowOf(browser).getNextStartedActivity().getDataString());
	}

	@Test
	public void pagesLoadRewrittenAndTheToolbarWorks() {
		news_browser browser = start("http://www.bbc.co.uk/sport/0/football/123", "Match report", false);
		ShadowWebView web = web(browser);
		// The loaded address gains "mobile/" after "/sport/0/", so "/sport/0/football/123" becomes
		// "/sport/0/mobile/football/123".
		assertEquals("http://www.bbc.co.uk/sport/0/mobile/football/123", web.getLastLoadedUrl());

		// Reload counts once; Stop has no assertion.
		click(browser, R.id.tv_NewsBrowserReload);
		assertEquals(1, web.getReloadInvocations());
		click(browser, R.id.tv_NewsBrowserStop);

		// Back walks the history, then closes.
		web.setCanGoBack(true);
		// When the web view can go back, the back key calls goBack and the browser stays open.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		web.setCanGoBack(false);

		// Share sends the page's address in its desktop form.
		click(browser, R.id.IV_Share);
		// Share sends the desktop form of the address, with "mobile/" taken out again.
		Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.bbc.co.uk/sport/0/football/123", share.getStringExtra(Intent.EXTRA_TEXT));

		// The font size is a stored setting. The menu changes it, and a newly started browser's
		// WebSettings shows LARGER, then NORMAL after the small-font item.
		TestPages.menu(browser, R.id.menu_bigfont);
		WebSettings settings = ((WebView) start("http://www.bbc.co.uk/sport/0/", "x", false).findViewById(R.id.wv)).getSettings();
		assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
		TestPages.menu(browser, R.id.menu_smallfont);
		assertEquals(WebSettings.TextSize.NORMAL, ((WebView) start("http://www.bbc.co.uk/sport/0/", "x", false).findViewById(R.id.wv)).getSettings().getTextSize());
		TestPages.menu(browser, R.id.menu_setting);
		assertEquals(MySetting.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
		click(browser, R.id.tv_NewsBrowserExit);
		assertTrue(browser.isFinishing());
		news_browser other = start("http://www.bbc.co.uk/sport/0/", "x", false);
		// With no history, the back key finishes the activity.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	@Test
	public void processUrlRules() {
		news_browser browser = start("http://localhost/", "x", false);
		// Worked rules: a www page is wrapped behind a fixed prefix, while the live host passes
		// unchanged. The news path gains "mobile/", and "sport2/hi/" becomes "sport2/mobile/"
		// except for rugby_union live score pages, which stay as they are.
		assertEquals("http://www.google.co.uk/gwt/n?u=http://www.skysports.com/a", browser.ProcessURL("http://www.skysports.com/a"));
		assertEquals("http://live.skysports.com/a", browser.ProcessURL("http://live.skysports.com/a"));
		assertEquals("http://www.bbc.co.uk/news/mobile/a", browser.ProcessURL("http://www.bbc.co.uk/news/a"));
		assertEquals("http://news.bbc.co.uk/sport2/mobile/a", browser.ProcessURL("http://news.bbc.co.uk/sport2/hi/a"));
		assertEquals("http://news.bbc.co.uk/sport2/hi/rugby_union/live_scores/a", browser.ProcessURL("http://news.bbc.co.uk/sport2/hi/rugby_union/live_scores/a"));
	}

	@Test
	public void myTeamBookmarksAreAddedChosenAndManaged() {
		// Without PARSER_TITLE the first start shows the "Bookmark" help, and the share button
		// opens the "My Bookmark" dialog instead of sharing.
		news_browser browser = start("http://www.bbc.co.uk/sport/0/rugby/", null, false);
		assertTrue(dialog("Bookmark") != null);
		web(browser).pushEntryToHistory("http://www.bbc.co.uk/sport/0/mobile/rugby/");

		click(browser, R.id.IV_Share);
		// The neutral button opens "Add Bookmark" for the current history entry, and the entered
		// title is stored in slot 0 of the SKYSPORT_BOOKMARK store.
		dialog("My Bookmark").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog add = dialog("Add Bookmark");
		((EditText) add.findViewById(R.id.ET_addbookmark_title)).setText("My rugby");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RingtoneBookmarks store = new RingtoneBookmarks(browser, "SKYSPORT_BOOKMARK");
		assertEquals("My rugby", store.bookmarks[0].Name);

		// Moving to another page first means that loading item 0 is seen as a change.
		web(browser).pushEntryToHistory("http://localhost/other");
		click(browser, R.id.IV_Share);
		shadowOf(dialog("My Bookmark")).clickOnItem(0);
		assertEquals(store.bookmarks[0].UriAddress, web(browser).getLastLoadedUrl());

		click(browser, R.id.IV_Share);
		// The positive button starts BookmarkManager and names the SKYSPORT_BOOKMARK store in its
		// BOOKMARK extra.
		dialog("My Bookmark").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent manager = shadowOf(browser).getNextStartedActivity();
		assertEquals(BookmarkManager.class.getName(), manager.getComponent().getClassName());
		assertEquals("SKYSPORT_BOOKMARK", manager.getStringExtra("BOOKMARK"));

		// The help is shown once.
		ShadowAlertDialog.reset();
		// reset() clears the recorded dialogs, so a null result shows that no help dialog was
		// opened on this second start.
		start("http://www.bbc.co.uk/sport/0/rugby/", null, false);
		assertNull(dialog("Bookmark"));
	}

	@Test
	public void olympicPageSwitchesBetweenItsPages() {
		// For this page the share button shows "Select Action": item 1 loads the medals page and
		// item 2 closes the browser.
		news_browser browser = start("http://www.bbc.co.uk/sport/mobile/olympics/2012", "Olympics", false);
		click(browser, R.id.IV_Share);
		shadowOf(dialog("Select Action")).clickOnItem(1);
		assertEquals("http://www.bbc.co.uk/sport/mobile/olympics/2012/medals", web(browser).getLastLoadedUrl());
		click(browser, R.id.IV_Share);
		shadowOf(dialog("Select Action")).clickOnItem(2);
		assertTrue(browser.isFinishing());
	}
}
