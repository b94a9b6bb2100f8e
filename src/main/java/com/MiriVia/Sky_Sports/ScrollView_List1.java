/*
 * Builds a full-screen scrolling list of tappable rows from paired title and URL string arrays,
 * and opens each row in a browser or feed activity chosen from markers embedded in the title text.
 * The arrays come from resource ids passed as intent extras or, in bookmark mode, from a named
 * bookmark store. A long press on a row can add it to a favourites store. TodayFootball and
 * LiveSport both show a progress dialog and hand an EventHandler plus two event codes to
 * ThreadProgressDialog.Start. ThreadRun then does the fetch chosen by m_bTodayFootball, and
 * EventHandler updates the screen. The football list is cached in shared preferences with a date
 * and hour stamp, and a persisted integer setting gates whether it is shown.
 */
package com.MiriVia.Sky_Sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.browser.ESPN_Browser;
import com.MiriVia.Sky_Sports.browser.RingtoneBookmarks;
import com.MiriVia.Sky_Sports.browser.Tools;
import com.MiriVia.Sky_Sports.browser.news_browser;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Normal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for the two source-switch labels and as the ThreadProgressDialog
 * listener, so ThreadRun and ThreadEnd are called back on this activity.
 */
public class ScrollView_List1 extends Activity implements View.OnClickListener, ThreadProgressDialog.ThreadProgressDialog_Listen
{
	/**
	 * The scroll view from the inflated layout; onKeyDown pages it with the volume keys.
	 */
	ScrollView m_sv;
	/**
	 * Single vertical container inside m_sv that every Insert* method appends to, so it must exist
	 * before any row is inserted.
	 */
	LinearLayout m_ll;
	private boolean m_bUseESPNBrowser;
	private boolean m_bBookMarkMode;
	private boolean m_bClubIcon;
	private boolean m_bScoreMode;
	/**
	 * Index of the row being built; InsertViewIntoScroll copies it into the row's view id, which
	 * onMenuItemSelected later uses to index m_strings_bookmark and m_strings_url, so set it
	 * before each insert.
	 */
	private int m_nCurrent;
	private boolean m_bAddSportLive;
	/**
	 * Written by ThreadRun in the live branch and read by EventHandler when the live load
	 * completes.
	 */
	private LiveData m_Livedata;
	Context THIS = this;

	/**
	 * Parallel arrays: entry i of the titles pairs with entry i of the URLs, and a row's view id
	 * is that shared index.
	 */
	CharSequence[] m_strings_bookmark;
	CharSequence[] m_strings_url;

	/**
	 * Dispatches on the clicked view's id; ids other than the two source labels are ignored.
	 */
	public void onClick(View view)
	{
		int n;

		n = view.getId();
		
		switch (n) {
		  case R.id.tv_SKY:
		      SwitchSource(R.array.Football, R.array.FootballURLS);
		      break;
		      
		  case R.id.tv_BBC:
			  SwitchSource(R.array.Cricket, R.array.CricketURLS);
			  break;
		}

	}

	/**
	 * Replaces the list with rows from two resource arrays; passing -1 for either id leaves the
	 * list empty. The URL array must be at least as long as the title array, or the loop runs past
	 * its end.
	 */
	void SwitchSource(int nID_Title, int nID_URL)
	{
		// Clear screen.
		if (m_ll != null) m_ll.removeAllViews();
		
		// Load titles and urls.
		if ((nID_Title > -1) && (nID_URL > -1))
		{
			m_strings_bookmark = this.getResources().getTextArray(nID_Title);
			m_strings_url = this.getResources().getTextArray(nID_URL);
			int nTotal;
			int i;
			
			// set up the scroll list.
			nTotal = m_strings_bookmark.length;
			// In club-icon mode the arrays are still loaded, so context-menu lookups work, but no
			// rows are drawn.
			if (!m_bClubIcon)
			{
				for (i = 0; i < nTotal; i++)
				{
					// Set before each insert so the new row's id matches its index in the arrays.
					m_nCurrent = i;
					InsertViewIntoScroll(m_strings_bookmark[i].toString(), m_strings_url[i].toString(), 0);
				}
			}
		}

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // Calls ReadAll on the favourites store on each resume, so AddBookmark inserts against
	    // what is currently stored.
	    if (m_bookmarks != null)
	    	m_bookmarks.ReadAll();
	}

	/**
	 * Helper bound to this activity, used to read and write single integers in the MySettingFile
	 * preferences.
	 */
	Tools m_Tools = new Tools(this);
	/**
	 * Persisted under "TodayFootball_I" with default 1. A value of 0 stops ThreadRun fetching and
	 * InsertScrollList drawing. InsertScrollList writes 0 before building, puts 1 back if nothing
	 * matched, and writes 2 once the strip is shown. So if a build fails between those writes, 0
	 * stays stored.
	 */
	private int m_TodayFootball_Insurance;
	
	private String m_sLiveURL;

   	// Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Load titles and urls from resources.
		Intent intent = this.getIntent();
		// Both resource ids default to -1 when the extra is absent, which later skips building
		// rows from resources.
		int nID_Title = intent.getIntExtra("Title", -1);
		int nID_URL = intent.getIntExtra("URL", -1);
		m_bClubIcon = intent.getBooleanExtra("CLUBS_ICON", false);
		m_bUseESPNBrowser = intent.getBooleanExtra("ESPN_BROWSER", false);
		m_bScoreMode = intent.getBooleanExtra("SCORES_MODE", false);
		// Loaded before either layout branch so that ThreadRun and InsertScrollList see the stored
		// value.
		m_TodayFootball_Insurance = m_Tools.QuickLoadInt(MySettingFile, "TodayFootball_I", 1);
		m_bBookMarkMode = intent.getBooleanExtra("BOOKMARK_MODE", false);
		// Bookmark mode uses a titled layout with an exit button and fills rows from a named
		// bookmark store. EventHandler opens a new instance of this activity this way after a live
		// load.
		if (m_bBookMarkMode)
		{
			setContentView(R.layout.scrollview_list_live);
			
			m_sv=(ScrollView)findViewById(R.id.ScrollView_List);
			
	        m_ll=new LinearLayout(this);
	        m_ll.setOrientation(LinearLayout.VERTICAL);
	        m_sv.addView(m_ll);
	        
	        this.setTitle("BBC Sportsday - Live Match or Breaking News");
	        
	        // With no BOOKMARK_NAME extra, bookmark mode shows an empty list.
	        String szName = intent.getStringExtra("BOOKMARK_NAME");
	        if (szName != null)
	        {
	        	RingtoneBookmarks liveBookmarks = new RingtoneBookmarks(this, szName);
	        	liveBookmarks.ReadAll();
	        	// Show every saved bookmark. Each row's id is its slot in these arrays,
	        	// which "Add to favorite." reads.
	        	m_strings_bookmark = new CharSequence[liveBookmarks.MaxStore];
	        	m_strings_url = new CharSequence[liveBookmarks.MaxStore];
				for (int j = 0; j < liveBookmarks.MaxStore; j++)
				{
					if (liveBookmarks.bookmarks[j].bSaved)
					{
						m_nCurrent = j;
						m_strings_bookmark[j] = "website" + liveBookmarks.bookmarks[j].Name;
						m_strings_url[j] = liveBookmarks.bookmarks[j].UriAddress;
						InsertViewIntoScroll(m_strings_bookmark[j].toString(), m_strings_url[j].toString(), 0);
					}
				}	
	        }
	        
	        Button btn = (Button)findViewById(R.id.btn_exit);
	        btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
	        	
	        });
		}
		else
		{
	        // The no-title feature has to be requested before setContentView; Android throws if a
	        // window feature is requested after content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
	        setContentView(R.layout.scrollview_list);
	        m_sv=(ScrollView)findViewById(R.id.ScrollView_List);
	        
	        m_ll=new LinearLayout(this);

	        m_ll.setOrientation(LinearLayout.VERTICAL);
	        m_sv.addView(m_ll);
	        
	        // Sets the stream the hardware volume keys control when they reach the system;
	        // onKeyDown itself consumes volume up and down to page the list.
	        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
        
       
		// set up the scroll list.
		if ((nID_Title > -1) && (nID_URL > -1))
		{
			m_strings_bookmark = this.getResources().getTextArray(nID_Title);
			m_strings_url = this.getResources().getTextArray(nID_URL);
			int nTotal;
			int i;
			
			// set up the scroll list.
			nTotal = m_strings_bookmark.length;
			// The headlines array is loaded but not drawn here. EventHandler adds its rows after
			// the football strip, so the strip ends up above them.
			if (!m_bClubIcon && (nID_Title != R.array.Headlines))
			{
				for (i = 0; i < nTotal; i++)
				{
					m_nCurrent = i;
					InsertViewIntoScroll(m_strings_bookmark[i].toString(), m_strings_url[i].toString(), 0);
				}
			}
		}		    
        
	    // Created after the rows are built; only the menu handler, AddBookmark and onResume use
	    // it.
	    m_bookmarks = new RingtoneBookmarks(this, "MiriVia_Favourite_Bookmarks");

		// Headlines list is filled after today's football has been loaded.
	    if (nID_Title == R.array.Headlines)
	    	TodayFootball();
    }
    
    
	
	/**
	 * Turns one title and URL into a clickable row followed by a gray separator. Markers inside
	 * the title pick the icon and the target activity and are removed before display. For example,
	 * "[blog]" plus a source prefix plus "websiteTransfers" shows "Transfers" with that source's
	 * icon and opens the alternate browser with HideLink set. The image id argument is not read.
	 */
	void InsertViewIntoScroll(String szMessage, String szURL, int nImageID)
	{
		// A URL of exactly "mark-url" turns the row into a non-clickable section header instead.
		if (szURL.equals("mark-url"))
		{
			InsertMarkIntoScroll(szMessage.replace("website", ""));
			return;
		}

		/* Create a LinearLayout element */
	    LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.HORIZONTAL);
	    
	    /* Create an ImageView to show it icon */
	    ImageView iv_title = new ImageView(this);
	    // Need to parse.
	    boolean bZoom = false;
	    boolean bWebsite = false;
	    boolean bBlog = false;
	    boolean bESPNBrowser = false;
	    boolean bScoreRemoveLink = false;
	    
	    boolean bClubIcon = true;
	    int nWidth = 40;

	    // The blog marker is removed first, so the icon tests below see the title without it.
	    if (szMessage.contains("[blog]"))
	    {
	    	szMessage = szMessage.replace("[blog]", "");
	    	bBlog = true;

	    }
	    
	    if (bClubIcon)
	    {
	        // The first matching text wins, so a title containing both "Live Score" and a source
	        // prefix gets the score icon; titles matching nothing also get the score icon.
	        if (szMessage.contains("Live Score"))
	        	iv_title.setImageResource(R.drawable.score);
	        else if (szMessage.contains("SKY-"))
	        	iv_title.setImageResource(R.drawable.sky);
	        else if (szMessage.contains("BBC-"))
	        	iv_title.setImageResource(R.drawable.bbc);
	        else if (szMessage.contains("London 2012"))
	        	iv_title.setImageResource(R.drawable.london2012);
	        else
	        	iv_title.setImageResource(R.drawable.score);
	    }

	    ll.setGravity(Gravity.CENTER_VERTICAL);

	    // LinearLayout.LayoutParams sizes are in pixels, so the icon is 40 by 40 pixels with a
	    // 10-pixel left margin.
	    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(nWidth, nWidth);
		layoutParams1.setMargins(10, 0, 0, 0);
		ll.addView(iv_title, layoutParams1);	

		// The source prefixes are stripped only after the icon has been chosen, because the icon
		// tests depend on them.
		szMessage = szMessage.replace("SKY-", "").replace("BBC-", "");

		// Marks a row that must not get the score-mode extra even when the activity is in score
		// mode.
		if (szMessage.contains("(ScoreRemoveLink)"))
		{
			bScoreRemoveLink = true;
			szMessage = szMessage.replace("(ScoreRemoveLink)", "");
		}
		
		// Sends this row to the alternate browser even when the activity-wide browser flag is off.
		if (szMessage.contains("(ESPNBrowser)"))
		{
			bESPNBrowser = true;
			szMessage = szMessage.replace("(ESPNBrowser)", "");
		}
		
		// "website" anywhere in the text makes this a website row and is removed from the label;
		// both branches set the same touch background.
		if (szMessage.indexOf("website") == -1)
		{
			if (bClubIcon)
				ll.setBackgroundResource(R.drawable.listbuttontouch);
			else
				ll.setBackgroundResource(R.drawable.listbuttontouch);
		}
		else
		{
			bWebsite = true;
			szMessage = szMessage.replace("website", "");
			
			ll.setBackgroundResource(R.drawable.listbuttontouch);
		}
        
	    /* Create a TextView to show the button name */
	    TextView tv_title = new TextView(this);
	    tv_title.setText(szMessage);
	    tv_title.setTextSize(18);
	    tv_title.setTextColor(Color.rgb(0, 0x8B, 0x8B));
	    tv_title.setTypeface(null, Typeface.BOLD);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(10, 15, 0, 15);
	    ll.addView(tv_title, layoutParams);	    
	    
	    m_ll.addView(ll);

	    // Rows whose URL contains the live-text marker get no id and no context menu, so they
	    // cannot be added to favourites; tapping one opens the live chooser.
	    if (!szURL.contains("Sportsday Live Text"))
	    {
		    // setId will make the menu to know which one is selected by user.
	    	ll.setId(m_nCurrent);
		    ll.setOnCreateContextMenuListener(  
		            new View.OnCreateContextMenuListener() {  
		                public void onCreateContextMenu(ContextMenu menu,  
		                        View v, ContextMenu.ContextMenuInfo menuInfo) {  
		  
		                    menu.setHeaderTitle("Menu");
		                    menu.add(0, v.getId(), 0, "Add to favorite.");		
		                }  
		            });  
	    }

	    
	    /* Add a View that shows a simple gray line */
	    InsertLineIntoScroll(2, R.drawable.gray);
	    
	    // The flags above are reassigned, so they are not effectively final; these final copies
	    // let the anonymous listener capture them.
	    final boolean bIsWebsite = bWebsite;
	    final boolean bIsBlog = bBlog;
	    final boolean bIsESPNBrowser = bESPNBrowser;
	    final boolean bIsScoreRemoveLink = bScoreRemoveLink;

	    /* Judge If the button has ben choose */
	    ll.setOnClickListener(new View.OnClickListener()
	      {         
	        public void onClick(View v)
	        {
	        	if (szURL.contains("Sportsday Live Text"))
	        	{
	        		ChooseDayLive();
	        	}
	        	else
	        	{
	        		Intent intent = new Intent();
	        		Bundle bundle = new Bundle();
	        		// Website and blog rows open a browser activity and everything else opens the
	        		// feed viewer. The alternate browser is used when the activity flag, the blog
	        		// marker or the row override is set; otherwise news_browser scrolls with the
	        		// volume keys.
	        		if (bIsWebsite || bIsBlog)
	        		{
	    				if (m_bUseESPNBrowser || bIsBlog || bIsESPNBrowser)
	    				{
		    		        intent.setClass(ScrollView_List1.this,
		    		                     ESPN_Browser.class);	
		    		        if (bIsBlog)
		    		        	bundle.putBoolean("HideLink", true);
	    				}
	    				else
	    				{
		    		        intent.setClass(ScrollView_List1.this,
		    		                     news_browser.class);
		    		     	bundle.putBoolean("VOLUME_SCROLL", true);
	    				}
	    		     	// Score mode adds its extra to browser launches unless the row carries the
	    		     	// score-link marker.
	    		     	if (m_bScoreMode && !bIsScoreRemoveLink)
	    		     		bundle.putBoolean("ESPNSCORE_MODE", true);
	    		     	
	    				bundle.putString("URL", szURL);
	    				intent.putExtras(bundle);
	    				startActivity(intent);	
	        		}
	        		else
	        		{
		        		// Non-website rows are treated as feed URLs and open the feed viewer with
		        		// the ad flag set.
		        		intent.setClass(ScrollView_List1.this,
	        				     FeedViewActivity_Normal.class);
		        		bundle.putBoolean("SHOWAD", true);
					    bundle.putString("URL", szURL);
					    if (bZoom)
					    	bundle.putBoolean("ZoomMode", true);
				        intent.putExtras(bundle);
				        startActivity(intent);
	        		}
	        	}
	        }
	      });
	}  

	
	
    /**
     * Adds a text panel on the given background whose click listener does nothing, so taps on it
     * have no effect. A positive height overrides the panel's height in pixels.
     */
    void InsertViewIntoScroll(int nHeight, int resourceID, String szMessage)
	{
	    /* Create a LinearLayout element */
	    LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    ll.setBackgroundResource(resourceID);
	    /* Create a TextView to show the button name */
	    TextView tv = new TextView(this);
	    tv.setText(szMessage);
	    tv.setBackgroundColor(R.color.second_color);
	    tv.setTextSize(18);
	    ll.addView(tv);

	    ll.setOnClickListener(new View.OnClickListener()
	      {         
	        public void onClick(View v)
	        {
	        	// Do nothing.
	        }
	      });   
	    
	    m_ll.addView(ll);
	    
	    // The height is applied only after addView, because the parent assigns the layout params
	    // that getLayoutParams returns.
	    if (nHeight > 0)
	    {
		    ViewGroup.LayoutParams param;  
	        param = ll.getLayoutParams();  
	        param.height = nHeight;
	        ll.setLayoutParams(param);   
	    }

	} 
    
	
    /**
     * Adds a separator strip of the given pixel height and background; the height is set after
     * addView for the same reason as the panel method.
     */
    void InsertLineIntoScroll(int nHeight, int resourceID)
	{
	    /* Create a LinearLayout element */
	    LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    ll.setBackgroundResource(resourceID);
	    /* Create a TextView to show the button name */
	    TextView tv = new TextView(this);
	    tv.setText("");
	    tv.setBackgroundResource(resourceID);
	    ll.addView(tv);
	    
	    m_ll.addView(ll);
	    
	    if (nHeight > 0)
	    {
		    ViewGroup.LayoutParams param;  
	        param = ll.getLayoutParams();  
	        param.height = nHeight;
	        ll.setLayoutParams(param);   
	    }
	    
	} 

    /**
     * Handles both the row context menu and the options menu. Context items are recognised by
     * their title because their id carries a row index, which could equal a menu resource id.
     * Always returns true, so the superclass never sees the selection.
     */
    @Override  
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	  
        int item_id; 
        item_id = item.getItemId();

        if(item.getTitle().toString().equals("Add to favorite."))
        {
        	// The stored title still carries any markers, such as the "website" prefix added in
        	// bookmark mode, so the favourite reopens the same way.
        	AddBookmark(m_strings_bookmark[item_id].toString(), m_strings_url[item_id].toString());
        }
        else
        {
            switch (item_id) {
            case R.id.menu_exit:
                finish();

                break;

            case R.id.menu_setting:
	            Intent m = new Intent(this, MySetting.class);
	            startActivity(m);

                break;	            	
            }           
        }
        
        return true;
    }
    
    /**
     * ARGB constants with a fully opaque alpha byte of FF.
     */
    private final int COLOR_WHITE = 0xFFFFFFFF; 
    private final int COLOR_BLACK = 0xFF000000;
	private final int COLOR_BLUE = 0xFF008B8B;
	private final int COLOR_YELLOW = 0xFFFFFF80;
	private final int COLOR_RED = 0xFFFF0000;
	private final int COLOR_ORANGE = 0xFFFF8040;
	private final int COLOR_GRAY = 0xFF808080;
	private final int COLOR_LIGHTGRAY = 0xFFB0B0B0;
	private final int COLOR_DARKGREEN = 0xFF3977A9;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  getMenuInflater().inflate(R.menu.baselist_menu, menu);
	  return true;
	    
	}	

    /**
     * Favourites store created in onCreate and used by onResume and AddBookmark.
     */
    private RingtoneBookmarks m_bookmarks = null;
    
	/**
	 * Returns true for the search and volume keys so the system does not act on them; pageScroll
	 * moves by about one screen of the list.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;

        
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
        	// Swallow the search key.
        }
        // Volume keys scroll the list.
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
        	m_sv.pageScroll(View.FOCUS_UP);
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
        	m_sv.pageScroll(View.FOCUS_DOWN);
        } 
        else {
            /* Didn't handle this key, let the superclass process it */
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }   
	
	/**
	 * Both loaders pass EVENT_LIVELOADCOMPLETE and EVENT_LIVELOADFAIL to the worker; EventHandler
	 * tells the football and live loads apart by m_bTodayFootball, not by the code.
	 */
	private final int EVENT_LOADCOMPLETE = 1;
	private final int EVENT_LOADFAIL = 2;
	private final int EVENT_UPDATE = 3;
	private final int EVENT_UPDATE_COMPLETE = 4;
	private final int EVENT_LIVELOADCOMPLETE = 5;
	private final int EVENT_LIVELOADFAIL = 6;
	/**
	 * Set by each loader and cleared by EventHandler or ThreadEnd. Whichever of them runs second
	 * finds null and does nothing, so the dialog is never dismissed twice.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Inserts into the favourites store and reports by return code: -2 means the entry already
	 * exists, -1 means no free slot, and any other value counts as success.
	 */
	void AddBookmark(String title, String url)
	{
		switch(m_bookmarks.Insert(title, url))
		{
		case -2:
			Tools.Toast(this, "Error! Favorite duplicated.");
			break;
		case -1:
			Tools.Toast(this, "Error, No Space - You can only store 50 favorites.");
			break;
		default:
			Tools.Toast(this, "Add favorite successfully!");
			break;
		}
	}
	
    /**
     * Adds a section header with a fixed blue background, an arrow icon and white text with "+++"
     * removed. It has no click listener and no separator after it.
     */
    void InsertMarkIntoScroll(String szMessage)
   	{
   	    /* Create a LinearLayout element */
   	    LinearLayout ll = new LinearLayout(this);
   	    ll.setOrientation(LinearLayout.HORIZONTAL);
   	    ll.setBackgroundColor(0xFF16478C);

   	    /* Create an ImageView to show it icon */
  	    ImageView iv_title = new ImageView(this);

    	iv_title.setImageResource(R.drawable.arrow);    		

   	    ll.setGravity(Gravity.CENTER_VERTICAL);

   	    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
   		layoutParams1.setMargins(3, 0, 5, 0);
   		ll.addView(iv_title, layoutParams1);	

   		TextView tv = new TextView(this);
   		tv.setText(szMessage.replace("+++", ""));
   		tv.setTextSize(18);

   		tv.setTextColor(Color.WHITE);
   	    ll.addView(tv);
   	    
   	    m_ll.addView(ll);

   	} 
    
	/**
	 * Written by the live chooser on selection and read by ThreadRun's live branch.
	 */
	String m_sCheckLiveURL;
    
  	/**
  	 * Shows the sport titles from Live_Title; the tapped index picks the matching entry of
  	 * Live_URL, so the two arrays must line up. A tap starts the load at once, and the positive
  	 * button, labelled Cancel, only closes the dialog.
  	 */
  	void ChooseDayLive()
    {
    	CharSequence[] strings = this.getResources().getTextArray(R.array.Live_URL);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    	    .setTitle("Which Sport Live?")
        	.setSingleChoiceItems(R.array.Live_Title, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	m_sCheckLiveURL = strings[whichButton].toString();
                    LiveSport();
                	dialog.dismiss();
                }
             })
            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                   	dialog.dismiss();
                      }
                  });
    	AlertDialog dlg = builder.create();	

    	// The full-screen flag is set on the dialog's window before show so the dialog matches the
    	// full-screen list.
    	dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	dlg.show();
	}
  	
  	/**
  	 * Clears m_bTodayFootball before starting, so ThreadRun and EventHandler take their live
  	 * branches. The handler is created once on the calling thread's looper and then reused.
  	 */
  	void LiveSport()
  	{
  		// Choose to start the thread.
		m_bTodayFootball = false;
		progressDialog = ProgressDialog.show(this,    
			"Reading Live Information", "Please wait a while...", true);	
		// The dialog cannot be cancelled by the user; only EventHandler or ThreadEnd close it.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			public void onCancel(DialogInterface dialog) {
			}
			});
		if (m_EventHandler == null) {
			m_EventHandler = new EventHandler(Looper.myLooper());
		}
		ThreadProgressDialog tpd = new ThreadProgressDialog(this);
		tpd.Start(this, m_EventHandler, EVENT_LIVELOADCOMPLETE, EVENT_LIVELOADFAIL);
  	}
  	 
    /**
     * Processes the worker's event codes on the looper given at construction; here that is the
     * thread that called LiveSport or TodayFootball.
     */
    public class EventHandler extends Handler{

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what)
			{
			case EVENT_LIVELOADCOMPLETE:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				// On the first football load, the strip is built and then the headline rows are
				// added below it. On a refresh, InsertScrollList rebuilds the strip in place, so
				// the rows already exist and only the refresh flag is cleared.
				if (m_bTodayFootball)
				{
					try {
						// Any exception while building the strip is swallowed, so the headline
						// rows are still added.
						InsertScrollList("123");
					}catch (Exception e) { ;}
					
					// Reset the hot link.
					if (!m_bRefreshTodayFootball)
					{
						int nTotal;
						int i;
						
						// set up the scroll list.
						nTotal = m_strings_bookmark.length;
						{
							for (i = 0; i < nTotal; i++)
							{
								m_nCurrent = i;
								InsertViewIntoScroll(m_strings_bookmark[i].toString(), m_strings_url[i].toString(), 0);
							}		
						}
					}
					else
					{
						m_bRefreshTodayFootball = false;
					}
					
				}
				else
				{
					// Live results are copied into the "Live_Bookmarks" store, which is emptied
					// first. A new instance of this activity then opens in bookmark mode on that
					// store to show them; m_Title must have at least as many entries as m_Url.
					if (m_Livebookmarks == null)
						m_Livebookmarks = new RingtoneBookmarks(ScrollView_List1.this, "Live_Bookmarks");
					m_Livebookmarks.Empty();
					for (int i = 0; i < m_Livedata.m_Url.size(); i++)
						m_Livebookmarks.Insert(m_Livedata.m_Title.get(i), m_Livedata.m_Url.get(i));
					
					Intent intent = new Intent(ScrollView_List1.this, ScrollView_List1.class);
			        intent.putExtra("BOOKMARK_MODE", true);
			        intent.putExtra("BOOKMARK_NAME", "Live_Bookmarks");
					startActivity(intent);						
				}
				break;
			
			// ThreadRun never returns false in its football branch, so in this code the failure
			// message comes only from a live load that got nothing.
			case EVENT_LIVELOADFAIL:
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}

				String sTemp = "Can't find any live match or breaking news now, please check later.";
				HelperUtil.ShowErrorDialog(THIS,sTemp);	
				break;
			}
		}
	};

	private EventHandler m_EventHandler = null;
	RingtoneBookmarks m_Livebookmarks = null;
	
    /**
     * Dismisses the progress dialog if EventHandler has not already done so.
     */
    public void ThreadEnd(int nMessage) {
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Performs the load chosen by m_bTodayFootball and returns whether it succeeded. The football
	 * branch always reports success. The live branch fails when the fetch returns null or no URLs.
	 */
	public boolean ThreadRun(int nMessage) {
		boolean bSuccess = true;
		
		if (m_bTodayFootball)
		{
			// Choose to reload
			if (m_TodayFootball_Insurance != 0)
			{
				// ReloadTodayFootball either asks for a network fetch or has already filled
				// m_TodayFootball from the saved copy; a fresh fetch is saved straight away.
				if (ReloadTodayFootball())
				{
					m_TodayFootball = HelperUtil.GetTodayFootball();
					// save 
					SaveTodayFootball();				
				}
			}
			else
				m_TodayFootball.clear();
		}
		else
		{
			m_Livedata = HelperUtil.GetAllLive(m_sCheckLiveURL);
			if ((m_Livedata == null) || (m_Livedata.m_Url.size() <= 0))
				bSuccess = false;

		}
		
		return bSuccess;   
	}    

    /**
     * Same start-up sequence as LiveSport but sets m_bTodayFootball. The refresh icon calls it
     * again after setting m_bRefreshTodayFootball.
     */
    void TodayFootball()
    {
    	// Choose to start the thread.
		m_bTodayFootball = true;
		progressDialog = ProgressDialog.show(this,    
			"Reading Football Information", "Please wait a while...", true);	
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			public void onCancel(DialogInterface dialog) {
			}
			});
		if (m_EventHandler == null) {
			m_EventHandler = new EventHandler(Looper.myLooper());
		}
		new ThreadProgressDialog(this).Start(this, m_EventHandler, EVENT_LIVELOADCOMPLETE, EVENT_LIVELOADFAIL);   	
    }


	/**
	 * Titles of today's football entries, filled from preferences or by a network fetch, then
	 * filtered by InsertScrollList.
	 */
	private ArrayList<String> m_TodayFootball = new ArrayList<String>();
	boolean m_bTodayFootball;
	/**
	 * Preferences file shared by m_Tools and the direct SharedPreferences reads and writes below.
	 */
	final String MySettingFile = "MiriVia_ESPN_Browser";
	/**
	 * Horizontal container of football items, kept so a refresh can replace its children without
	 * adding a second strip.
	 */
	LinearLayout m_LL_Today = null;
	
	/**
	 * When true, every football load goes to the network.
	 */
	private boolean m_bTestTodayFootball = false;
	
	/**
	 * Set by the refresh icon; it forces a network fetch and an in-place rebuild, and EventHandler
	 * clears it.
	 */
	private boolean m_bRefreshTodayFootball = false;
	

	/**
	 * Returns true when the list must be fetched from the network, or false after filling
	 * m_TodayFootball from preferences. No saved date, the test flag, refresh, or a saved date
	 * other than today all force a fetch. For a save made today, a saved hour above "11" means use
	 * the cache; otherwise the cache is used only until the current hour passes "11".
	 */
	boolean ReloadTodayFootball()
    {
		boolean bSuccess = false;
    	Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
		// "HH" gives zero-padded two-digit hours, so comparing the strings matches comparing the
		// numbers. For example, saved "09" and now "14" gives a fetch; saved "11" is not above
		// "11", so it too is refetched after 11:59.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH");
		boolean bLoadFromFile;
		SharedPreferences settings = getSharedPreferences(MySettingFile, 0);
		String sDate;
		String sTime;
	    sDate = settings.getString("TODAY_FOOTBALL", null);
	    sTime = settings.getString("TODAY_FOOTBALL_TIME", "0");
	    // testing purpose.
	    if ((sDate == null) || m_bTestTodayFootball || m_bRefreshTodayFootball)
	    	bSuccess = true;
	    else
	    {
		    String sToday = dateFormat.format(date);
		    String sTodayTime = timeFormat.format(date);
		    if (sToday.equals(sDate))
		    {
		    	bLoadFromFile = true;
		    	// Saved data was stored after 11:00.
		    	if (sTime.compareTo("11") > 0)
		    		bLoadFromFile = true;
		    	else
		    	{
		    		if (sTodayTime.compareTo("11") > 0)
		    			bLoadFromFile = false;
		    	}
		    	
		    	if (bLoadFromFile)
		    	{
		    		int i;
		    		String szTemp;
		    		// Get how many elements.
		    		int nTotal = settings.getInt("TODAY_FOOTBALL_COUNT", 0);
		    		m_TodayFootball.clear();
		    		for (i = 0; i < nTotal; i++)
		    		{
		    			szTemp = settings.getString("TODAY_FOOTBALL_" + i, "");
		    			m_TodayFootball.add(szTemp);
		    		}
		    		Log.d("News", "Load from files.....");
			    }
		    	else
		    		bSuccess = true;
		    }
		    else
		    	bSuccess = true;
	    }

	    if (bSuccess)
	    	Log.d("News", "Load from network.....");
		return bSuccess;
    }

    /**
     * Stores today's date, the current hour, the entry count and each entry. When skipped, the
     * previously saved date, hour and entries stay as they were. Keys beyond a smaller new count
     * are left behind but never read, since the count bounds the loader.
     */
    void SaveTodayFootball()
    {
    	// A single "BruceReload" entry is a reload marker and is not saved.
    	if ((m_TodayFootball.size() == 1) && (m_TodayFootball.get(0).equals("BruceReload")))
    	{
    		
    	}
    	else
    	{
    		Date date = new Date();
    		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
    		SimpleDateFormat timeFormat = new SimpleDateFormat("HH");
    		SharedPreferences settings = getSharedPreferences(MySettingFile, 0);
    	    SharedPreferences.Editor editor = settings.edit();
    	    
    	    editor.putString("TODAY_FOOTBALL", dateFormat.format(date));
    	    editor.putString("TODAY_FOOTBALL_TIME", timeFormat.format(date));
    	    
    	    int i;
    		String szTemp;
    		// Save how many elements.
    		int nTotal = m_TodayFootball.size();
    	    editor.putInt("TODAY_FOOTBALL_COUNT", nTotal);    		
    		for (i = 0; i < nTotal; i++)
    		{
    			szTemp = m_TodayFootball.get(i);
    			editor.putString("TODAY_FOOTBALL_" + i, szTemp);
    		}
    	    
    	    // commit writes the preferences synchronously before returning.
    	    editor.commit();
    	}
    }
	
   /**
    * Filters m_TodayFootball down to titles that contain a known results name and draws them as a
    * horizontal strip. The strip is drawn with its header on the first build, or rebuilt in place
    * on refresh. A setting of 0 skips everything.
    */
   void InsertScrollList(String szMessage)
	{
		switch(m_TodayFootball_Insurance)
		{
		case 0:
			break;
			
		case 1:
			// No break here: value 1 records 0 and then falls through into the same build as every
			// value other than 0.
			m_Tools.QuickSave(MySettingFile, "TodayFootball_I", 0);
        default:
    		// Keep only the titles that match a known football results name.
    		int i;
    	    String url;
    	    String title;
    	    String szCompare;
    	    String szTitle;
    	    int j;
    	    
    	    // set up the scroll list.
    	    CharSequence[] strings_result = this.getResources().getTextArray(R.array.Football_Results);
    	    CharSequence[] strings_result_url = this.getResources().getTextArray(R.array.Football_Results_Urls);
    	    ArrayList<String> strings_title = new ArrayList<String>();
    	    ArrayList<String> strings_url = new ArrayList<String>();
    	    // For each title the first results name found inside its lowercase form wins, so a
    	    // title is listed at most once. Titles with no match are dropped.
    	    for (i = 0; i < m_TodayFootball.size(); i++)
    	    {
    	    	title = m_TodayFootball.get(i);
        	    for (j = 0; j < strings_result.length; j++)
        	    {
        	    	szTitle = title.toLowerCase();
        	    	szCompare = strings_result[j].toString().toLowerCase();
        	    	// Titles containing "scottish" have "one", "two" and "three" turned into
        	    	// digits and may only match results names that also contain "scottish". For
        	    	// example, "Scottish Division Two" would match a name "scottish division 2".
        	    	if (szTitle.contains("scottish"))
        	    	{
        	    		szTitle = szTitle.replace("one", "1").replace("two", "2").replace("three", "3");
        	    		if (szCompare.contains("scottish") && szTitle.contains(szCompare))
        	    		{
	   	    				url = strings_result_url[j].toString();	
	   	    				strings_title.add(title);
	   	    				strings_url.add(url);
	   	    				break;
        	    		}
        	    	}
        	    	else if (szTitle.contains(szCompare))
	    	    	{
	   	    			url = strings_result_url[j].toString();
	   	    			strings_title.add(title);
	   	    			strings_url.add(url);
	   	    			break;
	    	    	}

        	    }
    	    }
    	    
    	    // Judge if to use scroll bar.
    	    final int nTeamSize = 49;
    	    final int nTotal = strings_title.size();
    	    final int BACKGROUND = R.drawable.black;
    	    final boolean bDisableGoogle = false;
    	    final boolean bForceNormalFont;
    	    final int nWhatMenu = -1;
    	    // With no match, a setting of 1 is restored and nothing is drawn, so the next load
    	    // tries again; a setting of 2 is left unchanged.
    	    if (nTotal < 1)
    	    {
    	    	if (m_TodayFootball_Insurance == 1)
    	    		m_Tools.QuickSave(MySettingFile, "TodayFootball_I", 1);
    	    	return;
    	    }
	    	bForceNormalFont = false;
	    	{
		    	// Refresh with an existing strip: its children are replaced and the method returns
		    	// before the header and scroller are added again.
		    	if (m_bRefreshTodayFootball && (m_LL_Today != null))
		    	{
		    		// Only clear the all children.
		    		m_LL_Today.removeAllViews();
		    		for (i = 0; i < nTotal; i++)
		    		{
		    			/* Create a LinearLayout element */
		    		    LinearLayout featureLayout = (LinearLayout) View.inflate(this, R.layout.scroview_list_inside, null);
		    		    final TextView tv = (TextView) featureLayout.findViewById(R.id.TV_Inside01);
		    		    LinearLayout ll_background = (LinearLayout) featureLayout.findViewById(R.id.LL_ItemAllBackground);
		    		    ll_background.setBackgroundResource(BACKGROUND);
		    		    LinearLayout ll_background1 = (LinearLayout) featureLayout.findViewById(R.id.LL_ItemBackground);
		    		    ll_background1.setBackgroundResource(BACKGROUND);
		    		    LinearLayout ll_NewsBar = (LinearLayout) featureLayout.findViewById(R.id.LL_NewsBar_News);
		    		    szTitle = strings_title.get(i);
		    		    if (szTitle.contains("website"))
		    		    	szTitle = szTitle.replace("website", "");
		    		    
		        	    if (tv != null)
		        	    	tv.setText(szTitle);
		        	    m_LL_Today.addView(featureLayout);
		        	    
		        	    tv.setTextColor(Color.WHITE);
		        	    tv.setGravity(Gravity.CENTER);
		        	    ll_NewsBar.setGravity(Gravity.BOTTOM);
		        	    
		        	    // The text fills the item's width at 49 pixels high; the bar is 110 by 49
		        	    // pixels.
		        	    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, nTeamSize);  
			        	tv.setLayoutParams(param);
			        	
			        	tv.setTextSize(14);
			        	LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(110, nTeamSize);  
			        	ll_NewsBar.setLayoutParams(param1);
			        	
			        	ll_NewsBar.setBackgroundResource(R.drawable.green_light);
			        	// Alpha 0xC0 is 192 of 255, about 75 percent opaque black behind the
			        	// yellow text.
			        	tv.setBackgroundColor(0xC0000000);
			        	tv.setTextColor(COLOR_YELLOW);
			        			        	    
			        	// Opening an item greys it out as visited.
				        final String sUrl = strings_url.get(i);
				        // Opens the entry in news_browser with fixed extras; the results-page URL
				        // also gets the news bar and its own bookmark store name. Afterwards the
				        // text turns gray and stretches to mark the item as opened.
				        featureLayout.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent();
				    		    intent.setClass(ScrollView_List1.this, news_browser.class);
				    		    if (sUrl.equalsIgnoreCase("http://news.bbc.co.uk/sport2/mobile/football/results/default.stm"))
				    		    {	
				    		    	intent.putExtra("ENABLE_NEWSBAR", true);
				    		    	intent.putExtra("NEWSBAR_WEBSITE", true);
				    			    intent.putExtra("ENABLE_MYFAVORITE", true);
									intent.putExtra("MY_NAME", "League Result");
				    				intent.putExtra("BOOKMARK_NAME", "Bolfish_BBC_MyResults");
				    		    }
				    		    else
				    		    {
							    	intent.putExtra("ENABLE_MYFAVORITE", true);
									intent.putExtra("MY_NAME", "Bookmark");
									intent.putExtra("BOOKMARK_NAME", "Bolfish_MLB_Bookmark");
				    		    }
			        			intent.putExtra("URL", sUrl);
			        			intent.putExtra("WHAT_MENU", nWhatMenu);
			        			intent.putExtra("DISABLE_PARSER", true);
			        			intent.putExtra("DISABLE_GOOGLE", bDisableGoogle);
			    			 	// Use brand-new browser design frame.
			        			intent.putExtra("FORCEANDROID", true);
			        			intent.putExtra("ENABLE_ZOOM", true);
			    			 	if (bForceNormalFont)
			    			 		intent.putExtra("FORCE_NORMALFONT", true);

			    		        startActivity(intent);
			    		        
					        	tv.setTextColor(COLOR_GRAY);
					        	tv.setBackgroundResource(R.drawable.transparent_black);
					        	LinearLayout.LayoutParams param;  
					        	param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  
					        	tv.setLayoutParams(param);							
							}
			    	    });
		    		}
		    		
		    		return;
		    	}
		    	else
		    	{
			    	// First build: a new horizontal scroller holding m_LL_Today is appended below
			    	// whatever rows are already in the list.
			    	HorizontalScrollView hscrView = new HorizontalScrollView(this);
			        LinearLayout.LayoutParams hvparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
			        hscrView.setLayoutParams(hvparam);
			        m_LL_Today = new LinearLayout(this);  
			        m_LL_Today.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			        m_LL_Today.setOrientation(LinearLayout.HORIZONTAL);
			        m_LL_Today.setBackgroundColor(0xFF123456);
			        hscrView.addView(m_LL_Today);
			        
			        for (i = 0; i < nTotal; i++)
		    		{
		    			/* Create a LinearLayout element */
		    		    LinearLayout featureLayout = (LinearLayout) View.inflate(this, R.layout.scroview_list_inside, null);
		    		    final TextView tv = (TextView) featureLayout.findViewById(R.id.TV_Inside01);
		    		    LinearLayout ll_background = (LinearLayout) featureLayout.findViewById(R.id.LL_ItemAllBackground);
		    		    ll_background.setBackgroundResource(BACKGROUND);
		    		    LinearLayout ll_background1 = (LinearLayout) featureLayout.findViewById(R.id.LL_ItemBackground);
		    		    ll_background1.setBackgroundResource(BACKGROUND);
		    		    LinearLayout ll_NewsBar = (LinearLayout) featureLayout.findViewById(R.id.LL_NewsBar_News);
		    		    szTitle = strings_title.get(i);
		    		    if (szTitle.contains("website"))
		    		    	szTitle = szTitle.replace("website", "");
		    		    
		        	    if (tv != null)
		        	    	tv.setText(szTitle);
		        	    m_LL_Today.addView(featureLayout);
		        	    
		        	    tv.setTextColor(Color.WHITE);
		        	    tv.setGravity(Gravity.CENTER);
		        	    ll_NewsBar.setGravity(Gravity.BOTTOM);
		        	    
		        	    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, nTeamSize);  
			        	tv.setLayoutParams(param);
			        	
			        	tv.setTextSize(14);
			        	LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(110, nTeamSize);  
			        	ll_NewsBar.setLayoutParams(param1);
			        	
			        	ll_NewsBar.setBackgroundResource(R.drawable.green_light);
			        	tv.setBackgroundColor(0xC0000000);
			        	tv.setTextColor(COLOR_YELLOW);
			        			        	    
			        	// Opening an item greys it out as visited.
				        final String sUrl = strings_url.get(i);
				        // Same launch and visited styling as the refresh path above.
				        featureLayout.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent();
				    		    intent.setClass(ScrollView_List1.this, news_browser.class);
				    		    if (sUrl.equalsIgnoreCase("http://news.bbc.co.uk/sport2/mobile/football/results/default.stm"))
				    		    {	
				    		    	intent.putExtra("ENABLE_NEWSBAR", true);
				    		    	intent.putExtra("NEWSBAR_WEBSITE", true);
				    			    intent.putExtra("ENABLE_MYFAVORITE", true);
									intent.putExtra("MY_NAME", "League Result");
				    				intent.putExtra("BOOKMARK_NAME", "Bolfish_BBC_MyResults");
				    		    }
				    		    else
				    		    {
							    	intent.putExtra("ENABLE_MYFAVORITE", true);
									intent.putExtra("MY_NAME", "Bookmark");
									intent.putExtra("BOOKMARK_NAME", "Bolfish_MLB_Bookmark");
				    		    }
			        			intent.putExtra("URL", sUrl);
			        			intent.putExtra("WHAT_MENU", nWhatMenu);
			        			intent.putExtra("DISABLE_PARSER", true);
			        			intent.putExtra("DISABLE_GOOGLE", bDisableGoogle);
			    			 	// Use brand-new browser design frame.
			        			intent.putExtra("FORCEANDROID", true);
			        			intent.putExtra("ENABLE_ZOOM", true);
			    			 	if (bForceNormalFont)
			    			 		intent.putExtra("FORCE_NORMALFONT", true);

			    		        startActivity(intent);
			    		        
					        	tv.setTextColor(COLOR_GRAY);
					        	tv.setBackgroundResource(R.drawable.transparent_black);
					        	LinearLayout.LayoutParams param;  
					        	param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  
					        	tv.setLayoutParams(param);							
							}
			    	    });
		    		}
			        
			        if (nTotal > 0)
			        {
			        	 LinearLayout featureLayout = (LinearLayout) View.inflate(this, R.layout.todayfootball_title, null);
							TextView tv_TodayFootball_Title = (TextView) featureLayout
									.findViewById(R.id.TV_TodayFootball_Title);
							// Add event into refresh button.
							ImageView iv = (ImageView) featureLayout
									.findViewById(R.id.IV_TodayFootball_Refresh);	
							// The refresh icon sets the refresh flag before reloading, so the
							// fetch skips the cache and the strip is rebuilt in place.
							iv.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									m_bRefreshTodayFootball = true;
									TodayFootball();
								}
						    });
						
							featureLayout
									.setBackgroundResource(R.drawable.white);
							hscrView.setBackgroundResource(R.drawable.half_black);
							tv_TodayFootball_Title.setText("Today's Football");
							tv_TodayFootball_Title
									.setTextColor(Color.rgb(0, 0x8B, 0x8B));
							tv_TodayFootball_Title
									.setTypeface(null, Typeface.BOLD_ITALIC);
							tv_TodayFootball_Title.setTextSize(16);
							
							// Set the maximum width of <TV_TodayFootball_Title>
							tv_TodayFootball_Title.setWidth(hscrView.getWidth());
		
							// The header is added before the scroller so it sits above the strip,
							// followed by a 1-pixel dark separator.
							m_ll.addView(featureLayout);
			        	m_ll.addView(hscrView);	
			        	InsertLineIntoScroll(1, R.drawable.darkgray);
			        	// Recorded both persistently and in the field so later loads skip the
			        	// write of 0 in the switch.
			        	m_Tools.QuickSave(MySettingFile, "TodayFootball_I", 2);
			        	m_TodayFootball_Insurance = 2;
			        }
		    	}
	    	}

    	}
	}
}
