/*
 * Tests FeedHandler.handleFeed against fixed RSS and Atom bodies that TestPages serves on
 * localhost. Each test serves a body at its own path, fetches it through a real URL and checks the
 * Feed it gets back: type, image, refresh date, items, cleaned descriptions, encoded image
 * addresses and parsed dates. Further cases expect null for a feed no newer than a given date, for
 * a page that is not a feed, and for failed downloads.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedHandlerTest {

	/**
	 * Four items: a CDATA description holding markup, an entity-escaped description holding an img
	 * whose src contains a space, a link that is no URL, and an image enclosure whose address
	 * contains a space.
	 */
	static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
			+ "<title>Sport</title><image><url>http://localhost/logo.gif</url></image>"
			+ "<lastBuildDate>Thu, 23 Feb 2012 15:00:50 +0000</lastBuildDate>"
			+ "<item><title>Cup final</title><description><![CDATA[<b>Late</b> winner]]></description>"
			+ "<link>http://localhost/cup</link><pubDate>Thu, 23 Feb 2012 10:00:50 -0500</pubDate>"
			+ "<media:thumbnail width=\"66\" url=\"http://localhost/thumb 1.jpg\"/></item>"
			+ "<item><title>Test match</title>"
			+ "<description>&lt;img src=&quot;http://localhost/pic 2.jpg&quot; /&gt;Rain stops play &amp; more</description>"
			+ "<link>http://localhost/test</link><pubDate>Thu, 23 Feb 2012 11:00:00 +0000</pubDate></item>"
			+ "<item><title>No link</title><description>x</description><link>not a url</link>"
			+ "<pubDate>Thu, 23 Feb 2012 12:00:00 +0000</pubDate></item>"
			+ "<item><title>Photo</title><description>Gallery</description>"
			+ "<enclosure type=\"image/jpg\" url=\"http://localhost/big pic.jpg\"/>"
			+ "<link>http://localhost/photo</link><pubDate>Thu, 23 Feb 2012 13:00:00 +0000</pubDate></item>"
			+ "</channel></rss>";

	/**
	 * Two entries whose ids are URLs and whose times end in "Z"; the second title is wrapped in
	 * CDATA.
	 */
	static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
			+ "<title>Atom sport</title><updated>2012-02-23T15:00:50Z</updated>"
			+ "<entry><title>Grand prix</title><content>Pole position</content><id>http://localhost/gp</id>"
			+ "<published>2012-02-23T14:00:00Z</published></entry>"
			+ "<entry><title><![CDATA[Open]]></title><content>Second round</content><id>http://localhost/open</id>"
			+ "<published>2012-02-23T13:00:00Z</published></entry></feed>";

	/**
	 * Locale.US keeps the English day and month names parseable whatever the default locale is.
	 */
	static Date rfc822(String text) throws Exception {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
	}

	Feed handle(String path, String body, Date since) throws Exception {
		TestPages.serve(path, body);
		// With since set to null, none of these fixtures is rejected for its date.
		return new FeedHandler(RuntimeEnvironment.getApplication()).handleFeed(0, new URL("http://localhost" + path), false, since);
	}

	@Test
	public void readsAnRssFeedWithItsItemsImagesAndDates() throws Exception {
		Feed feed = handle("/feeds/rss.xml", RSS, null);

		assertEquals("rss", feed.getType());
		assertEquals("http://localhost/logo.gif", feed.getImage());
		// The refresh date comes from the channel's lastBuildDate.
		assertEquals(rfc822("Thu, 23 Feb 2012 15:00:50 +0000"), feed.getRefresh());
		assertEquals(new URL("http://localhost/feeds/rss.xml"), feed.getURL());
		List<Item> items = feed.getItems();
		// The item whose link is not a URL is dropped.
		assertEquals(3, items.size());

		Item cup = items.get(0);
		assertEquals("Cup final", cup.getTitle());
		// The CDATA markup is stripped: "<b>Late</b> winner" becomes "Late winner".
		assertEquals("Late winner", cup.getDescription());
		assertEquals(new URL("http://localhost/cup"), cup.getLink());
		// An address taken from media:thumbnail keeps its space as written, unlike the addresses
		// checked below.
		assertEquals("http://localhost/thumb 1.jpg", cup.getDescriptionImage());
		assertEquals("Thu, 23 Feb 2012 10:00:50 -0500", cup.getDate());
		// The raw text is kept alongside the parsed date; -0500 makes this instant 15:00:50 UTC.
		assertEquals(rfc822("Thu, 23 Feb 2012 10:00:50 -0500"), cup.getPubdate());

		// An escaped description is turned back into HTML: its image is found and its text is plain.
		Item test = items.get(1);
		// The entities are decoded so the img tag can be found, and the space in its src is
		// encoded as %20.
		assertEquals("http://localhost/pic%202.jpg", test.getDescriptionImage());
		// "&amp;" is decoded to "&"; trim ignores any whitespace left where the img tag was
		// removed.
		assertEquals("Rain stops play & more", test.getDescription().trim());

		// An enclosure address is encoded the same way as an address from the description.
		assertEquals("http://localhost/big%20pic.jpg", items.get(2).getDescriptionImage());
	}

	@Test
	public void readsAnAtomFeed() throws Exception {
		Feed feed = handle("/feeds/atom.xml", ATOM, null);

		assertEquals("atom", feed.getType());
		assertEquals(2, feed.getItemCount());
		Item open = feed.getItems().get(1);
		assertEquals("Open", open.getTitle());
		assertEquals("Second round", open.getDescription());
		// An Atom entry's link is taken from its id.
		assertEquals(new URL("http://localhost/open"), open.getLink());
		// The feed's own "Z" is read as a literal, so the time is taken as local time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2012-02-23 13:00:00"), open.getPubdate());
	}

	@Test
	public void itemsWithoutTheirOwnDateDescriptionOrUrlIdStaySeparate() throws Exception {
		// No channel date: the feed date is the first item's pubDate.
		Feed rss = handle("/feeds/undated.xml", "<rss><channel><title>Sport</title>"
				+ "<item><title>First</title><description>one</description><link>http://localhost/1</link>"
				+ "<pubDate>Thu, 23 Feb 2012 10:00:00 +0000</pubDate></item>"
				+ "<item><title>Second</title><link>http://localhost/2</link></item>"
				+ "<item><title>Third</title><description>three</description><link>http://localhost/3</link>"
				+ "<pubDate>Thu, 23 Feb 2012 12:00:00 +0000</pubDate></item></channel></rss>", null);
		List<Item> items = rss.getItems();
		assertEquals(3, items.size());
		assertEquals(rfc822("Thu, 23 Feb 2012 10:00:00 +0000"), items.get(0).getPubdate());
		// A missing description becomes an empty string, while a missing pubDate leaves the date
		// null.
		assertEquals("", items.get(1).getDescription());
		assertNull(items.get(1).getPubdate());
		assertEquals("three", items.get(2).getDescription());
		assertEquals(rfc822("Thu, 23 Feb 2012 12:00:00 +0000"), items.get(2).getPubdate());

		// An entry whose id is no URL is dropped; one with only <updated> and <summary> has no
		// date or description.
		Feed atom = handle("/feeds/ids.xml", "<feed><title>Atom sport</title><updated>2012-02-23T15:00:50Z</updated>"
				+ "<entry><title>Tagged</title><content>x</content><id>tag:localhost,2012:1</id>"
				+ "<published>2012-02-23T14:00:00Z</published></entry>"
				+ "<entry><title>Updated</title><summary>y</summary><id>http://localhost/u</id>"
				+ "<updated>2012-02-23T13:00:00Z</updated></entry>"
				+ "<entry><title>Published</title><content>z</content><id>http://localhost/p</id>"
				+ "<published>2012-02-23T12:00:00Z</published></entry></feed>", null);
		// Of three entries, the one with the "tag:" id is dropped, leaving 2.
		assertEquals(2, atom.getItemCount());
		assertEquals("", atom.getItems().get(0).getDescription());
		// Neither <summary> nor <updated> is used for the description or the date.
		assertNull(atom.getItems().get(0).getPubdate());
		assertEquals("z", atom.getItems().get(1).getDescription());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2012-02-23 12:00:00"), atom.getItems().get(1).getPubdate());
	}

	@Test
	public void givesNullForAFeedNoNewerThanTheDateGiven() throws Exception {
		// A since date equal to lastBuildDate already gives null, so the feed must be strictly
		// newer.
		assertNull(handle("/feeds/old.xml", RSS, rfc822("Thu, 23 Feb 2012 15:00:50 +0000")));
		// The Atom feed's updated time on 23 February is older than the 24 February since date.
		assertNull(handle("/feeds/old-atom.xml", ATOM, new SimpleDateFormat("yyyy-MM-dd").parse("2012-02-24")));
		// One second earlier than lastBuildDate, the feed is returned with its 3 valid items.
		assertEquals(3, handle("/feeds/new.xml", RSS, rfc822("Thu, 23 Feb 2012 15:00:49 +0000")).getItemCount());
	}

	@Test
	public void givesNullForAPageThatIsNoFeedOrAFailedDownload() throws Exception {
		// A page that is not a feed yields null rather than an empty Feed.
		assertNull(handle("/feeds/page.html", "<html><body>Not a feed</body></html>", null));
		// Nothing was served at this path, so the download fails.
		assertNull(new FeedHandler(RuntimeEnvironment.getApplication()).handleFeed(0, new URL("http://localhost/feeds/missing.xml"), false, null));
		// Port 1 is expected to have no server, so the connection itself fails.
		assertNull(new FeedHandler(RuntimeEnvironment.getApplication()).handleFeed(0, new URL("http://localhost:1/feed.xml"), false, null));
	}
}
