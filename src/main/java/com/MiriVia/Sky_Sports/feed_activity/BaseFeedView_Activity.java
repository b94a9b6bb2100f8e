/*
 * Downloads one RSS feed and shows its items as tappable rows in a scroll view. It can also
 * resolve a live-text page and open it. Refresh and LiveSport set m_bLive, show a progress dialog
 * and hand the work to ThreadProgressDialog. The listener callback ThreadRun then fetches either
 * the feed or the live URL, and the resulting event code reaches EventHandler. On a completed feed
 * load the handler builds one row per item. It may start a thread that fills m_ImageViewBitmap
 * slot by slot, posting EVENT_UPDATE for each slot. m_ImageView, m_ImageViewURL and
 * m_ImageViewBitmap are parallel lists sharing an index per image row. Tapping a row opens
 * news_browser with copies of the title, URL and bitmap lists.
 */
package com.MiriVia.Sky_Sports.feed_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.Feed;
import com.MiriVia.Sky_Sports.FeedHandler;
import com.MiriVia.Sky_Sports.HelperUtil;
import com.MiriVia.Sky_Sports.Item;
import com.MiriVia.Sky_Sports.MySetting;
import com.MiriVia.Sky_Sports.NewsReader_World;
import com.MiriVia.Sky_Sports.R;
import com.MiriVia.Sky_Sports.ThreadProgressDialog;
import com.MiriVia.Sky_Sports.browser.news_browser;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class BaseFeedView_Activity extends Activity implements ThreadProgressDialog.ThreadProgressDialog_Listen {
	
	/**
	 * Holds the FeedHandler only while ThreadRun is loading, so the cancel listener set in Refresh
	 * can call StopLoading on it; it is null at other times, and the listener checks for that.
	 */
	private FeedHandler m_feedHandler;
	
	ScrollView  m_sv;
	LinearLayout m_ll;
	String		 m_szURL;
	
	/**
	 * Parallel to m_ImageViewURL: entry i is the thumbnail view for the i-th image row, or null
	 * when that item has no description image.
	 */
	ArrayList<ImageView> m_ImageView = new ArrayList<ImageView>();
	ArrayList<String>	 m_ImageViewURL = new ArrayList<String>();
	/**
	 * Filled by the loader thread by appending, so slot i lines up with view i only because every
	 * loop pass appends exactly one entry (bitmap or null); replaced with a new list on each
	 * completed load.
	 */
	volatile ArrayList<Bitmap> m_ImageViewBitmap = new ArrayList<Bitmap>();
	private boolean		m_bAddSportLive;
	
	/**
	 * One title and one link per displayed item, in row order, cleared on each completed load and
	 * copied into news_browser when a row is tapped.
	 */
	private 	ArrayList<String> 	m_NewsTitle 	= new ArrayList<String>();
	private 	ArrayList<String> 	m_NewsURL 	= new ArrayList<String>();

	boolean 	m_bRemoveCharLF;
	
	boolean		m_bShowNewsImage = false;
	boolean		m_bShowESPNNewsImage = false;

	private boolean m_bLive = false;
	
	/**
	 * Bound to the looper it is created on; Refresh and LiveSport create it on the looper of the
	 * calling thread, so row building and image setting run there.
	 */
	public class EventHandler extends Handler {
		 public EventHandler(Looper looper) {
			 super(looper);
		 }

		 @Override
		 public void handleMessage(Message msg)
		 {
			 switch(msg.what)
		     {
		     	// mFeed stays null when the download failed or ThreadRun returned early, and then
		     	// nothing is rebuilt.
		     	case EVENT_LOADCOMPLETE:
		     		if (mFeed != null)
		     		{
		     			try {
			     			m_ImageView.clear();
			     			m_ImageViewURL.clear();
			     			// A new list, so that a loader still running for the last load fills
			     			// only its own.
			     			m_ImageViewBitmap = new ArrayList<Bitmap>();
		     			} catch (Exception e) {
		     				// After onDestroy these lists are null, so clear throws and the load
		     				// result is dropped.
		     				break;
						}
		     			
		     			m_NewsTitle.clear();
		     			m_NewsURL.clear();

     					// Each item adds a content row (height 0, so wrap content) followed by a
     					// 2-pixel separator row drawn with m_crossline.
     					for (Item i : mFeed.getItems())
     					{
     						InsertViewIntoScroll(0, m_background, i);
     						InsertViewIntoScroll(2, m_crossline, "");
     					}

     					// Checked after the rows exist, because the rows are what fill
     					// m_ImageViewURL for the loader to walk.
     					if (m_bShowNewsImage)
     					{
     						final ArrayList<Bitmap> bitmaps = m_ImageViewBitmap;
     						// Load the thumbnails in the background, one bitmap slot per image view,
     						// until a new load or onDestroy replaces the list
     						new Thread()
     						{
     							public void run()
     							{
     								// Read once; rows are all added before the thread starts, so
     								// the size does not grow during the loop.
     								int nTotal = m_ImageViewURL.size();
     								for (int i = 0; i < nTotal && bitmaps == m_ImageViewBitmap; i++)
     								{
     									try {
     										String szTemp = m_ImageViewURL.get(i);

     										// In ESPN mode the stored URL is the article link, not
     										// an image, so it is first turned into an image URL; a
     										// null from that lookup leaves a null slot so later
     										// indices stay aligned.
     										if (m_bShowESPNNewsImage)
     										{
     											if (szTemp == null)
     											{
     												bitmaps.add(null);
     												continue;
     											} else
         										{
         											szTemp = HelperUtil.TryToGetESPNImageURL(szTemp);
         											if (szTemp == null)
         											{
         												bitmaps.add(null);
         												continue;
         											}
         										}
     										}
 											Bitmap bm = HelperUtil.LoadWebImage(szTemp);

 											bitmaps.add(bm);
 						     				// arg1 carries the slot index for EVENT_UPDATE; arg2
 						     				// is not read by the handler.
 						     				Message m = m_EventHandler.obtainMessage(EVENT_UPDATE, i, 1,null);
 						     				m_EventHandler.sendMessage(m);
 						     					
										} catch (Exception e) {
											if (m_ImageViewBitmap != null)
											{
												bitmaps.add(null);
											} else {
												// onDestroy nulls these lists, so reading them
												// above throws and lands here; jumping i to nTotal
												// ends the loop instead of looping on a torn-down
												// activity.
												i = nTotal;
											}
										} 
     									
     								}
     							}
     						}.start();
     					}
		     		}

		            break;
		        case EVENT_LOADFAIL:
		        	showNoNetworkAlertDB();

		            break;
		        case EVENT_UPDATE:
		        	try {
	        			// The image view at this index may be null (an item with no image), and
	        			// setImageBitmap then throws; the empty catch skips that slot.
	        			int nId = msg.arg1;
	     				m_ImageView.get(nId).setImageBitmap(m_ImageViewBitmap.get(nId));

		        	} catch (Exception e) {
					}
		        	
		            break;
		        case EVENT_UPDATE_COMPLETE:
		        	
		            break;
		        // Live-text lookup succeeded: m_sLiveURL was set by ThreadRun and is opened in the
		        // in-app browser.
		        case EVENT_LIVELOADCOMPLETE:
		        	
			 		// Dismiss the Dialog
			 		if (progressDialog != null)
			 		{
			 			progressDialog.dismiss();
			 			progressDialog = null;
			 		}

			 		Intent intent = new Intent();
		            intent.setClass(BaseFeedView_Activity.this, news_browser.class);
		            intent.putExtra("URL", m_sLiveURL);
		            startActivity(intent);
		        	
		            break;
		        // ThreadRun found no live URL, so m_sLiveURL is null and only an error is shown.
		        case EVENT_LIVELOADFAIL:
		        	
			 		// Dismiss the Dialog
			 		if (progressDialog != null)
			 		{
			 			progressDialog.dismiss();
			 			progressDialog = null;
			 		}
			 		
			 		HelperUtil.ShowErrorDialog(BaseFeedView_Activity.this, "Can't find any sportsday live text now, please check later.");
		            break;
		     }
		 }
	}

	/**
	 * m_sCheckLiveURL is the page picked in ChooseDayLive; ThreadRun derives m_sLiveURL from it.
	 */
	private String m_sLiveURL;
	private String m_sCheckLiveURL;
	
	/**
	 * Setting m_bLive first is required: ThreadRun reads it to choose the live lookup over the
	 * feed download.
	 */
	void LiveSport()
	{
		m_bLive = true;

		// Show progress Dialog
		progressDialog = ProgressDialog.show(this, "Reading Live Information", "Please wait a while...", true);
		// Not cancelable, since the live lookup has no stop hook like the feed's StopLoading.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		if (m_EventHandler == null)
			m_EventHandler = new EventHandler(Looper.myLooper());
		
		// The two codes passed here are the ones EventHandler handles for this request.
		new ThreadProgressDialog(this).Start(this, m_EventHandler, EVENT_LIVELOADCOMPLETE, EVENT_LIVELOADFAIL);
	}
	
	void Refresh()
	{
		m_bLive = false;
		// Old rows go first; FreeMemory then drops the image views and bitmaps that referred to
		// them.
		m_ll.removeAllViews();
		FreeMemory();
		
		// Read on every refresh, so a changed setting or a Wi-Fi change takes effect on the next
		// load.
		m_bShowNewsImage = IsShowThumbnail();

     	// Show progress Dialog
 		progressDialog = ProgressDialog.show(this, "Updating Information", "Please wait while loading...", true);
 		progressDialog.setCancelable(true);
 		progressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling asks the running FeedHandler to stop; if the download has already
				// finished, the field is null and nothing happens.
				if (m_feedHandler != null)
					m_feedHandler.StopLoading();
			}
		});

     	if (m_EventHandler == null)
     		m_EventHandler = new EventHandler(Looper.myLooper());
     	
     	new ThreadProgressDialog(this).Start(this, m_EventHandler, EVENT_LOADCOMPLETE, EVENT_LOADFAIL);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,final MenuItem item) {
	    // Every menu choice is reported as handled, including unknown ids.
	    int item_id = item.getItemId();
	    switch (item_id) {
	    case R.id.menu_refresh:
	    	Refresh();
	    	break;
	    case R.id.menu_exit:
	    	finish();
	    	break;
	    case R.id.menu_setting:
        	Intent intent = new Intent(this, MySetting.class);
	    	startActivity(intent);
	    	break;
	    }
	    return true;		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	 MenuInflater inflater = getMenuInflater();
	 inflater.inflate(R.menu.base_menu, menu);
	 return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    public ProgressDialog progressDialog = null;

	Feed		mFeed = null;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Loads only when nothing is shown yet, so coming back from the browser or settings keeps
		// the current list.
		if (mFeed == null || mFeed.getItemCount() == 0)
			Refresh();

	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (HelperUtil.IsFullScreen(this))
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                              WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		// Volume keys are repurposed for paging in onKeyDown, and this stream choice decides what
		// any unconsumed volume press would control.
		this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
        Intent intent = getIntent();
        // The URL extra must be present: it is dereferenced right below and later in ThreadRun.
        m_szURL = intent.getStringExtra("URL");
        boolean bShowAD = intent.getBooleanExtra("SHOWAD", false);
        m_bRemoveCharLF = intent.getBooleanExtra("REMOVELF", false);

        
        // Feeds under the ESPN RSS path take their thumbnails from the article page instead of
        // from the item description.
        if (m_szURL.contains("/espn/rss/"))
        	m_bShowESPNNewsImage = true;
        else
        	m_bShowESPNNewsImage = false;
        
        // SHOWAD picks the layout that has an exit button; the ad is added only if the chosen
        // layout has the ad_main container.
        if (bShowAD)
        {
        	setContentView(R.layout.feedview_normal_activity);
        	
        	Button exitButton = (Button)findViewById(R.id.ButtonExit);
        	if (exitButton != null)
        	{
        		exitButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        	}
        } else	setContentView(R.layout.feedview_activity);
        
		m_sv = (ScrollView)findViewById(R.id.ScrollView_FeedView);

		// A single vertical container inside the scroll view, since a ScrollView holds one child;
		// every row is added to it.
		m_ll = new LinearLayout(this);
		m_ll.setOrientation(LinearLayout.VERTICAL);
		m_sv.addView(m_ll);
		
        // Picks the row background, separator drawable and text colors once per activity;
        // InsertViewIntoScroll reads these fields.
        if (IsSolidColor())
        {
        	m_background =R.drawable.innk_ground;
        	m_crossline = R.drawable.gray;
        	m_titlecolor =	COLOR_BLUE;
        	m_descriptioncolor = COLOR_BLACK;
    	} else {
    		m_background =R.drawable.scrollview_background;
        	m_crossline = R.drawable.white;
        	m_titlecolor =	COLOR_YELLOW;
        	m_descriptioncolor = COLOR_WHITE;
    	}

        // Look up the AdView as a resource and load a request.
        Log.d("mirivia", "SKY - " + NewsReader_World.ADMOB_ID);
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_main);
        if (layout != null)
        {
	        AdView adView = new AdView(this, AdSize.BANNER, NewsReader_World.ADMOB_ID);
	        layout.addView(adView);
	        
	        adView.loadAd(new AdRequest());        
        }        

	}

	/**
	 * Dismisses the progress dialog when the worker ends; the handler cases also dismiss it, and
	 * the null checks make a second dismissal a no-op.
	 */
	@Override
	public void ThreadEnd(int nMessage)
	{
		if (progressDialog != null)
 		{
 			progressDialog.dismiss();
 			progressDialog = null;
 		}
	}
	
	@Override
	public boolean ThreadRun(int nMessage) {
		
		// Live branch: success means a live URL was found for the chosen page.
		if (m_bLive)
		{
			m_sLiveURL = HelperUtil.GetBBCMainLive(m_sCheckLiveURL);
			if (m_sLiveURL != null)
				return true;
			else
				return false;
		} else if (HelperUtil.HasNetConnection(this)) {
			try {
				
				// Only this exact BBC front-page feed URL sets m_bAddSportLive.
				if(m_szURL.contains("http://newsrss.bbc.co.uk/rss/sportonline_uk_edition/front_page/rss.xml"))
					m_bAddSportLive = true;
				else
					m_bAddSportLive = false;
				
				URL mURL = new URL(m_szURL);
				mFeed = new Feed();
				mFeed.setURL(mURL);

				// Kept in the field while handleFeed runs so that a dialog cancel can reach it.
				m_feedHandler = new FeedHandler(this);
	        	mFeed = m_feedHandler.handleFeed(mFeed.getId(), mFeed.getURL(), false, mFeed.getRefresh());
	        	m_feedHandler = null;

				if (mFeed == null)
				{
					showNoNetworkAlertDB();
				}

				// Returns true even when handleFeed gave null; EVENT_LOADCOMPLETE then skips
				// building because mFeed is null.
				return true;
			}
			catch (Exception e)
			{
			}
		}

		return false;
	}

	
	protected void showNoNetworkAlertDB() {
		HelperUtil.ShowErrorDialog(this, "Please check your network status....");
	}

	void InsertLiveScore()
	{
	}

	private final int COLOR_WHITE = 0xFFFFFFFF;
	private final int COLOR_BLACK = 0xFF000000;
	
	private final int COLOR_BLUE = 0xff008b8b;
	private final int COLOR_MIDBLUE = 0xff4181b5;

	
	private final int COLOR_YELLOW = 0xFFFFFF80;
	private final int COLOR_RED = 0xFFFF0000;
	private final int COLOR_ORANGE = 0xFFFF8040;
	private final int COLOR_GRAY = 0xff808080;
	private final int COLOR_LIGHTGRAY = 0xffb0b0b0;
	
	private final int COLOR_DARKGREEN = 0xff3977a9;

	private final int COLOR_INNK_BACKGROUND = 0x00ffffe6;
	private final int COLOR_INNK_TITLE = 0xff205473;

	/**
	 * Defaults for the non-solid theme; onCreate overwrites all four from IsSolidColor.
	 */
	private int m_background = R.drawable.scrollview_background;
	private int m_crossline = R.drawable.white;
	private int m_titlecolor = COLOR_YELLOW;
	private int m_descriptioncolor = COLOR_WHITE;
	
	private final boolean mBold = true;

	/**
	 * Message codes shared by EventHandler and the Start calls in Refresh and LiveSport.
	 */
	private final int EVENT_LOADCOMPLETE = 1;
	private final int EVENT_LOADFAIL = 2;
	private final int EVENT_UPDATE = 3;
	private final int EVENT_UPDATE_COMPLETE = 4;
	private final int EVENT_LIVELOADCOMPLETE = 5;
	private final int EVENT_LIVELOADFAIL = 6;

	protected boolean m_bAddESPNVideo = false;
	protected boolean m_bAddLiveScore = false;
	protected int m_nLiveScoreMode = 1;

	private EventHandler m_EventHandler = null;
	
	/**
	 * Builds one row for a feed item: an optional thumbnail beside the title, then the description
	 * and the date. It keeps the image lists and news lists aligned with the rows and attaches the
	 * tap handler.
	 */
	void InsertViewIntoScroll(int nHeight, int resourceID, Item iMessage) {
		String szTitle = iMessage.getTitle();

		// Filtered titles return before any list is touched, so they take no image slot and no
		// news entry.
		if(szTitle.contains("Advertisement") || szTitle.contains("Presented By:")
				|| szTitle.contains("videos")
				|| szTitle.equalsIgnoreCase("crash.net")
				|| szTitle.equalsIgnoreCase("autosport")
				|| szTitle.equalsIgnoreCase("motorcycle news uk")
				|| szTitle.equalsIgnoreCase("fia")
				|| szTitle.equalsIgnoreCase("watch nw200 highlights")
				|| szTitle.equalsIgnoreCase("go motorsport")
			) return;

		boolean bDesktopBrowser = false;
		
		// Such items are opened with the DesktopBrowsr extra set.
		if (szTitle.contains("coverage of every team")
				|| szTitle.contains("Special feature:"))
		{
			bDesktopBrowser = true;
		}

    	LinearLayout ll = new LinearLayout(this);
    	ll.setOrientation(LinearLayout.VERTICAL);
    	ll.setBackgroundResource(resourceID);
		
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	TextView tv_title = new TextView(this);
    	if (mBold) tv_title.setTypeface(null, Typeface.BOLD);
		
    	// With thumbnails on, the title sits beside the image in a horizontal row, with a 3-pixel
    	// left margin.
    	if (m_bShowNewsImage)
		{
			layoutParams.setMargins(3, 3, 0, 2);

			LinearLayout ll_w = new LinearLayout(this);
	    	ll_w.setOrientation(LinearLayout.HORIZONTAL);
	    	ll.addView(ll_w);

	    	// ESPN mode always adds an image view and stores the article link; the loader later
	    	// turns it into an image URL or leaves a null slot.
	    	if (m_bShowESPNNewsImage)
	    	{
	    		try {
	    			ImageView image= new ImageView(this);
					image.setAdjustViewBounds(true);
					image.setMaxHeight(120);
					image.setMaxWidth(120);
					ll_w.addView(image);
	    			m_ImageView.add(image);
	    			m_ImageViewURL.add(iMessage.getLink().toString());
	    		} catch (Exception e) {
				}
	    	} else {
	    		String sImage = iMessage.getDescriptionImage();
		    	if (sImage != null)
		    	{
	    			try {
		    			ImageView image= new ImageView(this);
		    			image.setAdjustViewBounds(true);
		    			image.setMaxHeight(120);
		    			image.setMaxWidth(120);
			    	
		    			ll_w.addView(image);
		    			m_ImageView.add(image);
		    			m_ImageViewURL.add(sImage);
					} catch (Exception e) {
					}
		    	} else {
		    		// Null placeholders keep this item's index aligned with the bitmap slot and
		    		// EVENT_UPDATE index the loader uses.
		    		m_ImageView.add(null);
		    		m_ImageViewURL.add(null);
		    	}
	    	}

	    	tv_title.setTextColor(this.m_titlecolor);
			tv_title.setTextSize(18);
	    	// Line breaks and the "(AP)" and "(AFP)" tags are removed from the displayed title.
	    	tv_title.setText(iMessage.getTitle().replace("\n", "").replace("(AP)", "").replace("(AFP)", ""));
	    	ll_w.addView(tv_title,layoutParams);
	    	
		} else {
			layoutParams.setMargins(0, 3, 0, 2);
			
	    	tv_title.setTextColor(this.m_titlecolor);
			tv_title.setTextSize(18);
	    	tv_title.setText(iMessage.getTitle().replace("\n", "").replace("(AP)", "").replace("(AFP)", ""));
	    	ll.addView(tv_title,layoutParams);
		}

    	// Highlight live coverage titles
    	String szCheckTitle = iMessage.getTitle().toLowerCase();
    	// Live titles get a bold-italic highlight, with one of two colors chosen by whether the
    	// yellow-title theme is active.
    	if (szCheckTitle.contains("sportsday live"))
    	{
        	if (m_titlecolor == COLOR_YELLOW)
        		tv_title.setTextColor(0xFFFFADC9);
        	else
        		tv_title.setTextColor(0xFFEB1165);

        	tv_title.setTypeface(null, Typeface.BOLD_ITALIC);
    	} else {
        	// Only a leading "live " counts here: "Live Premier League" becomes "live " and
        	// matches, while "Liverpool win" becomes "liver" and does not.
        	if (szCheckTitle.length() > 5)
        		szCheckTitle = szCheckTitle.substring(0, 5);
        	
	    	if (szCheckTitle.contains("live "))
	    	{
	        	if (m_titlecolor == COLOR_YELLOW)
	        		tv_title.setTextColor(0xFFFFADC9);
	        	else
	        		tv_title.setTextColor(0xFFEB1165);

	        	tv_title.setTypeface(null, Typeface.BOLD_ITALIC);
	    	}
    	}
    	
    	String szDescription = iMessage.getDescription().trim();
    	
    	TextView tv_description = new TextView(this);

    	// A description carrying an XML encoding attribute is replaced by a fixed read-more
    	// prompt.
    	if (szDescription.contains("encoding=\"")) szDescription = "Click here to read more info...\n";

    	tv_description.setTextColor(this.m_descriptioncolor);
    	tv_description.setTextSize(16);
    	tv_description.setText(szDescription);
    	
    	ll.addView(tv_description,layoutParams);
    	Date t = iMessage.getPubdate();
    	TextView tv_date = null;
    	
    	// Items without a publish date get no date line, and tv_pubdate stays null for the tap
    	// handler.
    	if (t != null)
    	{
        	tv_date = new TextView(this);
        	tv_date.setTextSize(14);
        	tv_date.setText(t.toLocaleString());
        	tv_date.setGravity(Gravity.RIGHT);
        	
        	ll.addView(tv_date,layoutParams);
        	
        	if (mBold) tv_date.setTypeface(null, Typeface.ITALIC);
        	tv_date.setTextColor(0xFFC0C0C0);
    	} 
        
    	m_ll.addView(ll);
    	
    	// The height is set after addView because the parent assigns the layout params there; for
    	// nHeight 2 the row is 2 pixels high.
    	if (nHeight > 0)
    	{
	    	ViewGroup.LayoutParams param = ll.getLayoutParams();
	    	param.height = nHeight;
	    	ll.setLayoutParams(param);
    	}

    	// Prefer the mobile version of the article link
    	String szTemp = HelperUtil.GetESPNMobileURL(iMessage.getLink().toString());
    	
    	// Each helper gives null when it has no mobile form, so the ESPN form is used first, then
    	// the Yahoo one, then the raw link.
    	if (szTemp == null)
    		szTemp = HelperUtil.GetYahooMobileURL(iMessage.getLink().toString());
    	
    	if (szTemp == null)
    		szTemp = iMessage.getLink().toString();
    	
		final String szURL = szTemp;
		
		String szParseDes,szParseTitle;
		// Only the first 20 characters of the description go to the browser as PARSER_DESCRIPTION;
		// shorter ones go whole.
		if (iMessage.getDescription().length() > 20)
			szParseDes = iMessage.getDescription().substring(0, 20);
		else szParseDes = iMessage.getDescription();
		
		szParseTitle = iMessage.getTitle();
		
		final boolean bIsDesktopBrowser = bDesktopBrowser;
		// Added in the same order as the rows, so entry i belongs to the i-th displayed item.
		m_NewsTitle.add(szTitle);
		m_NewsURL.add(szURL);

		final TextView tv_pubdate = tv_date;
		
    	ll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            	// Video or audio items on a BBC link are handed to an external viewer through
            	// ACTION_VIEW; all other taps use the in-app browser.
            	if (szParseTitle.contains("VIDEO:") || szParseTitle.contains("AUDIO:"))
            	{
            		if (szURL.contains("www.bbc."))
            		{
	            		Uri uri = Uri.parse(szURL);
	            		Intent it = new Intent(Intent.ACTION_VIEW, uri);
	            		startActivity(it);
	            		return;
            		}
            	}
            	
    			final Intent intent = new Intent();
    			intent.setClass(BaseFeedView_Activity.this, news_browser.class);
        		intent.putExtra("URL",  szURL);
        		intent.putExtra("VOLUME_SCROLL", true);
        		intent.putExtra("PARSER_TITLE",  szParseTitle);
        		intent.putExtra("PARSER_DESCRIPTION",  szParseDes);
        		
        		if (bIsDesktopBrowser)
        			intent.putExtra("DesktopBrowsr", true);
        		intent.putExtra("ENABLE_NEWSBAR", true);

        		// The browser reads these static lists; shallow copies are given, so a later
        		// refresh here does not empty them. The bitmap copy may be shorter than the titles
        		// while the loader is still running.
        		news_browser.m_NewsTitle.clear();
        		news_browser.m_NewsURL.clear();
        		news_browser.m_ImageViewBitmap.clear();
        		
        		news_browser.m_NewsTitle = (ArrayList)m_NewsTitle.clone();
        		news_browser.m_NewsURL = (ArrayList)m_NewsURL.clone();
        		news_browser.m_ImageViewBitmap = (ArrayList)m_ImageViewBitmap.clone();
        		
        		startActivity(intent);
            	
            	// Mark the item as read
            	String szTitle = tv_title.getText().toString();
            	// The prefix check makes repeat taps add "(read) " only once; the row is then
            	// recolored with the read colors and background.
            	if (!szTitle.contains("(read)"))
            	{
            		tv_title.setText("(read) " + szTitle);
            		
            		{
                		tv_title.setTextColor(COLOR_DARKGREEN);
                		tv_description.setTextColor(COLOR_LIGHTGRAY);

                		if (tv_pubdate != null)
                		{
                			tv_pubdate.setTextColor(COLOR_LIGHTGRAY);
                		}

                		ll.setBackgroundResource(R.drawable.read_background_gradient);
            		}
            	}
            	
            }
        });
	}
	
	
	/**
	 * Builds a plain text row; with an empty string and height 2 it serves as the separator
	 * between items.
	 */
	void InsertViewIntoScroll(int nHeight, int resourceID, final String szMessage) {
    	LinearLayout ll = new LinearLayout(this);
    	ll.setOrientation(LinearLayout.VERTICAL);
    	ll.setBackgroundResource(resourceID);
    	
    	TextView tv = new TextView(this);
    	tv.setText(szMessage);
    	tv.setTextSize(18);
    	
    	ll.addView(tv);

    	// A no-op listener, so taps on separators do nothing.
    	ll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
    			
            }
        });
    	m_ll.addView(ll);
    	
    	if (nHeight > 0)
    	{
	    	ViewGroup.LayoutParams param = ll.getLayoutParams();
	    	param.height = nHeight;
	    	ll.setLayoutParams(param);
    	}

	}
	
	/**
	 * Volume up and down page the scroll view and are consumed; search is consumed with no action;
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fResult = true;
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_SEARCH:
	
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				m_sv.pageScroll(View.FOCUS_UP);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				m_sv.pageScroll(View.FOCUS_DOWN);
				break;				
			default:
				fResult = super.onKeyDown(keyCode, event);

				break;
		}
		return fResult;
	}
	
    /**
     * Reports whether the Wi-Fi network is connected.
     */
    private boolean isWiFi() { 
    	ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    	NetworkInfo myNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
    	if (myNetworkInfo.isConnected()) 
    		return true; 
    	else return false; 
    } 

    /**
     * Thumbnails are on by default; when the list setting is "1" they are shown only while on
     * Wi-Fi.
     */
    boolean IsShowThumbnail()
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	boolean bcheck = sp.getBoolean("SP_ShowNewsImageCheck", true);
    	if (bcheck)
    	{
    		// "1" means thumbnails only over Wi-Fi
    		if (sp.getString("SP_ShowNewsImageList", "2").equals("1"))
    		{
    			if (!isWiFi())
    				return false;
    		}
    		return true;
    	} else return false;
    }
    
    boolean IsSolidColor()
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	// Any background setting other than "1", including the default "2", selects the
    	// solid-color theme.
    	if (!sp.getString("SP_BackgroundList", "2").equals("1"))
    		return true;
    	else return false;
    }
    
    /**
     * Returns null when the download or decode throws.
     */
    private Drawable LoadImageFromWebOperations(String url) {
    	    Drawable d = null;
            try {
            	    InputStream is = (InputStream) new URL(url).getContent();
            	    d = Drawable.createFromStream(is, "src name");
            	
            } catch (Exception e) {
            }
            
            return d;
    }
    
    /**
     * Clears the image lists in place rather than replacing them.
     */
    void FreeMemory()
    {
     	m_ImageView.clear();
        m_ImageViewURL.clear();
        m_ImageViewBitmap.clear();

	    System.gc();
    }
    
    @Override
    protected void onDestroy() {
     super.onDestroy();
    
     	m_ImageView.clear();
        m_ImageViewURL.clear();
        m_ImageViewBitmap.clear();
        
        // A loader thread still running then throws on these nulls and leaves its loop.
        m_ImageView = null;
        m_ImageViewURL = null;
        m_ImageViewBitmap = null;

    	m_sv.removeAllViews();
        m_sv = null;

        System.gc();
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Live_Title and Live_URL are parallel resource arrays; the choice index picks the URL.
	 */
	void ChooseDayLive()
	{
		final CharSequence[] strings = getResources().getTextArray(R.array.Live_URL);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		   .setTitle("Which Sport Live?")
		   .setSingleChoiceItems(R.array.Live_Title, -1, new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int whichButton) {

	           // Stored in the field because ThreadRun reads it when LiveSport starts the lookup.
	           m_sCheckLiveURL = strings[whichButton].toString();
	           
	           // Pages under this BBC mobile path open directly; others go through the live-URL
	           // lookup first.
	           if (m_sCheckLiveURL.contains("http://www.bbc.co.uk/sport/0/mobile/"))
	           {
	        		Intent intent = new Intent();
		            intent.setClass(BaseFeedView_Activity.this, news_browser.class);
		            intent.putExtra("URL", m_sCheckLiveURL);
		            startActivity(intent);
	           } else
	        	   LiveSport();
	           
	           dialog.dismiss();
	       }
	}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id) {
			 dialog.dismiss();
		 }
	});
			
		AlertDialog dlg = builder.create();
		
		// The dialog window is set to fullscreen before it is shown.
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		dlg.show();	
	}
}
