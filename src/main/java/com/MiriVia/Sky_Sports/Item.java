package com.MiriVia.Sky_Sports;

import java.net.URL;
import java.util.Date;

/**
 * One feed entry as FeedHandler reads it and DbFeedAdapter stores it in the "items" table.
 */
public class Item {

	private long mId = -1;
	private URL mLink;
	private String mGuid;
	private String mTitle;
	private String mDescription;
	private String mDescriptionImage;
	private URL mImage;
	private String mDate;
	private Date mPubdate;
	private boolean mFavorite;
	private boolean mRead;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public URL getLink() {
		return mLink;
	}

	public void setLink(URL link) {
		mLink = link;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		mGuid = guid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * The thumbnail address found in the feed text, kept as written.
	 */
	public String getDescriptionImage() {
		return mDescriptionImage;
	}

	public void setDescriptionImage(String descriptionImage) {
		mDescriptionImage = descriptionImage;
	}

	public URL getImage() {
		return mImage;
	}

	public void setImage(URL image) {
		mImage = image;
	}

	/**
	 * The raw pubDate text, kept even when no date format parses it.
	 */
	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public Date getPubdate() {
		return mPubdate;
	}

	public void setPubdate(Date pubdate) {
		mPubdate = pubdate;
	}

	public boolean isFavorite() {
		return mFavorite;
	}

	public void setFavorite(int favorite) {
		mFavorite = favorite != 0;
	}

	public boolean isRead() {
		return mRead;
	}

	public void setRead(int read) {
		mRead = read != 0;
	}
}
