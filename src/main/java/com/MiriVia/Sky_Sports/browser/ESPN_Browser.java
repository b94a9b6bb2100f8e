/*
 * Runs a full-screen WebView browser activity with a toolbar for home, reload, back, forward and
 * bookmarks, plus a menu for fullscreen, auto-hide toolbar, auto-refresh, help and a support mail.
 * onCreate wires the views and reads the intent extras, onResume restores the settings saved by
 * onPause under MySettingFile and then loads a page, and onPause writes them back. Every load,
 * reload, back or forward call is preceded by FixIncredibleBug. Auto-refresh is a
 * self-rescheduling Runnable on mHandler that is started and stopped together with a wake lock.
 * Bookmarks come from a RingtoneBookmarks store, are read into m_TempBookmark and are picked or
 * added through dialogs.
 */
package com.MiriVia.Sky_Sports.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MiriVia.Sky_Sports.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The listener for the toolbar image views and the tv_Sports label; onClick dispatches on view id.
 */
public class ESPN_Browser extends Activity implements View.OnClickListener {
	/**
	 * Also receives this activity through its browser field and the auto-hide setting through
	 * m_nAutoHideToolbar.
	 */
	private BruceWebView wv;
	private ImageView m_ivHome;
	private ImageView m_ivRefresh;
	private ImageView m_ivPrev;
	private ImageView m_ivNext;
	private ImageView m_ivBookmark;
	private LinearLayout m_llNavigator;
	private ProgressBar m_pbLoad;
	private Tools m_Tools = new Tools(this);
	/**
	 * Index of the last entry picked in ChooseSports, used to preselect that entry the next time
	 * the list opens.
	 */
	private int m_nSelect = 0;
	/**
	 * Stored as an int and treated as on when greater than 0, like m_bFullScreen.
	 */
	private int m_bBigNavigator = 0;
	private int m_bFullScreen = 1;
	private boolean m_bAutoRefresh;
	/**
	 * Seconds between automatic reloads; 0 means no reload is scheduled. onResume overwrites this
	 * start value with the saved one, whose default is 0.
	 */
	private int m_nRefreshInterval = 30;
	private int m_nAutoHideToolbar = 0;
	private Handler mHandler = new Handler();
	private MenuItem m_CurrentMenuItem= null;
	/**
	 * Saved bookmarks copied out of m_bookmarks in slot order; the bookmark dialog's click handler
	 * indexes this list by row, so it must not change while that dialog is open.
	 */
	private ArrayList<RingtoneBookmarks.Bookmarks> m_TempBookmark = new ArrayList<RingtoneBookmarks.Bookmarks>();
	/**
	 * Places the zoom controls in the bottom-right corner of the content frame at their natural
	 * size.
	 */
	private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			Gravity.BOTTOM | Gravity.RIGHT);
	RingtoneBookmarks m_bookmarks;
	private static final String MySettingFile = "MiriVia_ESPN_Browser";    
	/**
	 * Reloads the page and schedules its next run at an absolute uptime, so one pending run keeps
	 * the refresh going until StopAutoRefresh removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (m_bAutoRefresh) {
				
				// The next run time is rebuilt from whole seconds of uptime. For example, at
				// 125,700 ms nSec is 125, nMin 2 and nSec 5, so with a 30 s interval the run is
				// posted at (120 + 5 + 30) * 1000 = 155,000 ms.
				int nSec = (int) (SystemClock.uptimeMillis() / 1000);
				int nMin = nSec / 60;
				nSec = nSec % 60;
				// An interval of 0 ends the cycle here: nothing is reloaded and nothing is posted.
				if (m_nRefreshInterval > 0) {
					FixIncredibleBug();
					wv.reload();
					mHandler.postAtTime(this, (nMin * 60L + nSec + m_nRefreshInterval) * 1000);
				}
			}
		}
	};
	private String m_sInitURL = null;
	private boolean m_bHideLink = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from hiding or destroying the view are ignored.
		try {
			wv.setVisibility(View.GONE);
			wv.destroy();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The current URL is saved as HOME, so the next onResume without an intent URL reopens the
		// page that was showing.
		m_Tools.QuickSave(MySettingFile, "HOME", wv.getUrl());
		m_Tools.QuickSave(MySettingFile, "SELECT", m_nSelect);
		m_Tools.QuickSave(MySettingFile, "BIG_NAVIGATOR", m_bBigNavigator);
		m_Tools.QuickSave(MySettingFile, "FULLSCREEN", m_bFullScreen);
		m_Tools.QuickSave(MySettingFile, "AUTOFRESH", m_bAutoRefresh);
		m_Tools.QuickSave(MySettingFile, "INTERVAL", m_nRefreshInterval);
		m_Tools.QuickSave(MySettingFile, "AUTOHIDE", m_nAutoHideToolbar);
		// Stops any load in progress and cancels the pending refresh and its wake lock, so no
		// reload runs while the activity is paused.
		wv.stopLoading();
		StopAutoRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String sUrl;
		// m_sInitURL is read once in onCreate and never cleared, so when an intent URL was given,
		// every resume reloads that URL instead of the saved page.
		if (m_sInitURL == null)
		{
			sUrl = m_Tools.QuickLoadString(MySettingFile, "HOME", "http://mobile.nbcsports.com/");
		}
		else
		{
			sUrl = m_sInitURL;
		}
		m_nSelect = m_Tools.QuickLoadInt(MySettingFile, "SELECT", 0);
		m_bBigNavigator = m_Tools.QuickLoadInt(MySettingFile, "BIG_NAVIGATOR", 0);
		m_bFullScreen = m_Tools.QuickLoadInt(MySettingFile, "FULLSCREEN", 1);
		m_bAutoRefresh = m_Tools.QuickLoadBoolean(MySettingFile, "AUTOFRESH", false);
		// The default here is 0, so with no saved interval auto-refresh can be on while no reload
		// is ever scheduled.
		m_nRefreshInterval = m_Tools.QuickLoadInt(MySettingFile, "INTERVAL", 0);
		
		
		m_nAutoHideToolbar = m_Tools.QuickLoadInt(MySettingFile, "AUTOHIDE", 0);
		// Copied into the view so that it uses the same auto-hide setting as the menu.
		wv.m_nAutoHideToolbar = m_nAutoHideToolbar;
		
		// The refresh button's icon shows whether auto-refresh is on.
		if (m_bAutoRefresh) {
			m_ivRefresh.setImageResource(R.drawable.autorefresh);
			StartAutoRefresh();
		} else {
			m_ivRefresh.setImageResource(R.drawable.refresh);
		}
		UpdateNavigator(m_bBigNavigator);
		SwitchFullScreen(m_bFullScreen);
		// A fresh page is loaded on every resume, after the layout and fullscreen state have been
		// applied.
		FixIncredibleBug();
		wv.loadUrl(sUrl);
		// Bookmarks are read again on every resume.
		m_bookmarks.ReadAll();
		
		String version = getString(R.string.version);
		m_Tools.QuickLoadInt(MySettingFile, version, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window feature cannot be changed.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		wv = (BruceWebView) findViewById(R.id.wv);
		wv.browser = this;
		wv.getSettings().setSupportZoom(true);
		
		// On devices other than the ADR6300 model, the WebView's zoom controls are added to the
		// content frame at ZOOM_PARAMS and start hidden; the ADR6300 gets the built-in zoom
		// controls instead.
		if(!android.os.Build.MODEL.equalsIgnoreCase("ADR6300"))
		{
			try
			{
		        // Any exception while adding the controls is swallowed, leaving the page with no
		        // zoom buttons.
		        FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
				
				View zoomButtonsContainer = wv.getZoomControls();
		        mContentView.addView(zoomButtonsContainer, ZOOM_PARAMS);
		        zoomButtonsContainer.setVisibility(View.GONE);
			}
			catch(Exception e)
			{
				
			}
		}
		else
		{
			wv.getSettings().setBuiltInZoomControls(true);
		}
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new HelloWebViewClient());
		// A fixed user agent is sent, reporting an older Android mobile browser.
		wv.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; U; Android 1.5; en-us; sdk Build/CUPCAKE) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");

		m_ivHome = (ImageView) findViewById(R.id.IV_Home);
		m_ivRefresh = (ImageView) findViewById(R.id.IV_Refresh);
		m_ivPrev = (ImageView) findViewById(R.id.IV_Prev);
		m_ivNext = (ImageView) findViewById(R.id.IV_Next);
		m_ivBookmark = (ImageView) findViewById(R.id.IV_Bookmark);
		m_ivHome.setOnClickListener(this);
		m_ivRefresh.setOnClickListener(this);
		m_ivPrev.setOnClickListener(this);
		m_ivNext.setOnClickListener(this);
		m_ivBookmark.setOnClickListener(this);

		m_llNavigator = (LinearLayout) findViewById(R.id.LinearLayout01);
		m_pbLoad = (ProgressBar) findViewById(R.id.ProgressBar01);
		m_pbLoad.setVisibility(View.GONE);
		// Only the bar's value is set here; its visibility is switched by HelloWebViewClient at
		// page start and finish.
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				m_pbLoad.setProgress(progress);
			}
		});
		TextView tv_Sports = (TextView) findViewById(R.id.tv_Sports);
		tv_Sports.setOnClickListener(this);
		m_bookmarks = new RingtoneBookmarks(this, "MiriVia_ESPN_Bookmarks");
		
		// The hardware volume keys are used for scrolling in onKeyDown; this sets which audio
		// stream the activity is linked to.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
		Intent intent = getIntent();
		
		m_sInitURL = intent.getStringExtra("URL");
		// When true, the sports label becomes an exit button (see onClick).
		m_bHideLink = intent.getBooleanExtra("HideLink", false);
		
		
		if (m_bHideLink)
		{
			tv_Sports.setText(" EXIT ");
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the four keys handled here, so the system does not also act on them;
		// any other key goes to the default handling.
		boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the page history and closes the activity only when there is nothing left
			// to go back to.
			if (wv.canGoBack()) {
				wv.stopLoading();
				FixIncredibleBug();
				wv.goBack();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key shows or hides the toolbar.
			if (m_llNavigator.getVisibility() == View.VISIBLE) {
				m_llNavigator.setVisibility(View.GONE);
			} else {
				m_llNavigator.setVisibility(View.VISIBLE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The volume keys scroll one page up or down without moving to the top or bottom.
			wv.pageUp(false);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			wv.pageDown(false);
		} else {
			
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "rtsp:" anywhere is handed to another app through ACTION_VIEW,
			// and ignored if no app can handle it. Everything else loads in this view.
			if (url.contains("rtsp:")) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
				}
			} else {
				FixIncredibleBug();
				view.loadUrl(url);
			}
			// Returning true in both branches means this view never lets the WebView do its own
			// default handling of the URL.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			m_pbLoad.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			m_pbLoad.setVisibility(View.GONE);

			// Once a page has finished, the back and forward buttons are updated to match the new
			// history.
			UpdateUI();
		}

	}

	@Override
	public void onClick(View v) {
		// Navigation actions stop the current load first and then call FixIncredibleBug before
		// starting a new one.
		switch (v.getId()) {
		case R.id.IV_Home:
			wv.stopLoading();
			FixIncredibleBug();
			wv.loadUrl("http://mobile.nbcsports.com/");
			break;
		case R.id.IV_Refresh:
			wv.stopLoading();
			FixIncredibleBug();
			wv.reload();
			break;
		case R.id.IV_Prev:
			if (wv.canGoBack()) {
				wv.stopLoading();
				FixIncredibleBug();
				wv.goBack();
			}
			break;
		case R.id.IV_Next:
			if (wv.canGoForward()) {
				wv.stopLoading();
				FixIncredibleBug();
				wv.goForward();
			}
			break;
		case R.id.tv_Sports:
			if (m_bHideLink)
			{
				finish();
			}
			else
			{
				ChooseSports();
			}
			break;
        case R.id.IV_Bookmark:
        	ChooseBookmark();
        	break;
	
		}
		// Runs after every click so the back and forward buttons match the history; the state may
		// change again once the new page finishes.
		UpdateUI();
	}

	/**
	 * Shows a single-choice list whose labels come from R.array.Bookmarks and whose URLs come from
	 * R.array.URLS at the same index, so the two arrays must stay in step.
	 */
	void ChooseSports() {
		final CharSequence[] strings = getResources().getTextArray(R.array.URLS);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Select Sports")
				.setSingleChoiceItems(R.array.Bookmarks, m_nSelect,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The choice is kept even when it closes the browser, and onPause
								// saves it as SELECT.
								m_nSelect = whichButton;
								// An entry whose URL contains "close_browser" closes the activity
								// instead of loading a page.
								if (strings[whichButton].toString()
										.contains("close_browser")) {
									dialog.dismiss();
									finish();
								} else {

									wv.stopLoading();
									FixIncredibleBug();
									wv.loadUrl(strings[whichButton].toString());
									dialog.dismiss();
								}
							}
						}).setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog dlg = builder.create();
		// When fullscreen is on, the dialog window gets the fullscreen flag too, so the status bar
		// does not come back while it is shown.
		if (m_bFullScreen > 0)
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.show();
	}



	
	/**
	 * Any exception while updating the buttons is ignored.
	 */
	void UpdateUI() {
		try {
			if (wv.canGoBack()) {
				m_ivPrev.setImageResource(R.drawable.left);
				m_ivPrev.setEnabled(true);
			} else {
				m_ivPrev.setImageResource(R.drawable.left_disable);
				m_ivPrev.setEnabled(false);
			}

			if (wv.canGoForward()) {
				m_ivNext.setImageResource(R.drawable.right);
				m_ivNext.setEnabled(true);
			} else {
				m_ivNext.setImageResource(R.drawable.right_disable);
				m_ivNext.setEnabled(false);
			}
		} catch (Exception e) {

		}
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_navigator:
			// Toggles auto-hide between 1 and 0; the item's title and icon describe the action the
			// next tap will take, and turning auto-hide off also shows the toolbar.
			if(m_nAutoHideToolbar == 1)
			{
				m_nAutoHideToolbar = 0;
				item.setTitle("Enable Autohide Toolbar");
				item.setIcon(R.drawable.autohide);
				HideNavigator(false);
			}
			else
			{
				m_nAutoHideToolbar = 1;
				item.setTitle("Disable Autohide Toolbar");
				item.setIcon(R.drawable.disable_autohide);
			}
			
			wv.m_nAutoHideToolbar = m_nAutoHideToolbar;
			break;


		// Toggles between 1 and 0 and applies the change to the window at once.
		case R.id.menu_fullscreen:
			if (m_bFullScreen > 0) {
				m_bFullScreen = 0;
			} else {
				m_bFullScreen = 1;
			}
			SwitchFullScreen(m_bFullScreen);
			break;

		case R.id.menu_help:
			ShowHelpDialog(R.string.upgrade_message,
					R.string.upgrade_title);
			break;
		
		case R.id.menu_report:
			// A mail to the support address is filled in with the body text from resources and a
			// subject that includes the version string.
			String szEmail = getString(R.string.email_text);
			String szVersion = getString(R.string.news_version);
			Uri uri = Uri.parse("mailto:support@app.example");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra(Intent.EXTRA_TEXT, szEmail);
			it.putExtra(Intent.EXTRA_SUBJECT, "NBC Sport News Center " + szVersion);
			// Ignored if no mail app is installed.
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
			}
			break;		
		case R.id.menu_autorefresh:

			// Turning auto-refresh off also sets the interval to 0, and onPause then saves that 0
			// as INTERVAL.
			if (m_bAutoRefresh) {
				m_nRefreshInterval = 0;
				StopAutoRefresh();
				m_bAutoRefresh = false;
				m_ivRefresh.setImageResource(R.drawable.refresh);
				item.setTitle("Auto Refresh");
				item.setIcon(R.drawable.autorefresh);

			} else {

				// No row is preselected; cancelling leaves auto-refresh off and the interval
				// unchanged.
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("Refresh Interval").setSingleChoiceItems(
								R.array.Interval, -1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Rows 0 to 3 map to 30, 40, 50 and 60 seconds; any other
										// row gives 0, which turns auto-refresh on without
										// scheduling a reload.
										switch (whichButton) {
										case 0:
											m_nRefreshInterval = 30;
											break;
										case 1:
											m_nRefreshInterval = 40;
											break;
										case 2:
											m_nRefreshInterval = 50;
											break;
										case 3:
											m_nRefreshInterval = 60;
											break;
										default:
											m_nRefreshInterval = 0;
										}
										StartAutoRefresh();
										// m_CurrentMenuItem is set in onCreateOptionsMenu, which
										// runs before this menu item can be picked.
										m_CurrentMenuItem.setTitle("Disable Refresh");
										m_CurrentMenuItem.setIcon(R.drawable.refresh);
										m_bAutoRefresh = true;
										m_ivRefresh
												.setImageResource(R.drawable.autorefresh);

										dialog.dismiss();
									}
								}).setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog dlg = builder.create();
				dlg.show();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		// Kept so that the refresh-interval dialog can update this menu item after the user picks
		// an interval.
		m_CurrentMenuItem = menu.findItem(R.id.menu_autorefresh);
		
		if (m_bAutoRefresh) {
			if(m_CurrentMenuItem != null)
			{
				m_CurrentMenuItem.setTitle("Disable Refresh");
				m_CurrentMenuItem.setIcon(R.drawable.refresh);
			}
		} else {
			if(m_CurrentMenuItem != null)
			{
				m_CurrentMenuItem.setTitle("Auto Refresh");
				m_CurrentMenuItem.setIcon(R.drawable.autorefresh);
			}
		}
		
		MenuItem menuItem = menu.findItem(R.id.menu_navigator);
		if(m_nAutoHideToolbar== 1)
		{
			if(menuItem != null)
			{
				menuItem.setTitle("Disable Autohide Toolbar");
				menuItem.setIcon(R.drawable.disable_autohide);
			}
		}
		else
		{
			if(menuItem != null)
			{
				menuItem.setTitle("Enable Autohide Toolbar");
				menuItem.setIcon(R.drawable.autohide);
			}
			// With auto-hide off, the toolbar is made visible whenever the menu is created.
			HideNavigator(false);
		}

		
		return true;
	}

	/**
	 * Both branches set WRAP_CONTENT, so the height is the same for any value passed.
	 */
	void UpdateNavigator(int bBigNavigator) {
		ViewGroup.LayoutParams param = m_llNavigator.getLayoutParams();
		if (bBigNavigator > 0) {
			param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		m_llNavigator.setLayoutParams(param);
	}

	/**
	 * Values greater than 0 turn fullscreen on; 0 or less turns it off.
	 */
	void SwitchFullScreen(int bFullScreen) {
		if (bFullScreen > 0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	
	/**
	 * Any pending run is removed before a new one is posted, so at most one refresh is queued. The
	 * wake lock is taken even when the interval is 0; StopAutoRefresh releases it.
	 */
	void StartAutoRefresh() {
		AlarmAlertWakeLock.acquireScreenWakeLock(this);
		
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (m_nRefreshInterval > 0) {
			// The first reload comes one full interval after the start; later runs are scheduled
			// by mUpdateTimeTask itself.
			mHandler.postDelayed(mUpdateTimeTask, m_nRefreshInterval * 1000);
		}
	}
	
	void StopAutoRefresh() {
		AlarmAlertWakeLock.release();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
    /**
     * The OK button does nothing more than close the dialog.
     */
    public void ShowHelpDialog(int nMessageID, int nTitleID) {
    	String szTitle = getString(nTitleID);
    	AlertDialog.Builder builder =  new AlertDialog.Builder(this).setIcon(R.drawable.help).setTitle(szTitle)
    	.setMessage (nMessageID)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
        }});
    	AlertDialog dlg = builder.create();
    	if (m_bFullScreen > 0)
    		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	dlg.show(); 
    }	
	
	
	void ChooseBookmark() {
		String szTitle = getString(R.string.Bookmark);
		String szOK = getString(R.string.BookmarkManager);
		String szCancel = getString(R.string.Cancel);
		int i;
		m_TempBookmark.clear();
		// Walks every slot up to MaxStore and keeps only those with bSaved set, in slot order, so
		// list row i matches m_TempBookmark entry i.
		for (i = 0; i < m_bookmarks.MaxStore; i++) {
			if (m_bookmarks.bookmarks[i].bSaved) {
				m_TempBookmark.add(m_bookmarks.bookmarks[i]);	
			}
		}
		int nTotal = m_TempBookmark.size();
		String[] names = new String[nTotal];
		for(i = 0 ; i < nTotal ; i++)
		{
			names[i] = m_TempBookmark.get(i).Name;
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(szTitle)
		.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				RingtoneBookmarks.Bookmarks b = m_TempBookmark.get(whichButton);
				wv.stopLoading();
				FixIncredibleBug();
				wv.loadUrl(b.UriAddress);
				dialog.dismiss();
			}
		})
		.setPositiveButton(szOK, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Intent intent = new Intent();
			intent.setClass(ESPN_Browser.this, BookmarkManager.class);
			startActivity(intent);

		}
		})
		.setNeutralButton("Add Bookmark", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Input();							
			}
		})
		.setNegativeButton(szCancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		
		AlertDialog dlg = builder.create();
		if (m_bFullScreen > 0)
			dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.show();
	}



	/**
	 * Stores the current page's title and URL. Insert returning -1 reports a full store, -2 a
	 * duplicate, and any other value success.
	 */
	void AddBookmark() {
		String szMessage;
		switch (m_bookmarks.Insert(wv.getTitle(), wv.getUrl())) {
		case -1:
			szMessage = getString(R.string.Full);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		case -2:
			szMessage = getString(R.string.Duplicate);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		default:
			szMessage = getString(R.string.SaveSuccess);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		}
	}

	/**
	 * The same as AddBookmark() but with the title and URL given by the caller; Input passes in
	 * the values from its dialog.
	 */
	void AddBookmark(String title, String url) {
		String szMessage;
		switch (m_bookmarks.Insert(title, url)) {
		case -1:
			szMessage = getString(R.string.Full);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		case -2:
			szMessage = getString(R.string.Duplicate);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		default:
			szMessage = getString(R.string.SaveSuccess);
			Tools.Toast(ESPN_Browser.this, szMessage);
			break;
		}
	}

	
	/**
	 * Opens a dialog pre-filled with the current page's title and URL; on OK, both values are read
	 * back from the views and passed to AddBookmark.
	 */
	void Input() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
		if(textEntryView != null)
		{
			textEntryView.setMinimumWidth(300);
			final EditText et_title = (EditText) textEntryView.findViewById(R.id.ET_addbookmark_title);  
			final TextView tv_url = (TextView) textEntryView.findViewById(R.id.TV_addbookmark_url);  
			// If the layout lacks either view, no dialog is shown.
			if(et_title != null && tv_url != null)
			{
				et_title.setText(wv.getTitle());
				tv_url.setText(wv.getUrl());
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle("Add Bookmark")
				.setView(textEntryView).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								AddBookmark(et_title.getText().toString(), tv_url.getText().toString());
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
			}
		}
				
		
		
		
		
	}	 
	
	/**
	 * Writes the name and URL of each saved bookmark to the debug log; m_TempBookmark is cleared
	 * here but not refilled.
	 */
	void ShowLogBookmark()
	{
		int i;
		String name;
		String url;
		m_TempBookmark.clear();
		for (i = 0; i < m_bookmarks.MaxStore; i++) {
			if (m_bookmarks.bookmarks[i].bSaved) {

				name = m_bookmarks.bookmarks[i].Name;
				url = m_bookmarks.bookmarks[i].UriAddress;
				Log.d("Bookmark", name);
				Log.d("Bookmark", url);
				
				
			}
		}
	}
	
	// Turns off the WebView's cached bitmap drawing on ADR6300 devices.
	void FixIncredibleBug()
	{
		
		// Looks up a public setIsCacheDrawBitmap(boolean) method on the view's runtime class and
		// calls it with false; the NORMAL layout algorithm is set only after that call succeeds.
		if(android.os.Build.MODEL.equalsIgnoreCase("ADR6300"))
		{
			try
			{
			@SuppressWarnings("unchecked")
			Method classMethod =  wv.getClass().getMethod("setIsCacheDrawBitmap", boolean.class);
			if ( classMethod != null ) {
				classMethod.invoke(wv,false);
				wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);           	
			}
			
			}
			catch(NoSuchMethodException nsme){}
			catch (IllegalAccessException iae) {}
			catch (InvocationTargetException e) {}
			
		} 		
	}

	/**
	 * Public so that code outside this class, such as the WebView that holds this activity in its
	 * browser field, can show or hide the toolbar.
	 */
	public void HideNavigator(boolean bHide)
	{
		if(bHide)	
		{
			m_llNavigator.setVisibility(View.GONE);
		}
		else
		{
			m_llNavigator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
