/*
 * Downloads a feed over HTTP, decides between RSS and Atom by searching the raw text for a root
 * tag, and builds a Feed of Item objects by scanning that text with indexOf and substring rather
 * than an XML parser. handleFeed drives the whole path: it fetches the body into a byte buffer,
 * decodes it, passes it through HelperUtil.htmlTransfer, compares the feed-level date with the
 * caller's last update, and then walks each item or entry. StopLoading can be called from another
 * thread to abort the request held in m_httpGet. mFeed and bSkipCheckDate are instance state reset
 * by each handleFeed call, which checkUpdateAvailable also reads.
 */
package com.MiriVia.Sky_Sports;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.SAXException;

public class FeedHandler {

	private static final String LOG_TAG = "FeedHandler";

	private boolean isType = false;

	private boolean isFeed = false;
	private boolean isItem = false;
	private boolean isTitle = false;
	private boolean isLink = false;
	private boolean isPubdate = false;
	private boolean isGuid = false;
	private boolean isDescription = false;
	private boolean isSource = false;

	/**
	 * The feed built by the current handleFeed call; checkUpdateAvailable picks its date patterns
	 * from this feed's type, so the type must be set before that check runs.
	 */
	private Feed mFeed;
	private Item mItem;
	private StringBuffer mSb;
	private String mHrefAttribute;
	private int maxItems = 0;
	private int mNbrItems = 0;
	private Context mCtx = null;
	/**
	 * Set when the feed-level date tag cannot be located; the update check, the feed refresh date
	 * and every per-item date are then skipped.
	 */
	private boolean bSkipCheckDate = false;

	/**
	 * Holds the request only until execute returns or fails, after which it is cleared, so
	 * StopLoading can abort only a request still waiting in execute. Volatile so a write by the
	 * loading thread is seen by the thread calling StopLoading.
	 */
	public volatile HttpGet m_httpGet = null;

	/**
	 * Date formats used for RSS (RFC 822) dates, tried in order.
	 * 
	 * Examples:
	 * Thu, 23 Feb 2012 10:00:50 -0500
	 * Thu, 23 Feb 2012 15:00:50 +0000
	 */
	protected static final SimpleDateFormat[] RFC822_DATE_FORMAT = {
	// -5, -4
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z"),

			// EST, etc. EST corresponds to -5.
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z"),
			new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss a z") };

	/**
	 * RFC 822 format parsed with the US locale, independent of the device
	 * locale.
	 */
	protected static final SimpleDateFormat RFC822_USA_DATE_FORMAT = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

	/**
	 * Date formats used for Atom (ISO 8601) dates, tried in order.
	 */
	protected static final SimpleDateFormat[] ISO8601_DATE_FORMATS = {
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz"),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") };

	public FeedHandler(Context ctx) {
		maxItems = SharedPreferencesHelper.getPrefMaxDownload(ctx);
		mCtx = ctx;
	}

	public void StopLoading() {
		// Reads the field once into a local, so the loading thread clearing it between the null
		// check and abort cannot cause a NullPointerException.
		HttpGet httpGet = m_httpGet;
		if (httpGet != null)
			httpGet.abort();
	}

	/**
	 * Downloads the given URL and extracts the feed information into a
	 * Feed
	 * object.
	 * 
	 * @param url
	 *            the url
	 * @return the feed extracted from the URL, or null if the download
	 *         failed, the content is neither RSS nor Atom, or the feed has
	 *         not been updated since updateDate
	 */
	public Feed handleFeed(long feed_id, URL url, boolean bPopulate2View,
			Date updateDate) throws IOException, SAXException,
			ParserConfigurationException {
		HttpClient client = new DefaultHttpClient();

		m_httpGet = new HttpGet();
		try {
			// A URI syntax error is only logged; the request is still executed below.
			m_httpGet.setURI(url.toURI());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		// get data
		String resultString = "";

		bSkipCheckDate = false;

		InputStream is;
		try {
			// Any failure while executing or reading the entity is logged, the connection manager
			// is shut down and null is returned; the field is cleared on both paths.
			HttpResponse resp = client.execute(m_httpGet);
			HttpEntity ent = resp.getEntity();
			m_httpGet = null;
			is = ent.getContent();
		} catch (Exception e) {
			e.printStackTrace();
			m_httpGet = null;
			client.getConnectionManager().shutdown();
			return null;
		}

		// convert response to string
		byte[] data = new byte[1024];
		int n;
		ByteArrayBuffer baf = new ByteArrayBuffer(1024);

		try {
			// Reads the body 1024 bytes at a time into a growable buffer; the finally block closes
			// the stream and connection manager even when a read throws, and that IOException then
			// reaches the caller.
			while ((n = is.read(data)) != -1) {
				baf.append(data, 0, n);
			}
		} finally {
			is.close();
			client.getConnectionManager().shutdown();
		}

		// The bytes are first decoded with the platform default charset only to look for a UTF-8
		// declaration; if encoding="utf-8 or encoding="UTF-8 appears, the same bytes are decoded
		// again as UTF-8.
		resultString = new String(baf.toByteArray());
		if (resultString.indexOf("encoding=\"utf-8") != -1
				|| resultString.indexOf("encoding=\"UTF-8") != -1) {
			resultString = new String(baf.toByteArray(), "UTF-8");
		}

		resultString = HelperUtil.htmlTransfer(resultString);

		String strUpdateDate = "";

		// "<rss" is tested before "<feed", so a document containing both is parsed as RSS.
		if (resultString.indexOf("<rss") != -1) { // rss feed
			mFeed = new Feed();
			ArrayList<Item> itemList = new ArrayList<Item>();

			mFeed.setType("rss");
			mFeed.setItems(itemList);

			// The channel image is the text of the first <url> element after the first <image>
			// tag.
			int pos1 = resultString.indexOf("<image"); // check <image>
			if (pos1 != -1) {
				pos1 = resultString.indexOf("<url>", pos1);
				int pos2 = resultString.indexOf("</url>", pos1);
				String imageUrl = resultString.substring(pos1 + "<url>".length(),
						pos2);

				mFeed.setImage(imageUrl);
			}

			int pos2 = 0;
			try {
				// The feed date is <lastBuildDate>, or else the first <pubDate> in the document,
				// which may be an item's. With neither tag, pos1 and pos2 are -1, substring(8, -1)
				// throws, and the catch marks all dates as skipped.
				pos1 = resultString.indexOf("<lastBuildDate>");
				if (pos1 == -1) {
					pos1 = resultString.indexOf("<pubDate>");
					pos2 = resultString.indexOf("</pubDate>", pos1);
					strUpdateDate = resultString.substring(
							pos1 + "<pubDate>".length(), pos2);
				} else {
					pos2 = resultString.indexOf("</lastBuildDate>", pos1);
					strUpdateDate = resultString.substring(pos1
							+ "<lastBuildDate>".length(), pos2);
				}
			} catch (Exception e) {
				bSkipCheckDate = true;
			}

			if (bSkipCheckDate == false) {
				// check update
				if (updateDate != null
						&& checkUpdateAvailable(strUpdateDate, updateDate) == false) {
					return null;
				}

				Date dt = null;
				try {
					// The three RFC 822 patterns are tried in order, e.g. "Thu, 23 Feb 2012
					// 15:00:50 +0000" matches the first. If all fail, the refresh date is the
					// current time, formatted and reparsed with the second pattern so it keeps
					// whole seconds only.
					dt = RFC822_DATE_FORMAT[0].parse(strUpdateDate);
					mFeed.setRefresh(dt);
				} catch (ParseException e) {
					try {
						dt = RFC822_DATE_FORMAT[1].parse(strUpdateDate);
						mFeed.setRefresh(dt);
					} catch (ParseException e1) {
						try {
							dt = RFC822_DATE_FORMAT[2].parse(strUpdateDate);
							mFeed.setRefresh(dt);
						} catch (ParseException e2) {
							// fall back to the current time
							try {
								dt = RFC822_DATE_FORMAT[1].parse(RFC822_DATE_FORMAT[1]
										.format(new Date()));
								mFeed.setRefresh(dt);
							} catch (ParseException e3) {
							}
							e2.printStackTrace();
						}
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			
			// get item: from the first one, as the feed date may be the first item's own pubDate
			pos1 = resultString.indexOf("<item>");

			// Each pass handles the item starting at pos1_tmp; pos_itemEnd, the next </item>,
			// bounds the image, description and date searches so they do not take data from a
			// later item.
			while (pos1 != -1) {
				Item item = new Item();
				boolean bAlreadyAddImage = false;
				// start of the current item
				int pos1_tmp = pos1;

				// item image
				int pos_itemEnd = resultString.indexOf("</item>", pos1);
				// A thumbnail URL is accepted only if its closing quote lies before this item's
				// </item>; when no <media:thumbnail appears after the item start, a jpg enclosure
				// inside the item is tried instead, with spaces encoded as %20.
				int pos_img = resultString.indexOf("<media:thumbnail", pos1);
				if (pos_img != -1) {
					pos_img = resultString.indexOf("url=\"", pos_img);
					int pos_img_end = resultString.indexOf("\"", pos_img + 5);

					if (pos_img != -1 && pos_img_end > pos_img
							&& pos_img_end < pos_itemEnd) {
						String imageUrl = resultString.substring(
								pos_img + "url=\"".length(), pos_img_end);

						item.setDescriptionImage(imageUrl);

						bAlreadyAddImage = true;
					}
				} else {
					pos_itemEnd = resultString.indexOf("</item>", pos1);
					pos_img = resultString.indexOf(
							"<enclosure type=\"image/jpg\"", pos1);
					if (pos_img != -1 && pos_img < pos_itemEnd) {
						pos_img = resultString.indexOf("url=\"", pos_img);
						int pos_img_end = resultString.indexOf("\"",
								pos_img + 5);

						if (pos_img != -1 && pos_img_end > pos_img) {
							String imageUrl = resultString.substring(pos_img
									+ "url=\"".length(), pos_img_end);

							imageUrl = imageUrl.replace(" ", "%20");
							item.setDescriptionImage(imageUrl);

							bAlreadyAddImage = true;
						}
					}
				}

				// item title
				pos1 = resultString.indexOf("<title>", pos1_tmp);
				// Title and link are the first such elements after the item start; CDATA wrappers
				// are removed.
				pos2 = resultString.indexOf("</title>", pos1);
				String title = resultString.substring(pos1 + "<title>".length(),
						pos2);
				title = removeCData(title);

				item.setTitle(title);

				// item description, empty for an item that has none of its own
				pos1 = resultString.indexOf("<description>", pos1_tmp);
				pos2 = resultString.indexOf("</description>", pos1);
				// The description is empty when no <description> starts before this item's
				// </item>.
				String description = pos1 == -1 || pos1 > pos_itemEnd ? ""
						: resultString.substring(pos1 + "<description>".length(), pos2);
				description = removeCData(description);

				// Without a thumbnail or enclosure image, the first <img src in the description is
				// used, then a jpg enclosure inside the item.
				if (bAlreadyAddImage == false) {
					// no image yet, take one from the description
					pos_img = description.indexOf("<img");
					if (pos_img != -1) {
						pos_img = description.indexOf("src=\"", pos_img);
						int pos_img_end = description.indexOf("\"", pos_img + 5);

						if (pos_img != -1 && pos_img_end > pos_img) {
							String imageUrl = description.substring(pos_img
									+ "src=\"".length(), pos_img_end);

							imageUrl = imageUrl.replace(" ", "%20");
							
							item.setDescriptionImage(imageUrl);
						}
					} else {
						pos_itemEnd = resultString.indexOf("</item>", pos1_tmp);
						pos_img = resultString.indexOf(
								"<enclosure type=\"image/jpg\"", pos1_tmp);
						if (pos_img != -1 && pos_img < pos_itemEnd) {
							pos_img = resultString.indexOf("url=\"", pos_img);
							int pos_img_end = resultString.indexOf("\"",
									pos_img + 5);

							if (pos_img != -1 && pos_img_end > pos_img) {
								String imageUrl = resultString.substring(pos_img
										+ "url=\"".length(), pos_img_end);

								imageUrl = imageUrl.replace(" ", "%20");

								item.setDescriptionImage(imageUrl);
							}
						}
					}

				}

				// Turning <img into <a href makes Html.fromHtml treat image tags as links, so the
				// plain text holds no image placeholder character.
				description = description.replace("<img", "<a href");

				description = Html.fromHtml(description).toString();

				item.setDescription(description);

				// get itemURL
				pos1 = resultString.indexOf("<link>", pos1_tmp);
				pos2 = resultString.indexOf("</link>", pos1);

				String link = resultString.substring(pos1 + "<link>".length(),
						pos2);
				link = removeCData(link);

				try {
					// An item whose link is not a valid URL is dropped; the next <item> is
					// searched from six characters, the length of "<item>", past this item's
					// start.
					item.setLink(new URL(link));
				} catch (Exception e) {
					pos1 = resultString.indexOf("<item>", pos1_tmp + 6);
					continue;
				}

				if (bSkipCheckDate == false) {
					// item date
					int oldPos2 = pos2;
					pos1 = resultString.indexOf("<pubDate>", pos1_tmp);
					pos2 = resultString.indexOf("</pubDate>", pos1);
					// The pubDate counts only if its closing tag lies before this item's </item>;
					// otherwise the item gets a null pubdate.
					if (pos1 != -1 && pos2 != -1 && pos2 < pos_itemEnd) {
						String strPubDate = resultString.substring(pos1
								+ "<pubDate>".length(), pos2);
						strPubDate = removeCData(strPubDate);

						strPubDate = strPubDate.trim();

						// The trimmed raw date text is stored even if no pattern below can parse
						// it.
						item.setDate(strPubDate);

						Date dt = null;
						try {
							// Tries the three RFC 822 patterns, pattern 1 once more, and finally
							// the US-locale pattern; if every attempt fails the pubdate is left
							// unset.
							dt = RFC822_DATE_FORMAT[0].parse(strPubDate);
							item.setPubdate(dt);
						} catch (ParseException e) {
							try {
								dt = RFC822_DATE_FORMAT[1].parse(strPubDate);
								item.setPubdate(dt);
							} catch (ParseException e1) {
								try {
									dt = RFC822_DATE_FORMAT[2].parse(strPubDate);
									item.setPubdate(dt);
								} catch (ParseException e2) {
									try {
										dt = RFC822_DATE_FORMAT[1].parse(strPubDate);
										item.setPubdate(dt);
									} catch (ParseException e3) {
										try {
											dt = RFC822_USA_DATE_FORMAT
													.parse(strPubDate);
											item.setPubdate(dt);
										} catch (ParseException e4) {
										}
									}
									e2.printStackTrace();
								}
								e1.printStackTrace();
							}
							e.printStackTrace();
						}

					} else {
						pos2 = oldPos2;
						item.setPubdate(null);
					}
				}

				itemList.add(item);
				// The next item is searched from after this item's </pubDate>, or its </link>.
				pos1 = resultString.indexOf("<item>", pos2);
			}

		} else if (resultString.indexOf("<feed") != -1) { // atom feed
			int pos1 = 0;
			int pos2 = 0;
			int pos1_tmp = 0;

			mFeed = new Feed();
			mFeed.setType("atom");
			ArrayList<Item> itemList = new ArrayList<Item>();
			mFeed.setItems(itemList);

			bSkipCheckDate = false;

			// feed update date
			try {
				// The feed date is the first <updated> in the document. Unlike the RSS branch, the
				// update check and parsing run inside this try, so any exception here, including a
				// missing tag making substring throw, skips all dates.
				pos1 = resultString.indexOf("<updated>");
				pos2 = resultString.indexOf("</updated>", pos1);
				strUpdateDate = resultString.substring(pos1 + "<updated>".length(),
						pos2);
				
				if (updateDate != null
						&& checkUpdateAvailable(strUpdateDate, updateDate) == false) {
					return null;
				}


				Date dt = null;
				try {
					// The four ISO 8601 patterns are tried in order; if none matches, the refresh
					// date stays unset.
					dt = ISO8601_DATE_FORMATS[0].parse(strUpdateDate);
					mFeed.setRefresh(dt);
				} catch (ParseException e) {
					try {
						dt = ISO8601_DATE_FORMATS[1].parse(strUpdateDate);
						mFeed.setRefresh(dt);
					} catch (ParseException e1) {
						try {
							dt = ISO8601_DATE_FORMATS[2].parse(strUpdateDate);
							mFeed.setRefresh(dt);
						} catch (ParseException e2) {
							try {
								dt = ISO8601_DATE_FORMATS[3].parse(strUpdateDate);
								mFeed.setRefresh(dt);
							} catch (ParseException e3) {
								e3.printStackTrace();
							}
							e2.printStackTrace();
						}
						e1.printStackTrace();
					}
					e.printStackTrace();
				}


			} catch (Exception e) {
				bSkipCheckDate = true;
			}

			// get entry
			pos1_tmp = resultString.indexOf("<entry>", pos2);

			while (pos1_tmp != -1) {
				Item item = new Item();
				int pos_entryEnd = resultString.indexOf("</entry>", pos1_tmp);
				pos1 = resultString.indexOf("<title>", pos1_tmp);
				pos2 = resultString.indexOf("</title>", pos1);
				String title = resultString.substring(pos1 + "<title>".length(),
						pos2);
				title = removeCData(title);

				// empty for an entry that has no <content> of its own
				pos1 = resultString.indexOf("<content>", pos1_tmp);
				pos2 = resultString.indexOf("</content>", pos1);
				// The description is empty when no <content> starts before this entry's </entry>.
				String description = pos1 == -1 || pos1 > pos_entryEnd ? ""
						: resultString.substring(pos1 + "<content>".length(), pos2);
				description = removeCData(description);

				// The entry's <id> serves as its link. An entry whose id is not a URL is dropped,
				// as an RSS item with a bad link is.
				pos1 = resultString.indexOf("<id>", pos1_tmp);
				pos2 = resultString.indexOf("</id>", pos1);
				String link = resultString.substring(pos1 + "<id>".length(), pos2);
				link = removeCData(link);

				// pubdate: an entry without its own <published> gets none
				String strPubDate = "";
				pos1 = resultString.indexOf("<published>", pos1_tmp);
				// <published> is taken only if it starts before this entry's </entry>; otherwise
				// no date text is read and every pattern below fails, leaving the pubdate unset.
				if (pos1 != -1 && pos1 < pos_entryEnd) {
					pos2 = resultString.indexOf("</published>", pos1);
					strPubDate = resultString.substring(pos1
							+ "<published>".length(), pos2);
				}
				strPubDate = removeCData(strPubDate);

				item.setTitle(title);
				item.setDescription(description);
				try {
					item.setLink(new URL(link));
				} catch (MalformedURLException e) {
					// Skips past this entry's "<entry>" tag to find the next one.
					pos1_tmp = resultString.indexOf("<entry>", pos1_tmp + "<entry>".length());
					continue;
				}

				if (bSkipCheckDate == false) {
					strPubDate = strPubDate.trim();

					Date dt = null;
					try {
						dt = ISO8601_DATE_FORMATS[0].parse(strPubDate);
						item.setPubdate(dt);
					} catch (ParseException e) {
						try {
							dt = ISO8601_DATE_FORMATS[1].parse(strPubDate);
							item.setPubdate(dt);
						} catch (ParseException e1) {
							try {
								dt = ISO8601_DATE_FORMATS[2]
										.parse(strPubDate);
								item.setPubdate(dt);
							} catch (ParseException e2) {
								try {
									dt = ISO8601_DATE_FORMATS[3].parse(strPubDate);
									item.setPubdate(dt);
								} catch (ParseException e3) {
									e3.printStackTrace();
								}
								e2.printStackTrace();
							}
							e1.printStackTrace();
						}
						e.printStackTrace();
					}

				}

				itemList.add(item);

				// The next entry is searched from after this entry's </published>, or its </id>.
				pos1_tmp = resultString.indexOf("<entry>", pos2);
			}
		} else {
			// Neither "<rss" nor "<feed" was found, so the content is not treated as a feed.
			return null;
		}

		// The source URL is attached only to a feed that was parsed.
		mFeed.setURL(url);

		return mFeed;
	}

	/**
	 * Returns the text between the first "<![CDATA[" and the next "]]", dropping anything outside;
	 * input with no CDATA start, or no "]]" after it, is returned unchanged. Example:
	 * "<![CDATA[Goal!]]>" becomes "Goal!".
	 */
	private String removeCData(String content) {
		int pos1 = content.indexOf("<![CDATA[");
		Log.d("NEWS", "start =" + pos1);

		if (pos1 != -1) {
			int pos2 = content.indexOf("]]", pos1);
			if (pos2 != -1) {
				content = content.substring(pos1 + "<![CDATA[".length(), pos2);
			}
		}

		return content;
	}

	/**
	 * Check update available.
	 * 
	 * @param strUpdateDate
	 *            the str update date
	 * @param lastUpdateDate
	 *            the last update date
	 * @return true if the date cannot be parsed or is newer than
	 *         lastUpdateDate
	 */
	private boolean checkUpdateAvailable(String strUpdateDate,
			Date lastUpdateDate) {

		// check last update time
		// lastBuildDate / pubDate -> rss
		// updated -> atom

		Date dt = null;
		// RSS dates use the three RFC 822 patterns and Atom dates the four ISO 8601 patterns; a
		// date no pattern matches leaves dt null.
		if (mFeed.getType().equals("rss") == true) {
			try {
				dt = RFC822_DATE_FORMAT[0].parse(strUpdateDate);
			} catch (ParseException e) {
				try {
					dt = RFC822_DATE_FORMAT[1].parse(strUpdateDate);
				} catch (ParseException e1) {
					try {
						dt = RFC822_DATE_FORMAT[2].parse(strUpdateDate);
					} catch (ParseException e2) {
						e2.printStackTrace();
						dt = null;
					}
				}
			}
		} else if (mFeed.getType().equals("atom") == true) {
			try {
				dt = ISO8601_DATE_FORMATS[0].parse(strUpdateDate);
			} catch (ParseException e) {
				try {
					dt = ISO8601_DATE_FORMATS[1].parse(strUpdateDate);
				} catch (ParseException e1) {
					try {
						dt = ISO8601_DATE_FORMATS[2].parse(strUpdateDate);
					} catch (ParseException e2) {
						try {
							dt = ISO8601_DATE_FORMATS[3].parse(strUpdateDate);
						} catch (ParseException e3) {
							e3.printStackTrace();
							dt = null;
						}
					}
				}
			}
		}

		// An unparsable date means an update is assumed. compareTo returns 0 for equal dates, so a
		// feed dated exactly at lastUpdateDate, e.g. 10:00 against 10:00, counts as not updated.
		if (dt == null)
			return true;
		if (dt.compareTo(lastUpdateDate) > 0)
			return true;
		else
			return false;
	}

}
