/*
 * Tests DbFeedAdapter against Robolectric's SQLite database. Each test opens a fresh adapter
 * before it runs and closes it afterwards. The helpers build feeds and items whose names double as
 * title, guid and link, so the assertions can recognise rows by name. Together the tests cover
 * storing, merging and removing feeds, trimming old items, updating and listing items by sort and
 * limit, and keeping category feeds apart from favourite feeds.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbFeedAdapterTest {

	DbFeedAdapter db;
	/**
	 * Taken once per test so that every pubdate set relative to it keeps its order; items dated
	 * three hours before it count as old when cleanDbItems runs.
	 */
	final long now = System.currentTimeMillis();

	@Before
	public void open() {
		db = new DbFeedAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * The one name fills title, guid, link path and description, so only the pubdate varies
	 * independently of it.
	 */
	static Item item(String name, long pubdate) throws Exception {
		Item item = new Item();
		item.setTitle(name);
		item.setGuid(name);
		item.setLink(new URL("http://localhost/" + name));
		item.setDescription("About " + name);
		item.setPubdate(new Date(pubdate));
		return item;
	}

	/**
	 * The items go into a mutable ArrayList. The refresh date is fixed at 1000 ms so the stored
	 * value can be compared exactly.
	 */
	static Feed feed(String url, Item... items) throws Exception {
		Feed feed = new Feed();
		feed.setURL(new URL(url));
		feed.setTitle("Feed " + url);
		feed.setType("rss");
		feed.setRefresh(new Date(1000));
		feed.setItems(new ArrayList<Item>(Arrays.asList(items)));
		return feed;
	}

	@Test
	public void storesAFeedReadsItBackAndMergesOnlyNewItems() throws Exception {
		Feed feed = feed("http://localhost/a.xml", item("one", now - 1000), item("two", now - 2000));
		long id = db.addFeed(5, feed);

		Feed stored = db.getFeed(id);
		assertEquals("Feed http://localhost/a.xml", stored.getTitle());
		assertEquals(5, stored.getCategoryId());
		assertEquals(new Date(1000), stored.getRefresh());
		assertTrue(stored.isEnabled());
		// Items come newest first.
		assertEquals("one", stored.getItems().get(0).getTitle());
		assertEquals("About two", stored.getItems().get(1).getDescription());
		assertEquals(1, db.getFeeds().size());
		assertEquals(id, db.hasFeed(feed));
		assertEquals(id, db.hasFavoriteFeed(feed));

		// "one" is already stored, "old" is older than the first stored item, "three" is new.
		stored.setRefresh(new Date(2000));
		stored.setItems(Arrays.asList(item("one", now), item("old", now - 5000), item("three", now)));
		// Stored items are "one" (now - 1000) and "two" (now - 2000); after the merge only "three"
		// is added, giving 3 rows, and it sorts first because its pubdate, now, is the newest.
		assertTrue(db.updateFeed(stored));
		List<Item> items = db.getFeed(id).getItems();
		assertEquals(3, items.size());
		assertEquals("three", items.get(0).getTitle());
		assertEquals(new Date(2000), db.getFeed(id).getRefresh());

		assertTrue(db.removeFeed(id));
		assertNull(db.getFeed(id));
		assertEquals(-1, db.hasFeed(feed));
		// Listing the removed feed's items comes back empty, so its items are gone along with the
		// feed row.
		assertTrue(db.getItems(id, 0, -1).isEmpty());
	}

	@Test
	public void cleanKeepsTheNewestFiftyAndDropsItemsOverTwoHoursOld() throws Exception {
		long id = db.addFeed(feed("http://localhost/b.xml"));
		for (int i = 0; i < 55; i++) {
			// All 55 items share one pubdate a minute old, so the clean can tell them apart only
			// by insertion order.
			db.addItem(id, item("recent" + i, now - 60000));
		}
		Item favourite = item("kept", now - 3 * 3600 * 1000L);
		favourite.setFavorite(1);
		db.addItem(id, favourite);
		db.addItem(id, item("stale", now - 3 * 3600 * 1000L));

		db.cleanDbItems(id);

		List<Item> left = db.getNotFavoriteItems(id, 0);
		// 56 non-favourites: the 6 oldest by id go, then "stale" for its age.
		assertEquals(49, left.size());
		// 56 - 6 = 50 still includes "stale", which its age then removes, leaving 49: recent6
		// through recent54.
		assertEquals("recent6", left.get(0).getTitle());
		assertEquals("recent54", left.get(48).getTitle());
		// The favourite survives although it is as old as the dropped "stale".
		assertEquals("kept", db.getFavoriteItems(0).get(0).getTitle());
	}

	@Test
	public void itemsAreUpdatedRemovedAndListedBySortAndLimit() throws Exception {
		// Pubdates run a (now - 3000), c (now - 2000), b (now - 1000), while insertion order is a,
		// b, c.
		long id = db.addFeed(feed("http://localhost/c.xml", item("a", now - 3000), item("b", now - 1000), item("c", now - 2000)));
		assertEquals("a", db.getItems(id, 0, 2).get(0).getTitle());
		assertEquals(2, db.getItems(id, 1, 2).size());
		assertEquals("a", db.getFirstItem(id).getTitle());
		// c was added last although b is newer, so getLastItem follows insertion order rather than
		// pubdate.
		assertEquals("c", db.getLastItem(id).getTitle());

		// Sort index 1 is " DESC" in DbSchema.ORDERS; with limit 1 this takes the newest item, b.
		Item b = db.getItems(id, 1, 1).get(0);
		b.setRead(1);
		b.setFavorite(1);
		assertTrue(db.updateItem(id, b));
		assertTrue(db.getItem(b.getId()).isRead());
		assertEquals(id, db.getItemFeedId(b.getId()));
		assertEquals(1, db.getFavoriteItems(0).size());
		// The other two items stay non-favourite.
		assertEquals(2, db.getNotFavoriteItems(id, 5).size());

		assertTrue(db.removeItem(b.getId()));
		assertNull(db.getItem(b.getId()));
		assertEquals(-1, db.getItemFeedId(b.getId()));
		// Removing an id that is already gone reports false.
		assertFalse(db.removeItem(b.getId()));
	}

	@Test
	public void feedsOfACategoryAreSortedAndFavouritesStoredApart() throws Exception {
		long first = db.addFeed(7, feed("http://localhost/d.xml"));
		long second = db.addFeed(7, feed("http://localhost/e.xml"));
		db.addFeed(8, feed("http://localhost/f.xml"));
		assertEquals(first, db.getFeeds(7, 0).get(0).getId());
		// Sort 0 lists the category's feeds ascending and sort 1 descending; the category 8 feed
		// is in neither list.
		assertEquals(second, db.getFeeds(7, 1).get(0).getId());

		// addFeed without a category stores it as a favourite feed, category -1.
		Feed fav = feed("http://localhost/g.xml");
		long favId = db.addFeed(fav);
		assertEquals(favId, db.hasFeed(fav, true));
		assertEquals(-1, db.hasFavoriteFeed(fav));
		// With the flag set, hasFeed matches only favourite feeds, so the category 7 feed d is not
		// found.
		assertEquals(-1, db.hasFeed(feed("http://localhost/d.xml"), true));
	}
}
