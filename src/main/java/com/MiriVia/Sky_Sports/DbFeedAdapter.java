/*
 * Stores feeds and their items in a local SQLite database with two tables, "feeds" and "items",
 * linked by items.feed_id. Callers must call open() first, which builds the inner DbHelper and
 * keeps one writable handle in mDb that the query and write methods use, and close() when done.
 * Read methods first query only _id values and then load each row through getFeed or getItem, and
 * getFeed in turn loads all of the feed's items, so listing feeds costs several queries per feed.
 * Write methods turn Feed and Item objects into ContentValues and report success through the
 * returned row id (-1 on failure, logged) or through affected-row counts.
 */
package com.MiriVia.Sky_Sports;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DbFeedAdapter
{
	private static final String LOG_TAG = "DbFeedAdapter";
	
	/**
	 * Context handed to DbHelper when the database is opened.
	 */
	private final Context mCtx;
    private DbHelper mDbHelper;
    /**
     * Null until open() runs, so any query or write before open() fails with a
     * NullPointerException.
     */
    private SQLiteDatabase mDb;
      
    public DbFeedAdapter(Context ctx)
    {
        this.mCtx = ctx;
    }
    
    /**
     * Each call creates a new helper and handle; returns this so construction and opening can be
     * chained.
     */
    public DbFeedAdapter open()
    {
        mDbHelper = new DbHelper(this);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Closes the helper created by the latest open(); calling it before open() fails on the null
     * helper.
     */
    public void close()
    {
        mDbHelper.close();
    }
    
    /**
     * Trims a feed's non-favorite items in two passes; favorite items are never touched. Example:
     * with 70 non-favorite items idx is 20, so the 20 with the lowest _id, the earliest inserted,
     * are deleted and 50 remain.
     */
    public void cleanDbItems(long feed_id)
    {
    	int idx;
    	List<Item> listItems = getNotFavoriteItems(feed_id, 0);
    	ListIterator<Item> items;
    	
    	idx = listItems.size()-50;
    	if (idx>0)
    	{
	    	//remove exceding items
	    	items = listItems.listIterator(); 
	        // nextIndex() counts the items already visited, so the loop stops after exactly idx
	        // deletions.
	        while(items.hasNext() && items.nextIndex()<idx)
	        {
				removeItem(items.next().getId());
	        }
    	}	
    	
    	//get again items (some are removed)
		//remove too old items (older than 2 hours)
    	items = getNotFavoriteItems(feed_id, 0).listIterator();
    	while(items.hasNext())
        {
    		Item item = items.next();
	    	// Current time is read for each item, in epoch milliseconds like the stored pubdate.
	    	long now = new Date().getTime();
	    	long age = now - item.getPubdate().getTime();
	    	// 2*60*60*1000 = 7,200,000 ms; an item is removed when its pubdate lies more than that
	    	// before now.
	    	long ageInMilli = 2*60*60*1000L; 
    		//age in milliseconds
			if (ageInMilli>0 && age>ageInMilli)
			{
				removeItem(item.getId());
			}
        }
    }

    /**
     * Returns every stored feed, highest _id first, each fully loaded with its items through
     * getFeed; ids whose load returns null are left out.
     */
    public List<Feed> getFeeds()
    {
    	List<Feed> listFeeds = new ArrayList<Feed>();
    	Cursor mCursor = mDb.query("feeds", new String[] {"_id"}, null, null, null, null, "_id"+" DESC");
    	mCursor.moveToFirst();
    	Feed feed;
    	while (!mCursor.isAfterLast())
    	{
    		feed = getFeed(mCursor.getLong(mCursor.getColumnIndex("_id")));
			if (feed != null)
				listFeeds.add(feed);
			mCursor.moveToNext();
    	}
    	mCursor.close();
    	return listFeeds;
    }
    
	/**
	 * Same as getFeeds() but limited to one category_id, with the order suffix taken from
	 * DbSchema.ORDERS[nSort]; an nSort outside that array throws ArrayIndexOutOfBoundsException.
	 */
	public List<Feed> getFeeds(long nCategoryId, int nSort)
	{
    	List<Feed> listFeeds = new ArrayList<Feed>();
    	Cursor mCursor = mDb.query("feeds", new String[] {"_id"}, "category_id"+"=?", new String[]{Long.toString(nCategoryId)}, null, null, "_id"+DbSchema.ORDERS[nSort]);
    	mCursor.moveToFirst();
    	Feed feed;
    	while (!mCursor.isAfterLast())
    	{
    		feed = getFeed(mCursor.getLong(mCursor.getColumnIndex("_id")));
			if (feed != null)
				listFeeds.add(feed);
			mCursor.moveToNext();
    	}
    	mCursor.close();
    	return listFeeds;
	}
    
    /**
     * Returns null when no row has this id, since the FeedException is only logged. If the stored
     * url cannot be parsed, the error is logged and the Feed is returned with only the fields set
     * before it.
     */
    public Feed getFeed(long id)
    {
    	Feed feed = null;
    	Cursor mCursor = null;
    	try
    	{
    		mCursor = mDb.query("feeds", null, "_id"+"=?", new String[]{Long.toString(id)}, null, null, null);
    		if (mCursor.moveToFirst())
    		{
    			feed = new Feed();
    			while (!mCursor.isAfterLast())
    			{
    				feed.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
    				feed.setCategoryId(mCursor.getLong(mCursor.getColumnIndex("category_id")));
    				feed.setURL(new URL(mCursor.getString(mCursor.getColumnIndex("url"))));
    				feed.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
		    		// type and refresh are nullable columns, so they are read only when present;
		    		// refresh is stored as epoch milliseconds.
		    		if (!mCursor.isNull(mCursor.getColumnIndex("type")))
		    			feed.setType(mCursor.getString(mCursor.getColumnIndex("type")));
		    		if (!mCursor.isNull(mCursor.getColumnIndex("refresh")))
		    			feed.setRefresh(new Date(mCursor.getLong(mCursor.getColumnIndex("refresh"))));
    				feed.setEnabled(mCursor.getInt(mCursor.getColumnIndex("enable")));
    				// Attaches all of the feed's items using sort index 1; a limit of -1 means
    				// getItems applies no LIMIT.
    				feed.setItems(getItems(id, 1, -1));
		    		mCursor.moveToNext();
		        }
    		}
    		else
    		{
    			throw new FeedException("Feed with id "+id+" not found in the database.");
    		}
    	}
    	catch (FeedException fe)
    	{
    		Log.e(LOG_TAG,"",fe);
    	} catch (MalformedURLException e) 
    	{
			Log.e(LOG_TAG,"",e);
		}
    	// Closed after the catches so the cursor is released on the not-found and bad-URL paths as
    	// well.
    	mCursor.close();
    	return feed;
    }
    
    /**
     * Builds a full feed row except the image column; DbHelper's insertFeed and updateFeed use it.
     * A null title is written as NULL, which the NOT NULL title column refuses.
     */
    public ContentValues getContentValues(Feed feed)
    {
    	ContentValues newFeedValues = new ContentValues();
    	newFeedValues.put("url", feed.getURL().toString());
		newFeedValues.put("category_id", feed.getCategoryId());
		if (feed.getTitle()==null)
    		newFeedValues.putNull("title");
		else
    		newFeedValues.put("title", feed.getTitle());
		if (feed.getType()==null)
	    	newFeedValues.putNull("type");
		else
			newFeedValues.put("type", feed.getType());
		if (feed.getRefresh()==null)
	    	newFeedValues.putNull("refresh");
		else
			newFeedValues.put("refresh", feed.getRefresh().getTime());
		// Booleans are stored as the integers 1 and 0.
		newFeedValues.put("enable", feed.isEnabled() ? 1 : 0);
		return newFeedValues;
    }
    
    /**
     * Stores the feed under category_id -1, the value hasFeed(feed, true) selects on.
     */
    public long addFeed(Feed feed)
    {
    	return addFeed( getContentValues(-1L, feed), feed.getItems() );
    }
    
    public long addFeed(long nCatgoryId, Feed feed)
    {
    	return addFeed( getContentValues(nCatgoryId, feed), feed.getItems() );
    }
    
    /**
     * Returns the new feed _id, or -1 if the insert failed, in which case no items are written.
     */
    public long addFeed(ContentValues newFeedValues, List<Item> items)
    {
    	long feed_id = mDb.insert("feeds", null, newFeedValues);
		if (feed_id == -1)
		{
			Log.e(LOG_TAG, "Feed '"+newFeedValues.getAsString("title")+"' could not be inserted into the database. Feed values: "+newFeedValues.toString());
		}
		//only add the items if the feed was inserted
		if (items!=null && feed_id!=-1)
		{
			Iterator<Item> it = items.iterator();
			while (it.hasNext())
			{
				addItem(feed_id, it.next());
			}
		}
		return feed_id;
    }
    
    /**
     * Only the refresh time is written on update; url, title and the other feed columns keep their
     * stored values.
     */
    public ContentValues getUpdateContentValues(Feed feed)
    {
    	ContentValues newFeedValues = new ContentValues();
		if (feed.getRefresh()==null)
	    	newFeedValues.putNull("refresh");
		else
			newFeedValues.put("refresh", feed.getRefresh().getTime());
		return newFeedValues;
    }
    
    public boolean updateFeed(Feed feed)
    {
    	return updateFeed(feed.getId(), getUpdateContentValues(feed), feed.getItems());
    }
        
    /**
     * Returns false when no feed row has feed_id, and items are then left alone. An incoming item
     * counts as new when no stored item of this feed matches its link, guid or title (see
     * hasItem). When the feed already has items, a new item is added only if its pubdate is
     * missing or later than that of the item with the lowest _id. Example: first item dated 10:00,
     * unstored incoming items dated 09:30 and 11:00; only the 11:00 one is added.
     */
    public boolean updateFeed(long feed_id, ContentValues newFeedValues, List<Item> items)
    {
    	boolean bUpdated = mDb.update("feeds", newFeedValues, "_id"+"=?", new String[]{Long.toString(feed_id)}) > 0;
    	if (bUpdated)
    	{
    		if (items!=null)
    		{
    			// Loaded once before the loop, so every incoming item is compared against the same
    			// date.
    			Item firstItem = getFirstItem(feed_id);
    			ListIterator<Item> it = items.listIterator();
    			while (it.hasNext())
    			{
					Item item = it.next();
					if (!hasItem(feed_id, item))
					{
						if (firstItem == null)
						{
							//add the item 
							addItem(feed_id, item);
						}
						else if (item.getPubdate()==null || item.getPubdate().after(firstItem.getPubdate()))
						{
							//add the item 
							addItem(feed_id, item);
						}
					}
    			}
    		}
    	}
    	return bUpdated;
    }
    
    /**
     * True when any item of this feed shares the link, guid or title with the given item; the link
     * is turned into a string here, so it must be non-null.
     */
    public boolean hasItem(long feed_id, Item item)
    {
    	Cursor mCursor = mDb.query("items", null, "feed_id"+"=? AND ("+"link"+"=? OR "+"guid"+"=? OR "+"title"+"=?)", new String[]{Long.toString(feed_id), item.getLink().toString(), item.getGuid(), item.getTitle()}, null, null, null);
    	boolean ret = mCursor.moveToFirst();
    	mCursor.close();
    	return ret;
    }

    /**
     * Returns the _id of the first feed whose url equals this feed's url, in any category, or -1
     * when none matches.
     */
    public long hasFeed(Feed feed)
    {
    	long feed_id = -1;
    	Cursor mCursor = mDb.query("feeds", null, "url"+"=?", new String[]{feed.getURL().toString()}, null, null, null);
    	if (mCursor.moveToFirst())
    	{
    		feed_id = mCursor.getLong(mCursor.getColumnIndex("_id"));
    	}
    	mCursor.close();
    	return feed_id;
    }
    
    /**
     * With bFavorite the match is narrowed to rows stored under category_id -1, as addFeed(Feed)
     * writes them.
     */
    public long hasFeed(Feed feed, boolean bFavorite)
    {
    	long feed_id = -1;
    	String strSelection = "url" + "=? ";
    	 
    	if (bFavorite)
    		strSelection += " and category_id == -1 ";
    	
    	Cursor mCursor = mDb.query("feeds", null, strSelection, new String[]{feed.getURL().toString()}, null, null, null);
    	if (mCursor.moveToFirst())
    		feed_id = mCursor.getLong(mCursor.getColumnIndex("_id"));
    	mCursor.close();
    	return feed_id;
    }

    /**
     * Returns the _id of a feed with this url whose category_id is positive, or -1; rows stored
     * under -1 by addFeed(Feed) never match.
     */
    public long hasFavoriteFeed(Feed feed)
    {
    	long feed_id = -1;

    	Cursor mCursor = mDb.query("feeds", null, "url" + "=? and category_id > 0", new String[]{feed.getURL().toString()}, null, null, null);
    	
    	if (mCursor.moveToFirst())
    		feed_id = mCursor.getLong(mCursor.getColumnIndex("_id"));

    	mCursor.close();
    	
    	return feed_id;
    }

    
    public boolean removeFeed(Feed feed)
    {
    	return removeFeed(feed.getId());
    }
    
    /**
     * Items are deleted before the feed row; the result is true only if the feed row itself was
     * deleted, whatever happened to the items.
     */
    public boolean removeFeed(long id)
    {
    	//delete items
    	removeItems(id);    	
		// delete feed all together
    	return mDb.delete("feeds", "_id"+"=?", new String[]{Long.toString(id)}) > 0;
    }
    
    /**
     * Returns -1 and logs when the item id is unknown.
     */
    public long getItemFeedId(long itemId)
    {
    	long feed_id = -1;
    	Cursor mCursor = null;
    	try
    	{
    		mCursor = mDb.query("items", null, "_id"+"=?", new String[]{Long.toString(itemId)}, null, null, null);
    		if (mCursor.moveToFirst())
    		{
    			while (!mCursor.isAfterLast())
    			{
    				feed_id = mCursor.getLong(mCursor.getColumnIndex("feed_id"));
		    		mCursor.moveToNext();
		        }
    		}
    		else
    		{
    			throw new FeedException("Feed id for item id "+itemId+" not found in the database.");
    		}
    	}
    	catch (FeedException fe)
    	{
    		Log.e(LOG_TAG,"",fe);
    	}
    	mCursor.close();
    	return feed_id;
    }
    
    /**
     * Rebuilds an Item from its row and returns null when the id is unknown. A malformed link or
     * image url is logged and the Item is returned with only the fields set before it. pubdate is
     * read as epoch milliseconds.
     */
    public Item getItem(long id)
    {
    	Item item = null;
    	Cursor mCursor = null;
    	try
    	{
    		mCursor = mDb.query("items", null, "_id"+"=?", new String[]{Long.toString(id)}, null, null, null);
    		
    		if (mCursor.moveToFirst())
    		{
    			item  = new Item();
    			while (!mCursor.isAfterLast())
    			{
    				item.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
    				item.setLink(new URL(mCursor.getString(mCursor.getColumnIndex("link"))));
    				item.setGuid(mCursor.getString(mCursor.getColumnIndex("guid")));
    				item.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
		    		if (!mCursor.isNull(mCursor.getColumnIndex("description")))
		    			item.setDescription(mCursor.getString(mCursor.getColumnIndex("description")));
		    		if (!mCursor.isNull(mCursor.getColumnIndex("image")))
		    			item.setImage(new URL(mCursor.getString(mCursor.getColumnIndex("image"))));
		    		item.setPubdate(new Date(mCursor.getLong(mCursor.getColumnIndex("pubdate"))));
		    		item.setFavorite(mCursor.getInt(mCursor.getColumnIndex("favorite")));
		    		item.setRead(mCursor.getInt(mCursor.getColumnIndex("read")));
		    		mCursor.moveToNext();
		        }
    		}
    		else
    		{
    			throw new FeedException("Item with id "+id+" not found in the database.");
    		}
    	}
    	catch (FeedException fe)
    	{
    		Log.e(LOG_TAG,"",fe);
    	} catch (MalformedURLException e) 
    	{
			Log.e(LOG_TAG,"",e);
		}
    	mCursor.close();
    	return item;
    }
    
    /**
     * "First" means the lowest _id, the earliest inserted row, not the oldest pubdate; the "1"
     * argument limits the query to one row, which is then reloaded through getItem.
     */
    public Item getFirstItem(long feed_id)
    {
    	Item item = null;
    	Cursor mCursor = mDb.query("items", null, "feed_id"+"=?", new String[]{Long.toString(feed_id)}, null, null, "_id"+" ASC", "1");
    	if (mCursor.moveToFirst())
    	{
    		item = getItem(mCursor.getLong(mCursor.getColumnIndex("_id")));
	    }
    	mCursor.close();
    	return item;
    }
    
    /**
     * Mirror of getFirstItem using the highest _id.
     */
    public Item getLastItem(long feed_id)
    {
    	Item item = null;
    	Cursor mCursor = mDb.query("items", null, "feed_id"+"=?", new String[]{Long.toString(feed_id)}, null, null, "_id"+" DESC", "1");
    	if (mCursor.moveToFirst())
    	{
    		item = getItem(mCursor.getLong(mCursor.getColumnIndex("_id")));
	    }
    	mCursor.close();
    	return item;
    }
    
    
    
    /**
     * Item ids are ordered by pubdate with the suffix DbSchema.ORDERS[sort]; a limit of zero or
     * less returns all rows. Each id is reloaded through getItem, one extra query per item.
     */
    public List<Item> getItems(long feed_id, int sort, int limit)
    {
    	List<Item> listItems = new ArrayList<Item>();
    	Item item;
    	Cursor mCursor;
    	if (limit > 0)
    	{
    		mCursor = mDb.query("items", null, "feed_id"+"=?", new String[]{Long.toString(feed_id)}, null, null, "pubdate"+DbSchema.ORDERS[sort], Integer.toString(limit));
        }
    	else
    	{
    		mCursor = mDb.query("items", null, "feed_id"+"=?", new String[]{Long.toString(feed_id)}, null, null, "pubdate"+DbSchema.ORDERS[sort]);
    	}
    	mCursor.moveToFirst();
    	while (!mCursor.isAfterLast())
    	{
    		item = getItem(mCursor.getLong(mCursor.getColumnIndex("_id")));
			if (item != null)
				listItems.add(item);
			mCursor.moveToNext();
    	}
    	mCursor.close();
    	return listItems;
    }
    
    /**
     * Non-favorite items of one feed in insertion order (_id ascending), which cleanDbItems relies
     * on to delete the earliest items first.
     */
    public List<Item> getNotFavoriteItems(long feed_id, int limit)
    {
    	List<Item> listItems = new ArrayList<Item>();
    	Item item;
    	Cursor mCursor;
    	if (limit > 0)
    	{
    		mCursor = mDb.query("items", null, "feed_id"+"=? AND "+"favorite"+" =?", new String[]{Long.toString(feed_id), Integer.toString(0)}, null, null, "_id"+" ASC", Integer.toString(limit));
        }
    	else
    	{
    		mCursor = mDb.query("items", null, "feed_id"+"=? AND "+"favorite"+" =?", new String[]{Long.toString(feed_id), Integer.toString(0)}, null, null, "_id"+" ASC");
    	}
    	mCursor.moveToFirst();
    	while (!mCursor.isAfterLast())
    	{
    		item = getItem(mCursor.getLong(mCursor.getColumnIndex("_id")));
			if (item != null)
				listItems.add(item);
			mCursor.moveToNext();
    	}
    	mCursor.close();
    	return listItems;
    }
    
    /**
     * Favorite items across all feeds, most recently inserted first.
     */
    public List<Item> getFavoriteItems(int limit)
    {
    	List<Item> listItems = new ArrayList<Item>();
    	Item item;
    	Cursor mCursor;
    	if (limit > 0)
    	{
    		mCursor = mDb.query("items", null, "favorite"+" =?", new String[]{Integer.toString(1)}, null, null, "_id"+" DESC", Integer.toString(limit));
        }
    	else
    	{
    		mCursor = mDb.query("items", null, "favorite"+" =?", new String[]{Integer.toString(1)}, null, null, "_id"+" DESC");
    	}
    	mCursor.moveToFirst();
    	while (!mCursor.isAfterLast())
    	{
    		item = getItem(mCursor.getLong(mCursor.getColumnIndex("_id")));
			if (item != null)
				listItems.add(item);
			mCursor.moveToNext();
    	}
    	mCursor.close();
    	return listItems;
    }


    
    /**
     * feed_id comes from the argument, not from the item. link, guid and title must be non-null
     * here; a null pubdate becomes NULL, which the NOT NULL pubdate column refuses, so addItem
     * then returns -1.
     */
    private ContentValues getContentValues(long feed_id, Item item)
    {
    	ContentValues newItemValues = new ContentValues();
		newItemValues.put("feed_id", feed_id);
		newItemValues.put("link", item.getLink().toString());
		newItemValues.put("guid", item.getGuid().toString());
		newItemValues.put("title",item.getTitle().toString());
		if (item.getDescription()==null)
			newItemValues.putNull("description");
		else
			newItemValues.put("description", item.getDescription());
		if (item.getImage()==null)
			newItemValues.putNull("image");
		else
			newItemValues.put("image", item.getImage().toString());
		if (item.getPubdate()==null)
	    	newItemValues.putNull("pubdate");
		else
			newItemValues.put("pubdate", item.getPubdate().getTime());
		newItemValues.put("favorite", item.isFavorite() ? 1 : 0);
		newItemValues.put("read", item.isRead() ? 1 : 0);
    	
    	return newItemValues;
    }
    
    /**
     * Unlike getContentValues(Feed), this version also writes the image column and takes
     * category_id from the argument.
     */
    public ContentValues getContentValues(long nCategoryId, Feed feed)
    {
    	ContentValues newFeedValues = new ContentValues();
    	newFeedValues.put("category_id", nCategoryId);
    	newFeedValues.put("url", feed.getURL().toString());
    	if (feed.getTitle()==null)
    		newFeedValues.putNull("title");
		else
    		newFeedValues.put("title", feed.getTitle());
		if (feed.getType()==null)
	    	newFeedValues.putNull("type");
		else
			newFeedValues.put("type", feed.getType());
		if (feed.getRefresh()==null)
	    	newFeedValues.putNull("refresh");
		else
			newFeedValues.put("refresh", feed.getRefresh().getTime());
    	if (feed.getImage()==null)
			newFeedValues.putNull("image");
		else
	    	newFeedValues.put("image", feed.getImage().toString());
		newFeedValues.put("enable", feed.isEnabled() ? 1 : 0);
		
		return newFeedValues;
    }
    
    public long addItem(long feed_id, Item item)
    {
		return addItem(feed_id, getContentValues(feed_id, item));
    }
    
    /**
     * Returns the new item _id, or -1 after logging the values that could not be inserted.
     */
    public long addItem(long feed_id, ContentValues newItemValues)
    {
		long item_id = mDb.insert("items", null, newItemValues);
		if (item_id == -1)
		{
			Log.e(LOG_TAG, "Item '"+newItemValues.getAsString("title")+"' for Feed id "+newItemValues.getAsLong("feed_id")+" could not be inserted into the database. Item values: "+newItemValues.toString());
		}
		return item_id;
    }
    
    /**
     * Rewrites every column of the item's row, including feed_id taken from the argument.
     */
    public boolean updateItem(long feed_id, Item item)
    {
    	return updateItem(item.getId(), getContentValues(feed_id, item));
    }
    
	/**
	 * True when a row with item_id existed and was updated.
	 */
	public boolean updateItem(long item_id, ContentValues newItemValues)
	{
		return mDb.update("items", newItemValues, "_id"+"=?", new String[]{Long.toString(item_id)}) > 0;
	}
    
    /**
     * True when at least one item was deleted, so false for a feed without items.
     */
    public boolean removeItems(long feed_id)
    {
		return mDb.delete("items", "feed_id"+"=?", new String[]{Long.toString(feed_id)}) > 0;
	}
    
    public boolean removeItem(long item_id)
    {
		// delete item
    	return mDb.delete("items", "_id"+"=?", new String[]{Long.toString(item_id)}) > 0;
    }
    
    /**
     * Opens or creates the "dbfeed" database at schema version 2 and builds both tables the first
     * time it is created.
     */
    private static class DbHelper extends SQLiteOpenHelper
    {
    	private static final String LOG_TAG = "DbHelper";
    	private DbFeedAdapter mDbfa;    	
    	
    	DbHelper(DbFeedAdapter dbfa)
        {
            // The context comes from the adapter, which is why the helper holds the adapter
            // itself.
            super(dbfa.mCtx, "dbfeed", null, 2);
            mDbfa = dbfa;
        }
    	
    	@Override
    	public void onCreate(SQLiteDatabase db)
    	{
    	    // title, url, enable and category_id are required; refresh holds epoch milliseconds.
    	    db.execSQL(
	    			"CREATE TABLE " + "feeds" +" ("
	    			+ "_id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    			+ "url"+" TEXT NOT NULL,"
	    			+ "title"+" TEXT NOT NULL,"
	    			+ "type"+" TEXT,"
	    			+ "image"+" TEXT,"
	    			+ "refresh"+" INTEGER,"
	    			+ "enable"+" INTEGER NOT NULL,"
	    			+ "category_id"+" INTEGER NOT NULL);");

    	    // pubdate, favorite and read are required, so every stored item needs a publish date;
    	    // favorite and read hold 0 or 1.
    	    db.execSQL(
	    			"CREATE TABLE " + "items" +" ("
	    			+ "_id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"
	    			+ "feed_id"+" INTEGER NOT NULL,"
					+ "link"+" TEXT NOT NULL,"
					+ "guid"+" TEXT NOT NULL,"
					+ "title"+" TEXT NOT NULL,"
					+ "description"+" TEXT,"
					+ "image" +" TEXT,"
					+ "pubdate"+" INTEGER NOT NULL,"
					+ "favorite"+" INTEGER NOT NULL,"
					+ "read"+" INTEGER NOT NULL"
	    			+");");
    	}
    	    	
    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    	{
    	}
    	
    	/**
    	 * Inserts through getContentValues(Feed), so the image column is left unset.
    	 */
    	private boolean insertFeed(SQLiteDatabase db, Feed feed)
    	{
    		ContentValues newFeedValues = mDbfa.getContentValues(feed);
    		return db.insert("feeds", null, newFeedValues) != -1;
    	}
    	
    	/**
    	 * Overwrites the feed row matching feed.getId() with every column except image.
    	 */
    	private boolean updateFeed(SQLiteDatabase db, Feed feed)
    	{
    		ContentValues newFeedValues = mDbfa.getContentValues(feed);
    		return db.update("feeds", newFeedValues, "_id"+"=?", new String[]{Long.toString(feed.getId())}) > 0;
    	}
    	
    	/**
    	 * Same url lookup as DbFeedAdapter.hasFeed(Feed), but run against the database passed in.
    	 */
    	private long hasFeed(SQLiteDatabase db, Feed feed)
    	{
    	    long feed_id = -1;
    		Cursor mCursor = db.query("feeds", null, "url"+"=?", new String[]{feed.getURL().toString()}, null, null, null);
        	if (mCursor.moveToFirst())
        	{
        		feed_id = mCursor.getLong(mCursor.getColumnIndex("_id"));
        	}
        	mCursor.close();
        	return feed_id;
    	}
    }
}
