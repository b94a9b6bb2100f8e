/*
 * Shows a news article inside the app and lets the user move between articles, share them and keep
 * bookmarks. For pages that match a host pattern, while a preference allows it, a worker thread
 * downloads the raw HTML. The handler then cuts the article region out of it and feeds that HTML
 * to the WebView. Any other URL is first rewritten by ProcessURL and then loaded straight into the
 * WebView. The worker thread and the handler share m_szResponse, m_szLoadURL and m_StopLoad, and a
 * cancelled fetch is recorded in m_StopLoad so that its result is dropped. An optional news bar is
 * built from three static lists filled before launch, and Update marks which entries have been
 * read.
 */
package com.MiriVia.Sky_Sports.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MiriVia.Sky_Sports.HelperUtil;
import com.MiriVia.Sky_Sports.MySetting;
import com.MiriVia.Sky_Sports.NewsReader_World;
import com.MiriVia.Sky_Sports.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Also serves as the click listener for the toolbar views registered in onCreate. onClick tells
 * them apart by view id.
 */
public class news_browser extends Activity implements OnClickListener
{
    /**
     * True when the article is fetched and parsed on a worker thread instead of being loaded by
     * URL. It is set once in onCreate and decides which toolbar buttons are hidden and how links
     * and shares behave.
     */
    private boolean m_ThreadMode = false;
    /**
     * Receives the load-complete message posted by the worker thread. Because it runs on the
     * looper given to its constructor, every view and WebView call below runs on that thread and
     * not on the worker.
     */
    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }
        /**
         * Only EVENT_LoadComplete is handled, and other message codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case EVENT_LoadComplete:
            		{
            		// Clearing the flag makes links tapped in the parsed HTML open in an external
            		// viewer, because HelloWebViewClient checks it. The fallbacks below set it
            		// again so that the full page can navigate inside the WebView.
            		m_bDoNotOpenDefaultBrowser = false;
            		if ( progressDialog != null ){
            			progressDialog.dismiss();
            			progressDialog = null;
            		}
            		// A null response means a non-200 status or an exception in the worker. In
            		// that case the original URL is loaded directly, with the user agent changed,
            		// in place of parsed content.
            		if ( m_szResponse == null ){
            			m_bDoNotOpenDefaultBrowser = true;
            			wv.getSettings().setUserAgent(1);
            			wv.loadUrl( ProcessURL( m_sOriginInitURL ));
            		    break;
            		}
            		String sTemp;
            		// The exact headline for the expected title is tried first, then any h1 with a
            		// class attribute. For example, if the exact headline sits at index 500, the
            		// cut starts there.
            		int nEndBegin = m_szResponse.indexOf(  "<h1 class=\"main-headline\">" +  m_sParseTitle + "</h1>" );
            		if ( nEndBegin == -1 ) {
            			nEndBegin = m_szResponse.indexOf(  "<h1 class=" , 0 );
            		}
            		int nEndEnd = -1;
            		int nImageBegin;
            		int nImageEnd;
            		// The end markers are tried in a fixed order. Only the article-close marker is
            		// searched from the headline; the others take the last match in the page, and
            		// one before the headline counts as missing. If none is found, the cut stops
            		// one character before the end of the text.
            		if ( nEndBegin != -1 ){
            			nEndEnd = m_szResponse.lastIndexOf("<!--lingo_region-->");
            			if ( nEndEnd < nEndBegin ) {
            				nEndEnd = m_szResponse.lastIndexOf("<!--serverURL=http://");
            			}
            			if ( nEndEnd < nEndBegin ) {
            				nEndEnd = m_szResponse.indexOf( "</article>" , nEndBegin );
            			}
            			if ( nEndEnd < nEndBegin ) { 
            				nEndEnd = m_szResponse.lastIndexOf("<ul class=\"art-betlink lingo_nolink\">");
            			}
            			if ( nEndEnd < nEndBegin ) { 
            				nEndEnd = m_szResponse.lastIndexOf("<div class=\"v5-art-tools enable-art-tools\">");
            			}
            			if ( nEndEnd < nEndBegin ) {
            				nEndEnd = m_szResponse.length()-1;
            			}
            		}
            		// Worked case: the headline is at 500, the lingo marker is last seen at 300
            		// and the serverURL marker is absent, so "</article>" is searched from 500 and
            		// found at 4000. The cut then covers [500, 4000).
            		if ( nEndEnd != -1  && nEndBegin != -1 ){
             			// The image marker is searched only from the headline onward. Its closing
             			// "/>" is found after the marker.
             			nImageBegin = m_szResponse.indexOf("alt=\"Image text here", nEndBegin);
             			nImageEnd = -1;
             			if ( nImageBegin != -1 ) {
                 			nImageEnd = m_szResponse.indexOf("/>", nImageBegin);
             			}
             			// Without a usable image span, the whole cut is kept and its fixed pixel
             			// sizes are swapped for auto or full width. Otherwise the attributes from
             			// the marker up to "/>" are replaced, so marker 1200 and "/>" 1300 give
             			// [500,1200), the new size text, then [1300,4000), which keeps the "/>".
             			if ( nImageEnd == -1 || nImageBegin <= nEndBegin || nImageEnd >= nEndEnd ) {
             				sTemp = m_szResponse.substring(nEndBegin, nEndEnd);
             				sTemp = sTemp.replace("height=\"350px\"", "height=\"auto\"" );
             				sTemp = sTemp.replace("width=\"660px\"", "width=\"100%\"" );
             				sTemp = sTemp.replace("height=\"293\"", "height=\"auto\"" );
             				sTemp = sTemp.replace("width=\"522\"", "width=\"100%\"" );
             			} else {
             				sTemp = m_szResponse.substring(nEndBegin, nImageBegin);
             				sTemp += "height=\"auto\" width=\"100%\"";
             				sTemp += m_szResponse.substring(nImageEnd, nEndEnd);
             			}
            		} else {
            			sTemp = null;
            		}
            		if ( sTemp != null ){
            			// m_szLoadURL is the base URL, so relative links and images in the cut
            			// HTML resolve against the fetched page.
            			wv.loadDataWithBaseURL( m_szLoadURL, sTemp, "text/html", "utf-8", "about:blank" );
       				} else if ( android.os.Build.MODEL.equalsIgnoreCase("GT-I9000") ){
       					Uri uri = Uri.parse( ProcessURL( m_sOriginInitURL ) );
       	        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
       	        		startActivity(it);
       	        		finish();    				
       				} else {
       					m_bDoNotOpenDefaultBrowser = true;
            			wv.getSettings().setUserAgent(1);    					
       					wv.loadUrl(ProcessURL( m_sOriginInitURL ));    				
       				}
       				// The bar is shown here and hidden again by onProgressChanged once the WebView
       				// reports 100.
       				m_pbLoad.setVisibility(View.VISIBLE);
            		}
            		break;                	
                default:
            }
        }
    }
    /**
     * The headline text searched for in the fetched HTML. A news-bar tap in thread mode replaces
     * it with that entry's title.
     */
    String m_sParseTitle;
	public ProgressDialog progressDialog = null;
    /**
     * The one WebView. Every load path goes through it, and onDestroy destroys it.
     */
    WebView wv;
    /**
     * Written by the worker thread before fetching and used by the handler as the base URL for the
     * parsed HTML.
     */
    String m_szLoadURL;
    /**
     * The body of the last fetch, or null when it failed. The worker sets it to null before each
     * request, so a stale page is never parsed for a new URL.
     */
    String m_szResponse;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private EventHandler m_EventHandler = new EventHandler(Looper.myLooper());
    private final int EVENT_LoadComplete = 1;
    /**
     * One TextView per news-bar entry, added in the same loop as m_NewsTitle, so index i refers to
     * the same article in m_Layout, m_NewsTitle and m_NewsURL.
     */
    ArrayList<TextView> m_Layout = new ArrayList<TextView>();
    private boolean m_bEnableNewsBar =false;
    /**
     * The static lists are filled by whoever starts this activity and outlive any single instance.
     * They are cleared in onCreate when the news bar is disabled.
     */
    public static ArrayList<String> m_NewsTitle = new ArrayList<String>();
    public static ArrayList<String> m_NewsURL = new ArrayList<String>();
    /**
     * Optional thumbnails matched by index to m_NewsTitle. It may be shorter, and entries without
     * a bitmap get the text-only styles.
     */
    public static ArrayList<Bitmap> m_ImageViewBitmap = new ArrayList<Bitmap>();
    private ImageView m_ivNewsBar;
    private int m_nShowNewsBarMode;
    HorizontalScrollView m_hscrView = null;
    /**
     * Set from the NEWSBAR_WEBSITE extra. It picks the text-only style, the auto-expanded bar and
     * the fixed text colour used by Update.
     */
    private boolean m_bNewBarWebSite = false;
    private int Color_NewsBarWebsite = -1; // white
    /**
     * URLs whose fetch the user cancelled. The worker removes its URL when it finishes, so each
     * cancel suppresses exactly one completion message.
     */
    ArrayList<String> m_StopLoad = new ArrayList<String>();
    /**
     * While true, every progress callback stops the WebView. Reload clears it again.
     */
    boolean m_bStop = false;
    /**
     * The preference file name passed to every QuickLoadBoolean and QuickSave call in this class.
     */
    final String MySettingFile = "Bolfish_SKYBBC_News";
    @Override
    protected void onResume() {
    	// Rereading on resume picks up changes made in BookmarkManager, which ChooseBookmark
    	// starts as a separate activity.
    	if ( m_bookmarks != null ){
    		m_bookmarks.ReadAll();
    	}
    	super.onResume();
    }
    /**
     * Starts one background fetch of szURL and shows a cancelable progress dialog. The handler
     * later parses the result, or the cancel listener loads the original page directly.
     */
    void BeginLoadHTMLThread( final String szURL) {
		progressDialog = ProgressDialog.show(
				news_browser.this,
				"Loading",
				"System is parsing content, please wait....",
				true
		);        			
		progressDialog.setCancelable( true );
		progressDialog.setOnCancelListener( new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Recording the URL makes the worker drop its result when it finishes. A second
				// cancel of the same URL adds a second entry, and each finished fetch removes only
				// one.
				m_StopLoad.add( szURL);
				m_bDoNotOpenDefaultBrowser = true;
           		wv.getSettings().setUserAgent(1);    					
        		wv.loadUrl(ProcessURL( m_sOriginInitURL ));    				
				progressDialog = null;
			}
		});        		
		Thread thr = new Thread() { 
			public void run() {
				// These fields are written on the worker thread and read later by the handler,
				// after the message that sendMessage delivers.
				m_szLoadURL = szURL;
    			m_szResponse = null;
				HttpParams httpParameters = new BasicHttpParams();
				// Both timeouts are in milliseconds: 5 seconds to connect and 15 seconds between
				// reads.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
				HttpGet request = new HttpGet( szURL);
				// The request always sends this fixed mobile browser user agent, which matches the
				// string given to the WebView in onCreate, so the site serves the same layout to
				// both.
				request.setHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 1.5; en-us; sdk Build/CUPCAKE) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");
				request.setHeader("Content-Type","application/xml");   					
				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				try
				{
					HttpResponse response = client.execute( request );
					if ( response != null ){
						// Only a 200 response is read, and any other status leaves m_szResponse
						// null.
						if ( response.getStatusLine().getStatusCode()  == 200 ){
			                HttpEntity entity = response.getEntity();			                
			                InputStream inputStream = entity.getContent();
			                byte[] data = new byte[1024];
			                int current = 0;		                
			                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			                // Reads the whole body into a growing buffer in 1 KB chunks before any
			                // decoding, so a multi-byte character split across two chunks is never
			                // decoded in halves.
			                while ((current = inputStream.read(data)) != -1) {
			                    baf.append( data , 0 , current );
			                }
			                // In the charset that the response names, else ISO-8859-1, which maps
			                // every byte to exactly one char and so never fails on any input.
			                String charset = EntityUtils.getContentCharSet(entity);
			                m_szResponse = new String(baf.toByteArray(), charset != null ? charset : "ISO-8859-1" );
      				} 
					}
				}catch (Exception e) {
					e.printStackTrace();
				}   						
				// Runs after the try block whether the request succeeded or threw, so the
				// connections are released in both cases.
				client.getConnectionManager().shutdown();
				
				// A fetch that was not cancelled posts EVENT_LoadComplete. A cancelled one
				// consumes its m_StopLoad entry and posts nothing.
				if ( m_StopLoad.indexOf(szURL) == -1){				
	   				Message m = m_EventHandler.obtainMessage(EVENT_LoadComplete, 1, 1, null );
           			m_EventHandler.sendMessage(m);		    				
				} else {
					m_StopLoad.remove(szURL);
				}				
			}				
		};
		thr.start();		
    }
    ProgressBar m_pbLoad;
    String m_sOriginInitURL;
    String m_sInit;
    /**
     * While true, links in thread mode load inside the WebView instead of opening an external
     * viewer. See HelloWebViewClient.
     */
    private boolean m_bDoNotOpenDefaultBrowser = false;
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // The WebView is hidden before destroy, and any exception from either call is swallowed so
        // teardown always completes.
        try {
        	wv.setVisibility(View.GONE);
        	wv.destroy();    	
        } catch (Exception e) {
        	
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the framework
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_browser);
        if ( HelperUtil.IsFullScreen(this)){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		         WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        
        // Zoom, JavaScript and the link handler are configured before the first load below.
        wv = (WebView)findViewById(R.id.wv);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setJavaScriptEnabled( true );
        wv.setWebViewClient(new HelloWebViewClient());
        m_pbLoad = (ProgressBar)findViewById(R.id.ProgressBar01);
        m_pbLoad.setVisibility( View.GONE);
        // Caching is turned off on one device model.
        if ( android.os.Build.MODEL.equalsIgnoreCase("GT-I9000") )
        {
            wv.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        }
        // Applies the font size saved from the options menu.
        if ( m_Tools.QuickLoadBoolean( MySettingFile, "BIGFONT", false)) {
        	wv.getSettings().setTextSize(WebSettings.TextSize.LARGER );
        }
       wv.setWebChromeClient( new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            	// m_bStop makes the Stop button persistent: any later progress callback of the
            	// same load stops the WebView again.
            	if ( m_bStop ){
            		wv.stopLoading();
            		m_pbLoad.setVisibility( View.GONE);
            	} else if (progress>=100) {
                	m_bStop = false;
            		m_pbLoad.setVisibility( View.GONE);
            		// m_BBCMobile is set by ProcessURL when it rewrites to a mobile path. If that
            		// page's title reports not found, the original unrewritten URL is loaded once,
            		// and m_bFailReload prevents a loop until a news-bar tap resets it.
            		if ( m_BBCMobile ){
            			String szTitle = view.getTitle();
            			if ( szTitle != null && szTitle.toLowerCase().contains( "404 - page not found" ) && m_bFailReload ){
            				m_bFailReload = false;
                			Toast.makeText(news_browser.this, "Can't load BBC mobile webpage, try to reload BBC desktop webpage...", Toast.LENGTH_LONG).show();
                			wv.loadUrl(m_sOriginInitURL);
            			}
            		}
            	}else {
            		m_pbLoad.setVisibility( View.VISIBLE);
                    m_pbLoad.setProgress(progress);
                }                
            }
        });
        wv.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 1.5; en-us; sdk Build/CUPCAKE) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");
        Intent intent = getIntent();
        m_sInit = intent.getStringExtra("URL");
        m_sParseTitle = intent.getStringExtra("PARSER_TITLE");
        m_sParseDescription = intent.getStringExtra("PARSER_DESCRIPTION");
        boolean bDesktopBrowser = intent.getBooleanExtra("DesktopBrowsr", false );
        m_bStop = false;
        // Thread mode needs both a matching URL and the SP_Realtime preference, which defaults to
        // true.
        if ( m_sInit != null ) {
        	if ( m_sInit.contains(".skysports.") == true ) {
        		m_ThreadMode = true;	
        		if ( IsRealtimeParser() == false ){
        			m_ThreadMode = false;
        		}
        	} else {
        		m_ThreadMode = false;
        	}
        	// For the two mobile URL prefixes, caching and zoom controls are turned off.
        	if ( m_sInit.contains("http://news.bbc.co.uk/go/rss/-/sport1/mobile/") ||
        		 m_sInit.contains("http://news.bbc.co.uk/sport2/mobile/")				) {
        		wv.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        		wv.getSettings().setBuiltInZoomControls( false );
        	}
        	// The unrewritten URL is kept for sharing, opening externally and the fallback loads.
        	// ProcessURL produces the URL actually loaded.
        	m_sOriginInitURL = m_sInit;
        	// The DesktopBrowsr extra or certain section paths change the WebView's user agent
        	// before loading.
        	if ( bDesktopBrowser || 
        		 m_sInit.contains("ns/sports-college_football/")   ||
        		 m_sInit.contains("/ns/sports-college_basketball/")   ||
        		 m_sInit.contains("/ns/sports-soccer/")   ||
        		 m_sInit.contains("/ns/sports-horse_racing/")   ||
        		 m_sInit.contains("/ns/sports-othersports/")   ||
        		 m_sInit.contains("/ns/sports/")
        	  ){
        		wv.getSettings().setUserAgent(1);
        	}
        	// Called before every load in this class, so the one device-specific workaround is
        	// applied before the WebView draws a new page.
        	FixIncredibleBug();
        	String sUrl = ProcessURL( m_sInit );
        	if ( m_ThreadMode == false ){
        		wv.loadUrl( sUrl );
        	} else {
        		// Thread mode passes the raw URL, because the fetch and the parse work on the
        		// original page and not on the rewritten one.
        		BeginLoadHTMLThread( m_sInit );
        	}
        	m_pbLoad.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView)findViewById(R.id.tv_NewsBrowserExit);
        tv.setOnClickListener(this);
        tv = (TextView)findViewById(R.id.tv_NewsBrowserReload);
        tv.setOnClickListener(this);
        // In thread mode, Reload, Stop and the result link are hidden and the source icon is
        // shown, because the WebView holds parsed HTML rather than a navigable page.
        if ( m_ThreadMode ){
        	tv.setVisibility(TextView.GONE);
        	m_Source = (ImageView)findViewById(R.id.IV_Source);
            m_Source.setOnClickListener(this);
            m_Source.setVisibility(ImageView.VISIBLE);	        	
        }
        tv = (TextView)findViewById(R.id.tv_NewsBrowserStop);
        tv.setOnClickListener(this);
        if ( m_ThreadMode ){
        	tv.setVisibility(TextView.GONE);
        }
        tv = (TextView)findViewById(R.id.tv_NewsBrowserResult);
        if ( m_ThreadMode ) {
        	tv.setVisibility(TextView.GONE);	        	
        }
        ImageView iv = (ImageView)findViewById(R.id.IV_Share);
        // Three cases for the share icon: a fixed special URL turns it into a section chooser, a
        // parse title keeps it as the share button, and otherwise it becomes the My Team bookmark
        // button.
        if ( m_sInit.equals( "http://www.bbc.co.uk/sport/mobile/olympics/2012" )){
        	tv.setVisibility(TextView.GONE);
        	iv.setImageResource(R.drawable.switch_news);
        	iv.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ChooseSports reads these two array resources as parallel lists of names and
					// URLs.
					m_BookmarkName = R.array.Olympic;
					m_BookmarkURL = R.array.Olympic_Url;
					ChooseSports();					
				}
			});
        	
        }else if ( m_sParseTitle != null ){
        	tv.setVisibility(TextView.GONE);
            iv.setOnClickListener(this);
            m_bMyTeam = false;
        } else { //My Team
        	
        	tv.setVisibility(TextView.GONE);
        	iv.setImageResource(R.drawable.myteam);
        	m_bMyTeam = true;
        	m_bookmarks = new RingtoneBookmarks(this,"SKYSPORT_BOOKMARK");
            iv.setOnClickListener(this);
            // Each help dialog is shown once, because its flag is saved as false before the dialog
            // appears.
            if ( m_Tools.QuickLoadBoolean( MySettingFile, "BROWSER_HELP_BOOKMARK", true ) ){
            	String szMessage = getResources().getString( R.string.upgrade_browser);
            	m_Tools.QuickSave( MySettingFile, "BROWSER_HELP_BOOKMARK", false );
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setIcon(R.drawable.help)
		        	.setTitle("Bookmark")
			             .setMessage( "Now browser support bookmark, you can press MY button to add bookmark.\n\n")
     		        	.setPositiveButton("OK", 
     		                new DialogInterface.OnClickListener(){
        					@Override
							public void onClick(DialogInterface dialog, int whichButton) {
       						}
        		})
        		.create().show();
            }
        }
        boolean bShowHelp = m_Tools.QuickLoadBoolean( MySettingFile, "BROWSER_HELP2", true ); 
        if ( m_ThreadMode ) {
        	if ( bShowHelp ){
            	String szMessage = getResources().getString( R.string.upgrade_browser);
            	m_Tools.QuickSave( MySettingFile, "BROWSER_HELP2", false );
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setIcon(R.drawable.help)
		        	.setTitle("Update")
			             .setMessage( szMessage)
     		        	.setPositiveButton("OK", 
     		                new DialogInterface.OnClickListener(){
        					@Override
							public void onClick(DialogInterface dialog, int whichButton) {
       						}
        		})
        		.create().show();
           }
        }
        m_bEnableNewsBar = intent.getBooleanExtra("ENABLE_NEWSBAR", false );
        if (m_bEnableNewsBar)
        {
        	m_ivNewsBar = (ImageView)findViewById(R.id.IV_More);
            m_ivNewsBar.setOnClickListener(this);
            m_bNewBarWebSite = intent.getBooleanExtra("NEWSBAR_WEBSITE", false );
            m_ivNewsBar.setVisibility(View.VISIBLE);
        	m_hscrView = (HorizontalScrollView)findViewById(R.id.bottomBar);
        	if ( m_hscrView != null )
        	{
        		// The bar starts hidden. The IV_More button or the one-time help call below
        		// toggles it.
        		m_hscrView.setVisibility(View.GONE);
        		// inside HSV is this LL
        		LinearLayout internalWrapper = new LinearLayout(this);
        		internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        		internalWrapper.setBackgroundColor(0xFF123456);	        		
        		m_hscrView.addView(internalWrapper);	
        		
            	m_Layout.clear();
            	int nTotal = m_NewsTitle.size();
            	int nBMPTotal = m_ImageViewBitmap.size();
            	// One inflated item per title. The thumbnail style is used when a bitmap exists at
            	// the same index; otherwise the website style or the default style is chosen by
            	// m_bNewBarWebSite.
            	for (int i=0; i<nTotal; i++ )
            	{
            		LinearLayout vi = (LinearLayout)View.inflate( this, R.layout.scroview_inside, null );            		
                    tv = (TextView) vi.findViewById( R.id.TV_Inside01 );
                    LinearLayout ll_NewsBar = (LinearLayout) vi.findViewById( R.id.LL_NewsBar_News );
                    String szText = m_NewsTitle.get(i);
                    if ( tv != null ){
                    	tv.setText( szText );
                    }
                    internalWrapper.addView( vi );                    
                    tv.setGravity( Gravity.CENTER_VERTICAL);
                    if ( i < nBMPTotal ) {
                        Bitmap bmp = m_ImageViewBitmap.get(i);
                    	if ( bmp != null ){
                        	
                        	Drawable drawable =new BitmapDrawable( bmp );
                        	ll_NewsBar.setBackgroundDrawable(drawable );
                        	ll_NewsBar.setGravity( Gravity.BOTTOM);
                        	tv.setBackgroundResource( R.drawable.transparent_newsbar_white );
                            tv.setTextSize(11);
                        	LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,40);
                        	param.setMargins(0,0,0,2);
                        	tv.setLayoutParams(param);  
                    	}
                    } else {
                    	if ( m_bNewBarWebSite ){
                    		boolean bAutoExpand = true;
                    		ll_NewsBar.setGravity( Gravity.BOTTOM);
                    		tv.setBackgroundResource( R.drawable.transparent_newsbar_black );
                        	tv.setTextSize(14);
                        	tv.setTextColor( Color_NewsBarWebsite );
                        	LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,50);
                        	param.setMargins(0,0,0,1);
                        	tv.setLayoutParams(param);
                        	// In website mode the bar is expanded as soon as any entry without a
                        	// bitmap is built, and the arrow icon is flipped to match.
                        	if (bAutoExpand) {
                              	m_hscrView.setVisibility(View.VISIBLE);
                              	m_ivNewsBar.setImageResource(R.drawable.up_more);                        		
                        	}
                    	} else {
                    		ll_NewsBar.setBackgroundResource( R.drawable.news_background);
                    		ll_NewsBar.setGravity( Gravity.BOTTOM);
                        	tv.setBackgroundResource( R.drawable.transparent_newsbar_white );
                        	tv.setTextSize(13);
                        	LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,60);
                        	param.setMargins(0,0,0,2);
                        	tv.setLayoutParams(param);
                    	}
                    }
                    m_Layout.add( tv );
                    // Copied into a final local so the listener keeps its own index. The lists are
                    // read again at click time.
                    final int nIndex = i;
                    vi.setOnClickListener(new OnClickListener(){
                        public void onClick(View v) { 
                        	String szText = m_NewsTitle.get(nIndex);
                        	String sUrl = m_NewsURL.get(nIndex);
                        	// Entries whose title contains VIDEO: or AUDIO: open in an external
                        	// viewer. Any other entry loads in place and becomes the current
                        	// article.
                        	if ( szText.contains( "VIDEO:" ) ||
                        		 szText.contains( "AUDIO:" )){
                           		Uri uri = Uri.parse(sUrl );
                        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        		startActivity(it);                              		
                        	} else {
                        		m_sOriginInitURL = sUrl;
                        		// Re-arms the one-time retry in onProgressChanged for the new
                        		// article.
                        		m_bFailReload = true;
                        		sUrl = ProcessURL( sUrl );
                        		wv.stopLoading();
                    			FixIncredibleBug();
                        		if ( m_ThreadMode == false ){
                        			wv.loadUrl( sUrl );
                        		} else {
                        			// In thread mode the entry's title becomes the headline the
                        			// parser searches for, and its raw URL is fetched.
                        			m_sParseTitle = m_NewsTitle.get(nIndex);
                        			m_sOriginInitURL = m_NewsURL.get( nIndex);
                        			BeginLoadHTMLThread( m_sOriginInitURL );
                        		}
                        		Update( m_NewsURL.get( nIndex));
                        	}
                        }
                    });
            	}
        		// Highlights the entry for the starting article, if its URL is among the bar's
        		// URLs.
        		Update( m_sOriginInitURL );
           	    if ( m_Tools.QuickLoadBoolean( MySettingFile, "NEWS_BAR_HELP", true ) ){
           	    	
         	    	// Calling the click handler directly toggles the hidden bar to visible on the
         	    	// first run, alongside the help text.
         	    	onClick(m_ivNewsBar);
           	    	m_Tools.QuickSave( MySettingFile, "NEWS_BAR_HELP", false );
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
     		        builder.setIcon(R.drawable.help)
	     		        	.setTitle("Update")
	     			             .setMessage( "1. NewsBar\n\nYou can see a news toolbar at the top, it can help you more easier to get news.\n\nWhen you are reading news, you can press right-top arrow button to show/hide NewsBar.\n\n2. Now you can share news with your friends.\n\n")
	     		        	.setPositiveButton("OK", 
	     		                new DialogInterface.OnClickListener() {
	    						@Override
								public void onClick(DialogInterface dialog, int whichButton) {
	   						  }
	    				})
	    				.create().show();           	    	
        	    }
        	}        		
        }
        else
        {
        	m_NewsTitle.clear();
        	m_NewsURL.clear();
        	m_Layout.clear();
        }		
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_main);
		if ( layout != null)
		{
	        // Adds a banner ad into ad_main when that layout exists.
	        AdView ad = new AdView(this, AdSize.BANNER, NewsReader_World.ADMOB_ID);
	        layout.addView( ad );
            ad.loadAd( new AdRequest() );
		}        
	}
	/**
	 * Allows one not-found retry per article. It is cleared when the retry fires and set again on
	 * each news-bar tap.
	 */
	private boolean m_bFailReload = true;
    
    private ImageView m_Source;
    /**
     * Dispatches by view id for every view that registered this activity as its listener.
     */
    public void onClick(View v) {
		int nId = v.getId();
		switch( nId ){
			case R.id.IV_Source:
			{
				// Opens the unrewritten article URL in an external viewer.
				Uri uri = Uri.parse(m_sOriginInitURL );
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		startActivity(it);        			
			}
			break;			
			case R.id.tv_NewsBrowserReload:
			{
				wv.stopLoading();
    			FixIncredibleBug();
				// Clears the sticky stop so the reload is not stopped at the first progress
				// callback.
				m_bStop = false;
				m_pbLoad.setVisibility( View.VISIBLE);
				wv.reload();
			}
			break;
			case R.id.tv_NewsBrowserStop:
			{
				wv.stopLoading();
				
				m_pbLoad.setVisibility( View.GONE);
				m_bStop = true;
			}
			break;
			case R.id.tv_NewsBrowserResult:
			{
				// Runs the score chooser in score mode. Otherwise the section chooser runs only
				// when both bookmark array ids have been set.
				if ( m_bESPNScoreMode ){
					ChooseESPNSports();					
				} else			
					if (m_BookmarkName != -1 &&
					m_BookmarkURL != -1) {
					ChooseSports();
				}
			}
			break;
			case R.id.IV_Share:
			{
				// In My Team mode this icon opens the bookmark list instead of sharing.
				if ( m_bMyTeam ){
					ChooseBookmark();
					break;
				}
		        String szTitle;
		        String sURL;
		        // In thread mode the WebView holds parsed HTML, so the parse title and the
		        // original URL are shared instead of what the WebView reports.
		        if ( m_ThreadMode ){
		        	Intent shareIntent = new Intent();
		        	shareIntent.setAction(Intent.ACTION_SEND);
		        	shareIntent.putExtra(Intent.EXTRA_SUBJECT, m_sParseTitle);
		        	sURL = m_sOriginInitURL;
		        	shareIntent.putExtra(Intent.EXTRA_TEXT, sURL);
		        	shareIntent.setType("text/plain");
		        	startActivity(Intent.createChooser(shareIntent, "News Sharing"));      	
		            break;
		        }
		        Intent shareIntent = new Intent();
		        shareIntent.setAction(Intent.ACTION_SEND);						
				szTitle = wv.getTitle();
				sURL = wv.getUrl();
				// If the WebView has no title or URL yet, the stored title and original URL are
				// shared instead.
				if (  szTitle == null || sURL == null ){
					szTitle = m_sParseTitle;
					sURL = m_sOriginInitURL;
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, szTitle );
				// Shares the target without the proxy prefix. Otherwise a mobile path is mapped
				// back to the desktop path: an inserted "/mobile" segment is dropped, and any other
				// "/mobile/" becomes "/hi/".
				if ( sURL.contains("http://www.google.co.uk/gwt/n?u=")){
					sURL = sURL.replace("http://www.google.co.uk/gwt/n?u=", "" );					
				} else {
					sURL = sURL.replace("/sport/0/mobile/", "/sport/0/").replace("/news/mobile/", "/news/");
					sURL = sURL.replace("/mobile/", "/hi/" );					
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, sURL );
				shareIntent.setType("text/plain");
				startActivity(Intent.createChooser(shareIntent, "News Sharing"));
			}
			break;
			case R.id.tv_NewsBrowserExit:
				{
					wv.stopLoading();
					finish();
				}
				break;
			case R.id.IV_More:
			{
				// Toggles the news bar and flips the arrow icon to match its new state.
				if (m_hscrView.getVisibility()==View.GONE)
				{
					m_hscrView.setVisibility(View.VISIBLE);
					m_ivNewsBar.setImageResource(R.drawable.up_more);
				}
				else
				{
					m_hscrView.setVisibility(View.GONE);
					m_ivNewsBar.setImageResource(R.drawable.down_more);
				}
			}
			break;
		}
	}
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id) {
        case R.id.menu_exit:
        	finish();
            break;
        case R.id.menu_setting:
        {
            Intent intent = new Intent(this, MySetting.class);
        	this.startActivity(intent);        	
        }
         break;
        
        case R.id.menu_bigfont:
        {
       		// The chosen size applies at once and is saved, so onCreate restores it next time.
       		wv.getSettings().setTextSize(WebSettings.TextSize.LARGER );
			m_Tools.QuickSave(MySettingFile, "BIGFONT", true);
        }
        break;
        case R.id.menu_smallfont:
        {
           	wv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			m_Tools.QuickSave(MySettingFile, "BIGFONT", false);    	
        }
        break;
        }
        return true;
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);
        return true;
	}
    /**
     * Runs only on one device model. It looks up a WebView method by name through reflection, so
     * on builds without that method the lookup throws and the call does nothing. Invoking it also
     * switches the layout algorithm to NORMAL.
     */
    void FixIncredibleBug()
    {
    	if ( android.os.Build.MODEL.equalsIgnoreCase("ADR6300") == true ){
        try {            	
          Method m = wv.getClass().getMethod( "setIsCacheDrawBitmap" ,boolean.class);
          if ( m != null  ){
        	m.invoke(wv, false );
    		wv.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NORMAL );          
          }
        } catch( NoSuchMethodException ne ){ 
        } catch( IllegalAccessException ie ){
        } catch( InvocationTargetException ie ){
        }
    	}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back first walks the WebView history and closes the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if ( wv.canGoBack() == true ) {
        		wv.stopLoading();
    			FixIncredibleBug();
        		wv.goBack();
        	} else {
        		finish();
        	}
        	bRet = true;
        }else if ( keyCode == KeyEvent.KEYCODE_SEARCH ){
       	 	bRet = true;                    		
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP )
        {
                wv.pageUp(false);
                bRet = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
        {
                wv.pageDown(false);
                bRet = true;
        } else {
        	bRet = super.onKeyDown(keyCode, event );
        }
        return bRet;
    }
    /**
     * Shows a single-choice list of names from m_BookmarkName with URLs from m_BookmarkURL. The
     * two arrays are matched by position, and m_nSelect preselects the last choice.
     */
    void ChooseSports(){
    	CharSequence[] strings = getResources().getTextArray( m_BookmarkURL );
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    	.setTitle("Select Action")
       	.setSingleChoiceItems( m_BookmarkName,m_nSelect, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int whichButton) {
           		String szURL = strings[whichButton].toString();
           		m_nSelect = whichButton;
           		// A URL containing close_browser closes the activity instead of loading.
           		if (szURL.contains("close_browser"))
           		{
           			dialog.dismiss();
           			finish();
           		}
           		else
           		{
               		wv.stopLoading();
        			FixIncredibleBug();
               		wv.loadUrl( szURL );
               		dialog.dismiss();
           		}
    	   }
       	}
    	)
    	.setPositiveButton( "Cancel", new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});
    	AlertDialog dlg = builder.create();
    	// The dialog window gets the fullscreen flag before show, matching the activity's
    	// fullscreen setting.
    	dlg.getWindow().setFlags(                                      
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN,                          
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	dlg.show(); 
	
    }
    private boolean m_bESPNScoreMode = false;
    String m_sParseDescription;
    /**
     * Every option is derived from the start URL by rewriting its path. For example, option 2
     * turns ".../scoreboard" into ".../standings". m_nESPNSelect starts at 1, the option that loads
     * the start URL unchanged.
     */
    void ChooseESPNSports(){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
    	.setTitle("Select Action")
       	.setSingleChoiceItems( R.array.ESPN_Score, m_nESPNSelect, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int whichButton) {
           		String szURL = "";
           		m_nESPNSelect = whichButton;
           		switch( m_nESPNSelect ){
           			// Option 0 cuts the known page suffixes back to the section root. For example,
           			// ".../nba/scoreboard" becomes ".../nba/".
           			case 0:
           				szURL = m_sInit.replace("/scoreboard", "/" );
           				szURL = szURL.replace("/scoreboard?leagueTag=usa.1&;lang=EN", "/" );
           				szURL = szURL.replace("/eventresult", "/" );
           				szURL = szURL.replace("/dailyresults", "/" );
           				szURL = szURL.replace("/schedule", "/" );
           				break;
           			case 1:
           				szURL = m_sInit;
           				break;
           			case 2:
           				szURL = m_sInit.replace("/scoreboard", "/standings" );
           				break;
           			case 3:
           				// With the league tag eng.1, the news option loads a fixed news URL
           				// instead of a rewritten path.
           				if ( m_sInit.contains("leagueTag=eng.1")){
             				szURL = "http://m.espn.go.com/soccer/news?section=premierleague&lang=EN";
    					} else {
         					szURL = m_sInit.replace("/scoreboard", "/news" );           					
    					}
           				break;
           			case 4:
           				szURL = m_sInit.replace("/scoreboard", "/leagueleaders" );
           				break;
           			case 5:           				
           				// URLs containing wnba go to the analysis page in place of the stats page.
           				if ( m_sInit.contains("wnba")){
           					szURL = m_sInit.replace("/scoreboard", "/analysis" );
           				} else {
    	       				szURL = m_sInit.replace("/scoreboard", "/stats" );
           				}
           				break;
           		}
           		wv.stopLoading();
    			FixIncredibleBug();
           		wv.loadUrl( szURL );
           		dialog.dismiss();
    	   }
       	}
    	)
    	.setPositiveButton( "Cancel", new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});
    	AlertDialog dlg = builder.create();
    	dlg.getWindow().setFlags(                                      
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN,                          
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	dlg.show(); 
	
    }
    /**
     * The index preselected in ChooseSports. It starts at 0 and keeps the user's last pick.
     */
    private int m_nSelect = 0;
    private int m_nESPNSelect = 1;
	private int m_BookmarkName;   
	private int m_BookmarkURL;   
	private int m_NewBarWebSiteTitle;
	private int m_NewBarWebSiteURL;

    /**
     * Maps the article URL to the URL actually loaded. Branches are tested in order, and the first
     * match wins. m_BBCMobile is reset here and set only by the last two branches, so every call
     * fixes the retry mode.
     */
    String ProcessURL( String sInitURL ){
    	String szRet;
    	m_BBCMobile = false;
    	szRet = sInitURL;
    	// Live-score hosts and the mobile score host are loaded unchanged.
    	if ( sInitURL.contains( "live.skysports.") || sInitURL.contains("m.espn.") ){
    		;
    	} else if ( ( sInitURL.contains( ".skysports.com") || 
    			     ( sInitURL.equalsIgnoreCase( "http://news.bbc.co.uk/sport2/hi/football/results/default.stm") )
    			     ) && IsEnableGoogleMobiler()){
    		// Because IsEnableGoogleMobiler always returns true, matching URLs are always prefixed
    		// with the transcoding proxy. The share code strips this prefix again.
    		szRet = "http://www.google.co.uk/gwt/n?u=" + sInitURL;
    	} else if ( sInitURL.contains( "rugby_league/live_scores/" ) ||
    				sInitURL.contains( "rugby_union/live_scores/" )  ||
    				sInitURL.contains( "/olympic_games/" ) ||
    				sInitURL.contains( "/olympics" )       ||
    				sInitURL.contains( "videos" )     	      ||
    				sInitURL.contains( "/static/cricket/statistics/scorecards/" )	||
    				sInitURL.contains( "/hi/today/newsid" ) ||
    				( sInitURL.contains( "motorsport" ) && sInitURL.contains("results"))
    		){    		
    	} else if ( sInitURL.contains( "http://www.bbc.co.uk/" )){
    		m_BBCMobile = true;
    		// Worked example: ".../sport/0/football/123" has no "mobile", so it becomes
    		// ".../sport/0/mobile/football/123". A URL that already contains mobile only has
    		// "/hi/" swapped.
    		if (  szRet.contains( "/sport/0" )) {
    			if ( szRet.contains("mobile")) {
    				szRet = sInitURL.replace( "/hi/", "/mobile/" );
    			} else {
    				szRet = sInitURL.replace( "/sport/0/", "/sport/0/mobile/" );
    			}
    		} else if ( sInitURL.contains( "/mobile/") == false ) {
    			szRet = sInitURL.replace( "/news/", "/news/mobile/" );
    		}
    	} else if ( sInitURL.contains( ".bbc.") ) {    		
    		m_BBCMobile = true;
    		// For the broader host pattern, "/hi/" is swapped for "/mobile/", the inverse of the
    		// share rewrite.
    		szRet = sInitURL.replace( "/hi/", "/mobile/" );    		
    	}
    	return szRet;
    }
    private boolean m_BBCMobile = false;
    boolean IsEnableGoogleMobiler(){
    	return true;
    }
    boolean IsRealtimeParser(){
    	// Reads the SP_Realtime flag from the default shared preferences. It is true when unset.
    	return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SP_Realtime", true );
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    
    /**
     * Restyles the news bar and marks szUrl's entry as current. The first case-insensitive URL
     * match picks the entry. Entries whose hint contains "read" get the visited style, and the
     * others get the plain colour. The match then gets the highlight and the "read" hint, so on
     * the next call it shows as visited.
     */
    void Update( String szUrl ){
    	int nIndex = -1;
    	int nTotal = m_NewsURL.size();
    	for ( int i = 0 ; i < nTotal ; i ++ ){
    		if ( szUrl.equalsIgnoreCase( m_NewsURL.get(i)) == true ){
    			nIndex = i;
    			break;
    		}
    	}
    	nTotal = m_Layout.size();
        for (int i=0; i<nTotal; i++ )
        {
        	TextView tv = m_Layout.get(i);
        	String szText = null;
        	if ( tv.getHint() != null ){
        		szText = tv.getHint().toString();
        	}
        	if ( szText == null ) {
        		if ( m_bNewBarWebSite )
        			tv.setTextColor( Color_NewsBarWebsite );
        		else
        			tv.setTextColor( 0xffffffff);
        	}else if ( szText.contains("read")){
        		if (m_bNewBarWebSite )
        		{
        			tv.setTextColor( Color_NewsBarWebsite );
            		tv.setBackgroundResource(R.drawable.transparent_black);
        		}
        		else
        		{
        			tv.setTextColor(0xff808080);
            		tv.setBackgroundResource( R.drawable.transparent_black );
            		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT) );
        		}
        	} else {
        		if ( m_bNewBarWebSite )
        			tv.setTextColor( Color_NewsBarWebsite );
        		else
        			tv.setTextColor( 0xffffffff);
        	}
        }
        // With no match, nIndex stays -1 and nothing is highlighted.
        if ( nIndex > -1){
       		TextView tv = m_Layout.get(nIndex);
    		tv.setTextColor( 0xffffff80);
       		tv.setBackgroundResource( R.drawable.transparent_red );
    		tv.setHint("read");
       }
    }

    private boolean m_bMyTeam = false;
    RingtoneBookmarks m_bookmarks = null;
    private ArrayList<RingtoneBookmarks.Bookmarks> m_TempBookmark = new ArrayList<RingtoneBookmarks.Bookmarks>();
    
    void ChooseBookmark(){
    	String szTitle = "My Bookmark";
    	String szOK = "Manager";
    	String szCancel = getString( R.string.Cancel );
    	// With no bookmark store, nothing is shown. The store is created only in My Team mode.
    	if ( m_bookmarks != null ){
    		m_TempBookmark.clear();
    		// Keeps only the saved slots. m_TempBookmark maps dialog positions back to bookmarks.
    		for ( int i = 0 ; i < m_bookmarks.MaxStore ; i ++ ){
    			if ( m_bookmarks.bookmarks[i].bSaved ){
    				m_TempBookmark.add( m_bookmarks.bookmarks[i]);
    			}
    		}
    	int nTotal = m_TempBookmark.size();
        String[] names = new String[nTotal]; 
        for ( int i = 0 ; i < nTotal ; i ++ ){
        	names[i] = m_TempBookmark.get(i).Name;
        }
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(szTitle)
		.setSingleChoiceItems( names, -1, new DialogInterface.OnClickListener() {
		    
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
       			// whichButton is a position in the filtered list, so it indexes m_TempBookmark and
       			// not the raw slot array.
       			RingtoneBookmarks.Bookmarks b = m_TempBookmark.get(whichButton);
               		wv.stopLoading();
        			FixIncredibleBug();
               		wv.loadUrl( b.UriAddress );
               		dialog.dismiss();
			}
		})
		.setPositiveButton(szOK,new DialogInterface.OnClickListener() { 
			// Opens BookmarkManager on the same store name. onResume then rereads the store when
			// this activity comes back.
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent();
				intent.setClass(news_browser.this, BookmarkManager.class);
				intent.putExtra("BOOKMARK", "SKYSPORT_BOOKMARK" );
				startActivity(intent);
			}
		})
		.setNeutralButton( "Add Bookmark",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Input();
			}
		})
		.setNegativeButton( szCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
	      .setOnCancelListener(new DialogInterface.OnCancelListener(){ 
	          public void onCancel(DialogInterface dialog) {
	          }
	      });
		AlertDialog dlg = builder.create();
    	dlg.getWindow().setFlags(                                      
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN,                          
       		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.show(); 
		 
    	}
    }
    void AddBookmark( String sName, String sURL ){	
    	// Insert's result picks the message: -2 for a duplicate, -1 for no free slot, and any
    	// other value counts as success.
    	switch( m_bookmarks.Insert(sName,sURL) ){
    		case -2:
    		{
    			String szMessage = getString( R.string.Duplicate );
    			Tools.Toast( this, szMessage  );
    		}
    		break;
    		case -1:
    		{
    			String szMessage = "Error, No Space - You can only store 50 bookmarks.";
    			Tools.Toast( this, szMessage  );
    		}
    		break;
			default:
			{
				String szMessage = "Add bookmark successfully!";
    			Tools.Toast( this, szMessage  );
			}
			break;
    	}
    }
    void Input(){
        // The title field is prefilled with the page title and is editable. The URL is shown in a
        // TextView, so the saved URL is always the WebView's current URL.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
        if ( textEntryView !=null ){
        	textEntryView.setMinimumWidth(300);
        	final EditText et_title = (EditText)textEntryView.findViewById(R.id.ET_addbookmark_title);
        	final TextView tv_url = (TextView)textEntryView.findViewById(R.id.TV_addbookmark_url);
        	if ( et_title != null  && tv_url != null ){
        		et_title.setText( wv.getTitle());
        		tv_url.setText( wv.getUrl());
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setIcon(R.drawable.alert_dialog_icon)
	                   .setTitle("Add Bookmark")
	                   .setView( textEntryView )
	                   .setPositiveButton("OK", 
	                      new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int whichButton) {
	                               AddBookmark( et_title.getText().toString(), tv_url.getText().toString()  );
	                           }
	                   })
	                   .setNegativeButton("Cancel",                                       
	                      new DialogInterface.OnClickListener() {
	                          public void onClick(DialogInterface dialog, int whichButton) {
	                          }
	                      }
	                   );
	            AlertDialog dlg = builder.create();
		    	dlg.getWindow().setFlags(                                      
		       		     WindowManager.LayoutParams.FLAG_FULLSCREEN,                          
		       		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            
	            dlg.show();        
        }
    }
		
	}
    
    Tools m_Tools = new Tools( this );
    /**
     * Decides per link whether the WebView loads it. Returning true keeps the WebView from loading
     * it. Branches are tried in order: thread mode without the in-app flag, video and market
     * links, streaming, 3GP and mail links, and then the default.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bRet = true;
            // In parsed content, every tapped link goes to an external viewer until a fallback
            // sets m_bDoNotOpenDefaultBrowser.
            if ( m_ThreadMode && (m_bDoNotOpenDefaultBrowser == false) ){
           		Uri uri = Uri.parse(url);
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		startActivity(it);
            } else if ( url.contains( ".youtube.") ||
            	 url.contains( "market.android." ) )
            {
       			Uri uri = Uri.parse(url);
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		startActivity(it);    			
            }
            else if  ( ( url.contains( "rtsp:")  ||
            		     url.contains( "rtspu:") ||
            		     url.contains( "rtsps:") ||
            		     url.contains( ".3g2") ||
            		     url.contains( ".3gp") ||
            		     url.contains("mailto:")
            	   ) )
            {
            	    Uri uri = Uri.parse(url);
            	    Intent it = new Intent(Intent.ACTION_VIEW);
            	    // For an http URL, the MIME type is taken from its file extension so a
            	    // matching player can be chosen. For example, ".../clip.3gp" gives the type
            	    // registered for "3gp".
            	    if ( url.contains( "http:") ){
            	        String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            	        it.setDataAndType( uri , newMimeType);
            	    } else {
            	    	it.setData(uri);
            	    }
            	    // If no activity can handle the intent, the exception is swallowed, and the
            	    // link is still not loaded because bRet stays true.
            	    try {
            	    	startActivity(it);
            	    } catch (Exception e) {
            	    	
            	    }
            } else {
            	// Any other link gets the default handling, which lets the WebView load it itself.
            	bRet = super.shouldOverrideUrlLoading(view, url);
            }
            return bRet;
        }
	}

}
