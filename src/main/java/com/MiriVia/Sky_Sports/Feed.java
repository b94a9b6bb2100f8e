/*
 * Plain data holder for one feed: its address, title, type, image, refresh date, category, enabled
 * flag and the list of its items. Getters and setters pass values through with no checks. Only the
 * enabled flag is converted, from its stored 0/1 int form, and the item count treats an unset list
 * as empty.
 */
package com.MiriVia.Sky_Sports;

import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * One feed as FeedHandler reads it and DbFeedAdapter stores it in the "feeds" table.
 */
public class Feed {

	/**
	 * -1 marks a feed that has no id yet.
	 */
	private long mId = -1;
	private long mCategoryId;
	private URL mURL;
	private String mTitle;
	private String mType;
	private String mImage;
	private Date mRefresh;
	/**
	 * A new feed counts as enabled until setEnabled reads a stored 0.
	 */
	private boolean mEnabled = true;
	private List<Item> mItems;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long categoryId) {
		mCategoryId = categoryId;
	}

	public URL getURL() {
		return mURL;
	}

	public void setURL(URL url) {
		mURL = url;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * "rss" or "atom".
	 */
	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public Date getRefresh() {
		return mRefresh;
	}

	public void setRefresh(Date refresh) {
		mRefresh = refresh;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Stored as 0/1 in the "enable" column.
	 */
	public void setEnabled(int enabled) {
		// Any non-zero value counts as enabled, not only 1.
		mEnabled = enabled != 0;
	}

	public List<Item> getItems() {
		return mItems;
	}

	public void setItems(List<Item> items) {
		mItems = items;
	}

	public int getItemCount() {
		// A feed whose items were never set reports zero rather than failing on null.
		return mItems == null ? 0 : mItems.size();
	}
}
