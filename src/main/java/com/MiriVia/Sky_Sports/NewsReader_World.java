/*
 * Builds a tabbed news screen in which each sport tab hosts a list activity, fed a pair of
 * string-array resource IDs for titles and URLs, plus a favourites tab. onCreate reads preferences
 * through Tools, shows a one-time upgrade dialog, clears caches on first run, adds a banner ad and
 * starts a background thread that fetches update text. The thread parses that text into
 * m_UpdateData and posts a message to an EventHandler bound to the creating thread's looper. The
 * handler stores the Olympic and ad settings and may show an update or message dialog. UpdateTab
 * restyles the tab indicators on every tab change and on every start.
 */
package com.MiriVia.Sky_Sports;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.browser.FavouriteManager;
import com.MiriVia.Sky_Sports.browser.Tools;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class NewsReader_World extends TabActivity implements TabHost.OnTabChangeListener
{

	private final int COLOR_WHITE = android.graphics.Color.WHITE; 
	private final int COLOR_BLACK = android.graphics.Color.BLACK; 
	private final int COLOR_Gray77= 0xFF777777; 
	private final int COLOR_BLUE = 0xFF008B8B;
	private final int COLOR_YELLOW = 0xFFFFFF80;
	private final int COLOR_RED = android.graphics.Color.RED; 
	private final int COLOR_ORANGE = 0xFFFF8040; 
	private final int COLOR_GRAY = 0xFF808080;
	private final int COLOR_LIGHTBLUE= 0xFFCAFFF8;	
	
	/**
	 * Preference file name used by every QuickSave and QuickLoad call in this class, so all
	 * settings here share one store.
	 */
	final String MySettingFile = "MiriVia_ESPN_Browser";
	private Tools m_Tools = new Tools(this);	
	
	/**
	 * Dialog ids matched in onCreateDialog.
	 */
	private static final int DIALOG1_KEY = 0;
	private static final int DIALOG2_KEY = 1;
	TabHost mTabHost;
	static final String Default_ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID"; 
	
	/**
	 * Static, so it is shared across instances: onCreate reloads it from preferences, the handler
	 * may overwrite it, and onDestroy writes it back.
	 */
	public static String ADMOB_ID = Default_ADMOB_ID;
	@Override
	protected void onDestroy() 
	{
		// If the handler fell back to the default ID, that default is what gets saved here and
		// loaded by the next onCreate.
		m_Tools.QuickSave(MySettingFile, "ADMOB_ID", ADMOB_ID);		
		HelperUtil.ClearCache(this);	
		try
		{
			// A throwaway WebView is created only to call clearCache(true); any exception is
			// swallowed so that super.onDestroy is still reached.
			WebView AdWebView = new WebView(this);
			AdWebView.clearCache(true);
		}
		catch(Exception ex)
		{
			
		}
		super.onDestroy();
	}
	
	/**
	 * Paints the selected tab with the gradient background and orange text, and every other tab
	 * transparent with yellow text; with six tabs and current tab 2, only index 2 is orange. Each
	 * tab has its own try block, so a failure on one tab does not stop the loop.
	 */
	void UpdateTab()
	{
        int nTotal = mTabHost.getTabWidget().getChildCount();
        int nIndex = mTabHost.getCurrentTab();
        for(int i=0;i<nTotal;i++)
        {
        	try
        	{
	        	View view = mTabHost.getTabWidget().getChildAt(i);	        	
	        	int nColor;
	        	if(i==nIndex)
	        	{
	        		view.setBackgroundResource(R.drawable.tab_gradient);
	        		nColor = COLOR_ORANGE;
	        	}
	        	else
	        	{
	        		view.setBackgroundResource(R.drawable.transparent_all);
	        		nColor = COLOR_YELLOW;
	        	}
	        	
	        	// The tab title view id is only available through the internal R class
	        	Class clazz = Class.forName("com.android.internal.R$id");
	        	// If this reflective lookup throws, the catch below skips both the text color and
	        	// the padding, but the background set above stays.
	        	int titleContainerId = (Integer)clazz.getField("title").get(null);
	        	TextView tabIndicator = (TextView)view.findViewById(titleContainerId);
	        	// findViewById returns null when the tab view has no child with that id; the color
	        	// is then skipped and only the padding is applied.
	        	if(tabIndicator!=null)
	        		tabIndicator.setTextColor(nColor);		
	        	view.setPadding(5, 5, 5, 5);
        	}
        	catch(Exception ex)
        	{
        		
        	}
        }		
	}
	  
	/**
	 * Registered in onCreate; the TabHost calls it after each switch, and all tabs are repainted,
	 * not just the two that changed.
	 */
	public void onTabChanged(String tabId) 
	{
		UpdateTab();
	}	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// onStart runs after onCreate has added every tab, so this first paint sees all tab views.
		UpdateTab();	
	}
	
    /**
     * Returns null for any id other than the two keys; the two dialogs differ only in that the
     * first has a title.
     */
    protected Dialog onCreateDialog(int id) 
    {    	
        ProgressDialog dialog = null;
        
        switch (id) {
        case DIALOG1_KEY: {
            dialog = new ProgressDialog(this);
            dialog.setTitle("Indeterminate");
            dialog.setMessage("Please wait while loading...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            break;
        }
        case DIALOG2_KEY: {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait while loading...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            break;
        }
        
        }
        return dialog;
    }	
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);  
        
        
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        if(HelperUtil.IsFullScreen(this) == true )
        	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
       			                  WindowManager.LayoutParams.FLAG_FULLSCREEN  );

        setContentView(R.layout.news_main);

        mTabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        

        
        // Defaults to true, so the Olympic headline arrays are used until the update handler
        // stores false; that save happens after the tabs are built, so it takes effect on the next
        // onCreate.
        boolean Olympic = m_Tools.QuickLoadBoolean(MySettingFile, "OLYMPIC", true);
        
        intent = new Intent(this, ScrollView_List1.class);
        if( Olympic == true )
        {
        	// The extras carry resource ids, not strings; the hosted list activity receives the
        	// ids.
        	intent.putExtra("Title", R.array.Headlines_Olympic );
        	intent.putExtra("URL", R.array.Headlines__OlympicUrls);
        }
        else
        {
        	intent.putExtra("Title", R.array.Headlines );
        	intent.putExtra("URL", R.array.Headlines_Urls);
        }
        // Tab tags are plain ids, not positions: the Cricket tab has tag "5" but sits at index 3,
        // and setCurrentTab works by index.
        spec = mTabHost.newTabSpec("1").setIndicator("Headlines",
        		getResources().getDrawable(R.drawable.news)).setContent(intent);
        mTabHost.addTab(spec); 
        
        
        // Football
        intent = new Intent(this, ScrollView_List1.class);
        intent.putExtra("Title", R.array.Football );
        intent.putExtra("URL", R.array.FootballURLS);
        spec = mTabHost.newTabSpec("2").setIndicator("Football",
        		getResources().getDrawable(R.drawable.soccer)).setContent(intent);
        mTabHost.addTab(spec);

        // Rugby
        intent = new Intent(this, ScrollView_List1.class);
        intent.putExtra("Title", R.array.Rugby );
        intent.putExtra("URL", R.array.RugbyURLS);
        spec = mTabHost.newTabSpec("3").setIndicator("Rugby",
                          getResources().getDrawable(R.drawable.rugby)).setContent(intent);
        mTabHost.addTab(spec);
        
        // Cricket
        intent = new Intent(this, ScrollView_List1.class);
        intent.putExtra("Title", R.array.Cricket );
        intent.putExtra("URL", R.array.CricketURLS);
        spec = mTabHost.newTabSpec("5").setIndicator("Cricket",
                          getResources().getDrawable(R.drawable.cricket)).setContent(intent);
        mTabHost.addTab(spec);
        
        // More
        intent = new Intent(this, ScrollView_List1.class);
        intent.putExtra("Title", R.array.More );
        intent.putExtra("URL", R.array.MoreURLS);
        spec = mTabHost.newTabSpec("6").setIndicator("Others",
                          getResources().getDrawable(R.drawable.more)).setContent(intent);
        mTabHost.addTab(spec);
        
        // Bookmark        
        intent = new Intent(this, FavouriteManager.class);
        // The favourites tab hosts FavouriteManager with no extras.
        spec = mTabHost.newTabSpec("7").setIndicator("Favorite",
                          getResources().getDrawable(R.drawable.bookmark)).setContent(intent);
        mTabHost.addTab(spec); 
        
        // Listen for tab changes:
        mTabHost.setOnTabChangedListener(this);
             
        mTabHost.setCurrentTab(0);
        
        mTabHost.getTabWidget();
        
    	String version = getString( R.string.news_version );

        // The key is the version string resource itself, so each new version string starts at the
        // default 1, shows the upgrade dialog once, and then stores 0.
        int nVersion   = m_Tools.QuickLoadInt( MySettingFile,version, 1 );
        if( nVersion == 1 )
        {
        	ShowHelpDialog( R.string.upgrade_newsmessage, R.string.upgrade_title );
        	m_Tools.QuickSave( MySettingFile, version, 0);
        }
        
		// The flag defaults to true and is stored as false before the caches are cleared, so this
		// block runs only once per set of saved preferences.
		boolean bOnlyRunOnce = m_Tools.QuickLoadBoolean( MySettingFile, "OnlyRunOnce", true );
		if( bOnlyRunOnce == true )
		{		
			m_Tools.QuickSave( MySettingFile, "OnlyRunOnce", false );
			HelperUtil.ClearCache(this);
			try
			{
				WebView AdWebView = new WebView(this);
				AdWebView.clearCache(true);
			}
			catch(Exception ex)
			{
				
			}
		}
		
		// Falls back to the default ID when nothing has been saved yet.
		ADMOB_ID = m_Tools.QuickLoadString(MySettingFile, "ADMOB_ID", Default_ADMOB_ID ); 
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_main);
		// The banner is added only if the inflated layout contains ad_main.
		if(layout != null)
		{
			AdView ad = new AdView(this, AdSize.BANNER, ADMOB_ID);
			layout.addView(ad);	
			ad.loadAd(new AdRequest());
		}
				
    	// Started last, after the tabs and the ad are set up.
    	StartAutoUpdateThread();
    }
    
    /**
     * The OK listener is empty; the button simply closes the dialog.
     */
    public void ShowHelpDialog( int nMessageID, int nTitleID )
    {
    	String szTitle = getString(nTitleID);
		AlertDialog alertDialog1 = new AlertDialog.Builder(this).setIcon(R.drawable.help).setTitle(szTitle).setMessage(nMessageID).setPositiveButton("OK",
			new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
		}).create();			
		alertDialog1.show();
    }    

    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }   
    
    void StartAutoUpdateThread()
    {
    	// Created lazily on the calling thread's looper; onCreate runs on the main thread, so
    	// handleMessage also runs there, where dialogs can be shown.
    	if( m_EventHandler == null )
    		m_EventHandler = new EventHandler(Looper.myLooper());    	
    	new Thread()
    	{
    		public void run()
    		{
    			// The network check runs off the UI thread; a null result posts nothing, so the
    			// handler never runs and no settings change.
    			String UpdateString = MyDialog.Util.CheckUpdate( "https://updates.example/skysport_update.txt" );
    			if( UpdateString != null )
    			{
    				// Assigned before sendMessage, so the handler reads the parsed data; the
    				// message's arg1, arg2 and obj are not read there.
    				m_UpdateData = MyDialog.Util.TransformUpdate(UpdateString);
    				Message m = m_EventHandler.obtainMessage(CheckUpdateEnd, 1, 1, null);
 		            m_EventHandler.sendMessage(m);
    			}    			    			
    		}
    	}.start();        	
    }
    
	private String m_UpdateString = null;
	private MyDialog.MyUpdateData m_UpdateData = null;
	private EventHandler m_EventHandler = null;		
	private final int CheckUpdateEnd = 1;
	public class EventHandler extends Handler 
	{
        public EventHandler(Looper looper) 
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {    	
        	// contains is a substring test, so any value with a "0" in it, such as "10", turns
        	// Olympic headlines off; this code only ever stores false, never true.
        	if( m_UpdateData != null && m_UpdateData.m_Olympics != null )
        	{
        		if( m_UpdateData.m_Olympics.contains("0") )
        		{
        			m_Tools.QuickSave(MySettingFile, "OLYMPIC", false);
        		}
        	}
        	// When the update data has no ad ID, the static reverts to the default but is not
        	// saved here; onDestroy then saves that default.
        	if( m_UpdateData != null && m_UpdateData.m_AdMob != null )
        	{
        		ADMOB_ID = m_UpdateData.m_AdMob;
				m_Tools.QuickSave(MySettingFile, "ADMOB_ID", ADMOB_ID);
        	}
        	else
        	{
        		ADMOB_ID = Default_ADMOB_ID;
        	}
        	
        	// No dialog once the user has left the main screen.
        	if( isFinishing() )
        		return;
        	
        	// The settings above are stored even when the activity is finishing; only the dialogs
        	// are skipped.
        	switch (msg.what)
    		{
    		case CheckUpdateEnd:
	    			// m_Action chooses the check: 1 compares versions with a once-a-day limit, 2
	    			// asks NeedShowVersion, 3 asks NeedShowMessage for the message id, and 444
	    			// always shows. In the first three, m_Type 2 shows GetAppDialog, 1 shows
	    			// WebViewHelp, and any other value shows nothing.
	    			if( m_UpdateData.m_Action == 1 )  //check app update
	    			{
	    				final String AppVersion = getString( R.string.CHECK_VERSION );
	    				MyDialog dialog = new MyDialog(NewsReader_World.this);
	    				dialog.m_sTitle = m_UpdateData.m_Title;
	    				// CHECK_VERSION is this app's version string, compared with the version
	    				// named in the update data.
	    				if( dialog.IsAppVersionOld(AppVersion, m_UpdateData.m_Version ) )
	    				{
	    					if( dialog.NeedShowToday() )
	    					{
		    					if( m_UpdateData.m_Type == 2 )
		    						dialog.GetAppDialog( m_UpdateData.m_Info, m_UpdateData.m_APPURL );
		    					else if( m_UpdateData.m_Type == 1 )
		    						dialog.WebViewHelp( m_UpdateData.m_Info, m_UpdateData.m_APPURL );
	    					}
	    				}
	    			}
	    			else if( m_UpdateData.m_Action == 2 ) //check last version run
	    			{
	    				MyDialog dialog = new MyDialog(NewsReader_World.this);
	    				dialog.m_sTitle = m_UpdateData.m_Title;
	    				dialog.m_sVersion = m_UpdateData.m_Version;
	    				if( dialog.NeedShowVersion( getString( R.string.CHECK_VERSION ), m_UpdateData.m_Version ) )
	    				{
	    					if( m_UpdateData.m_Type == 2 )
	    						dialog.GetAppDialog( m_UpdateData.m_Info, m_UpdateData.m_APPURL );
	    					else if( m_UpdateData.m_Type == 1 )
	    						dialog.WebViewHelp( m_UpdateData.m_Info, m_UpdateData.m_APPURL );	    					
	    				}
	    			}
	    			else if( m_UpdateData.m_Action == 3 ) //check message show
	    			{
	    				MyDialog dialog = new MyDialog(NewsReader_World.this);
	    				dialog.m_sTitle = m_UpdateData.m_Title;
	    				dialog.m_sMessageID = m_UpdateData.m_MessageID;
	    				if( dialog.NeedShowMessage( dialog.m_sMessageID ) )
	    				{
	    					if( m_UpdateData.m_Type == 2 )
	    						dialog.GetAppDialog( m_UpdateData.m_Info, m_UpdateData.m_APPURL );
	    					else if( m_UpdateData.m_Type == 1 )
	    						dialog.WebViewHelp( m_UpdateData.m_Info, m_UpdateData.m_APPURL );	    					
	    				}
	    			}
	    			else if( m_UpdateData.m_Action == 444 ) //forced update
	    			{
    					// The forced case has no show-once check and ignores m_Type.
    					MyDialog dialog = new MyDialog(NewsReader_World.this);
    					dialog.m_sTitle = m_UpdateData.m_Title;
    					dialog.ForceUpdateDialog( NewsReader_World.this, m_UpdateData.m_Info, m_UpdateData.m_APPURL );	    						
	    			}
    		}
    	}
	}	
}
