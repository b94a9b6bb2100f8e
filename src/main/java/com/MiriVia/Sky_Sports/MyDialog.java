/*
 * Shows update and message dialogs and remembers, in a private SharedPreferences file, which
 * versions, messages and days have already been handled. Util fetches a text reply over HTTP with
 * CheckUpdate, pulls tagged values out of it with TransformUpdate into a MyUpdateData, and
 * compares dotted versions. The NeedShow methods read the stored flags to decide whether a dialog
 * is due, and the dialog buttons write those flags back. The buttons store flags under m_sVersion
 * and m_sMessageID, so a caller sets those fields before showing a dialog. The date stored under
 * TODAY lets NeedShowToday report true at most once per day unless the Not Now button clears it.
 */
package com.MiriVia.Sky_Sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyDialog {

	public String	m_sTitle = "Message";
	public String	m_sYes = "Get Now...";
	/**
	 * Label of the positive button; dialogs given an app package overwrite it with No, and that
	 * change stays for later dialogs shown by this object.
	 */
	public String	m_sNo  = "Exit";
	public String	m_sLater = "Not Now";
	/**
	 * Key under which the buttons store the never-show flag for a version; while it is null the
	 * buttons store no version flag.
	 */
	public String	m_sVersion = null;
	/**
	 * Key under which the buttons store the shown or not-shown flag for a message; null means no
	 * message flag is written.
	 */
	public String	m_sMessageID = null;
	
	private final Context m_context;
	
	/**
	 * Name of the SharedPreferences file that holds every flag and the TODAY date; each helper
	 * opens it in private mode (0).
	 */
	private final String  mUpdateFile = "Bolfish_Update_Temp";
	
	/**
	 * Holds the values parsed by TransformUpdate; a tag missing from the reply leaves its string
	 * null, and action and type fall back to 0.
	 */
	public static class MyUpdateData
	{
		public int 	  m_Action;
		public int 	  m_Type;
		public String m_Version;
		public String m_MessageID;
		public String m_APPURL;
		public String m_Info;
		public String m_Title;
		public String m_Olympics;
		public String m_AdMob;
	}
	
	// save value
	private void QuickSave(String szItem, boolean bValue)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(szItem, bValue);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}
	
	private void QuickSave(String szItem, int iValue)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(szItem, iValue);
		editor.commit();
	}
	
	private void QuickSave(String szItem, String sValue)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		// A null value removes the key, which the Not Now buttons rely on to clear TODAY.
		editor.putString(szItem, sValue);
		editor.commit();
	}
	
	// read quick settings
	private boolean QuickLoadBoolean(String szItem, boolean bDefault)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		boolean bRet = settings.getBoolean(szItem, bDefault);
		return bRet;
	}
	private int QuickLoadInt(String szItem, int nDefault)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		int nRet = settings.getInt(szItem, nDefault);
		return nRet;
	}
	private String QuickLoadString(String szItem, String sDefault)
	{
		SharedPreferences settings = m_context.getSharedPreferences(mUpdateFile, 0);
		String sRet = settings.getString(szItem, sDefault);
		return sRet;
	}
	
	static public class Util {
		
		/**
		 * Formats the current date as month-day-year with two-digit month and day; NeedShowToday
		 * compares the result as a plain string.
		 */
		static final String getDate()
		{
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
			return dateFormat.format(date);
		}
		
		/**
		 * Each value is the text between the first opening tag and the next closing tag, so
		 * '<action>2</action><type>1</type>' gives m_Action 2 and m_Type 1. Integer.parseInt
		 * throws NumberFormatException if action or type holds anything but a whole number, spaces
		 * included.
		 */
		static public MyUpdateData TransformUpdate(String sData)
		{
			String value;
			
			MyUpdateData data = new MyUpdateData(); 
			
			// <action>
			value = subString( sData, "<action>", "</action>");
			if( value == null ) {
				data.m_Action = 0;
			} else {
				data.m_Action = Integer.parseInt( value );
			}
			
			// type
			value = subString( sData, "<type>", "</type>");
			if( value == null ) {
				data.m_Type = 0;
			} else {
				data.m_Type = Integer.parseInt( value );
			}
			
			// <version>
			data.m_Version = subString( sData, "<version>", "</version>");
			
			// <message_id>
			data.m_MessageID = subString( sData, "<message_id>", "</message_id>");
			
			// <getapp_url>
			data.m_APPURL = subString( sData, "<getapp_url>", "</getapp_url>");
			
			// <info>
			data.m_Info = subString( sData, "<info>", "</info>");
			
			// <title>
			data.m_Title = subString( sData, "<title>", "</title>");
			
			// olympic key
			data.m_Olympics = subString( sData, "<olympic>", "</olympic>");
			
			// Admob
			data.m_AdMob = subString( sData, "<admob>", "</admob>");
			
			// Only the title gets a default; the other strings stay null when their tag is absent.
			if( data.m_Title == null ) {
				data.m_Title = "Message";
			}
			
			return data;
		}
		
		/**
		 * Returns the body of a GET to szURL as a UTF-8 string, or null when the URL is null or
		 * malformed or the request fails, since every exception is caught.
		 */
		public static String CheckUpdate( String szURL ) {
			
			if( szURL == null ) {
				return null;
			}
			
			String result = null;
			
	    	HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and the read timeout are 5000 ms, so a stalled server makes the
			// call give up after about five seconds per phase.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
	    	HttpClient	httpClient = new DefaultHttpClient(httpParameters);
			HttpGet     httpGet;
			URL         url;
			
			httpGet = new HttpGet();
			
	    	try {
				url = new URL(szURL);
    			httpGet.setURI( url.toURI() );
    		
    			HttpResponse res = httpClient.execute(httpGet);
    			if ( res != null ) {
    				HttpEntity httpEntity = res.getEntity();
    				result = EntityUtils.toString(httpEntity, "UTF-8");
    			}
	    	} catch (Exception e) {
			}
			
			// Runs after the try block, so the connection manager is shut down on both the success
			// and the failure path.
			httpClient.getConnectionManager().shutdown();
			return result;
		}
		
		/**
		 * Compares dotted versions part by part, as numbers where both parts are numbers, so that
		 * 1.10 is newer than 1.9. A missing part counts as 0.
		 */
		static public int CompareVersion( String sVersion1, String sVersion2 )
		{
			// Neither argument may be null, since split would throw NullPointerException.
			String[] parts1 = sVersion1.split("\\.");
			String[] parts2 = sVersion2.split("\\.");
			
			// Example: '1.10' against '1.9' splits into [1,10] and [1,9]; index 0 ties, index 1
			// compares 10 with 9 and returns a positive value. '1.0' against '1' pads the second
			// with 0 and returns 0.
			for( int i = 0; i < Math.max(parts1.length, parts2.length); i++ ) {
				String part1 = i < parts1.length ? parts1[i] : "0";
				String part2 = i < parts2.length ? parts2[i] : "0";
				int nResult;
				try {
					nResult = Long.compare( Long.parseLong(part1), Long.parseLong(part2) );
				} catch (NumberFormatException e) {
					// When either part is not a number the parts compare as strings, so '2b'
					// against '2' is positive because the longer string with the same prefix sorts
					// later.
					nResult = part1.compareTo(part2);
				}
				if( nResult != 0 ) {
					return nResult;
				}
			}
			
			return 0;
		}
		
		// get a substring
		static public String subString( String source, String start, String end )
		{
			String result = null;
			
			if( source == null ) {
				return null;
			}
			
			int nStart = source.indexOf(start);
			// The end search starts just past the opening tag. For example, with source
			// 'x<v>1.2</v>' and start '<v>', nStart is 1, the search for the closing tag begins at
			// 4 and finds it at 7, and the result is '1.2'. When start is absent, nStart is -1 and
			// the result stays null.
			int nEnd   = source.indexOf(end, nStart + start.length());
			
			if( nStart != -1 && nEnd != -1 ) {
				result = source.substring( nStart + start.length(), nEnd);
			}
			
			return result;
		}
		
	} // public static class Util
	
	
	public MyDialog(Context context) {
		m_context = context;
	}
	
	/**
	 * Returns true when no date is stored or the stored date is not today, and saves today's date
	 * in both cases, so a second call on the same day returns false.
	 */
	public boolean NeedShowToday() {
		
		boolean bAns = true;
		
		String sDate = QuickLoadString( "TODAY", null );
		if( sDate != null ) {
			
			String sToday = Util.getDate();
			
			// if sDate is not today, it should be displayed
			if( !sToday.equals(sDate) ) {
				QuickSave( "TODAY", sToday );
			}
			else {
				bAns = false;
			}
		}
		else {
			String sToday = Util.getDate();
			QuickSave( "TODAY", sToday );
		}
		
		return bAns;
	}
	
	/**
	 * A stored true under the version string means never show that version again. Versions are
	 * compared by Util.CompareVersion. A version that is not newer is stored as true, so later calls
	 * skip it without comparing.
	 */
	public boolean NeedShowVersion(String sAppVersion, String sInternetVersion ) {
		
		boolean bAns = false;
		
		// A missing version on either side never shows the dialog.
		if( sInternetVersion == null || sAppVersion == null ) {
			return false;
		}

		// check the value is do not show
		boolean bNotShow = QuickLoadBoolean( sInternetVersion, false );
		if( !bNotShow ) {
			if( Util.CompareVersion(sInternetVersion, sAppVersion) > 0 ) {
				bAns = true;
			}
			else {
				// Once stored as true, this version is skipped on later calls even if the app
				// version passed in changes.
				QuickSave(sInternetVersion, true);
			}
		}
		
		return bAns;
	}
	
	/**
	 * Uses the same comparison as NeedShowVersion but reads and writes no stored flags, so it
	 * reports only whether the server version is newer.
	 */
	public boolean IsAppVersionOld(String sAppVersion, String sInternetVersion ) {
		
		boolean bAns = false;
		
		if( sInternetVersion == null || sAppVersion == null ) {
			return false;
		}
		
		if( Util.CompareVersion(sInternetVersion, sAppVersion) > 0 ) {
			bAns = true;
		}
		
		return bAns;
	}
	
	/**
	 * Returns true for any message id unless a button has stored true under it; the TODAY date
	 * plays no part here.
	 */
	public boolean NeedShowMessage(String sMessageID) {
		
		boolean bAns = false;
		
		if( sMessageID == null ) {
			return false;
		}

		// check the value is do not show
		boolean bNotShow = QuickLoadBoolean( sMessageID, false);
		if( !bNotShow ) {
			bAns = true;
		}
		
		return bAns;
	}
	
	/**
	 * Setting a plain WebViewClient makes links followed in the help view load inside the WebView
	 * instead of being handed to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
       
	}

	// Show help
	void WebViewHelp(String sUrl, final String sAppUrl) {
       
		// Returns without showing anything when the layout or its wv_help view cannot be found.
		View textEntryView = LayoutInflater.from(m_context).inflate(R.layout.webview_help, null);
		
		if( textEntryView == null ) return;
	
		WebView wv = (WebView) textEntryView.findViewById( R.id.wv_help);
		if( wv == null ) return;
		
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.getSettings().setJavaScriptEnabled(false);
		wv.setWebViewClient(new HelloWebViewClient());
       
		wv.loadUrl( sUrl );
		
		// The view is disabled after loading so it only displays the page, with zoom and
		// JavaScript already turned off.
		wv.setEnabled(false);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(m_sTitle)
		.setView(textEntryView);
		
		// With an app package there are three buttons. The negative one, labelled m_sYes, opens
		// the store page and marks the message as seen. The neutral Not Now button clears TODAY
		// and both flags so the dialog can come back. The positive one records today and marks the
		// version and the message never to show again.
		if( sAppUrl != null ) {
			m_sNo = "No";
			
			builder.setNegativeButton(m_sYes, new DialogInterface.OnClickListener() {  
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sAppUrl));
					m_context.startActivity(goToMarket);
					
					if( m_sMessageID != null ) {
						QuickSave( m_sMessageID, true );
					}
				}
			});
			
			builder.setNeutralButton(m_sLater, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
	                
					// Passing null removes TODAY, so the next NeedShowToday call returns true.
					QuickSave("TODAY", null);
					
					if( m_sVersion != null ) {
						QuickSave( m_sVersion, false );
					}
					
					if( m_sMessageID != null ) {
						QuickSave( m_sMessageID, false );
					}
				}
			});
		}
		
		builder.setPositiveButton(m_sNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {  
				
				QuickSave("TODAY", Util.getDate());
				
				if( m_sVersion != null ) {
					QuickSave( m_sVersion, true );
				}
				
				if( m_sMessageID != null ) {
					QuickSave( m_sMessageID, true );
				}
			}
		});
		
		AlertDialog dlg = builder.create();

		// FLAG_FULLSCREEN hides the status bar while the dialog window is up.
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dlg.show();
	}
	
	// Show normal get new version dialog
	public void GetAppDialog( String sMessage, final String sAppUrl ) {
		
		// Same buttons and stored flags as WebViewHelp, but the body is a plain text message
		// instead of a web page.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context)
		.setTitle(m_sTitle)
		.setMessage(sMessage);
		
		if( sAppUrl != null ) {
			m_sNo = "No";
			
			builder.setNegativeButton(m_sYes, new DialogInterface.OnClickListener() {  
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sAppUrl));
					m_context.startActivity(goToMarket);
					
					if( m_sMessageID != null ) {
						QuickSave( m_sMessageID, true );
					}
				}
			});
			
			builder.setNeutralButton(m_sLater, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
	                
					QuickSave("TODAY", null);
					
					if( m_sVersion != null ) {
						QuickSave( m_sVersion, false );
					}
					
					if( m_sMessageID != null ) {
						QuickSave( m_sMessageID, false );
					}
				}
			});
		}
		
		builder.setPositiveButton(m_sNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {  
				
				QuickSave("TODAY", Util.getDate());
				
				if( m_sVersion != null ) {
					QuickSave( m_sVersion, true );
				}
				
				if( m_sMessageID != null ) {
					QuickSave( m_sMessageID, true );
				}
			}
		});
		
		AlertDialog dlg = builder.create();

		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		dlg.show();
	}
	
	
	// Show something and can not cancel
	public void ForceUpdateDialog( final Activity activity, String sMessage, final String sAppUrl )
	{
		// setCancelable(false) stops the back key from dismissing it, so the only way out is a
		// button, and each button finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context)
		.setTitle(m_sTitle)
		.setCancelable(false)
		.setMessage(sMessage);
		
		if( sAppUrl != null ) {
			builder.setNegativeButton("Get Now (and close app)", new DialogInterface.OnClickListener() {  
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sAppUrl));
					m_context.startActivity(goToMarket);
					
					// No flags are stored here; the calling activity is closed right after the
					// store page is launched.
					activity.finish();
				}
			});
		}
		else {
			// With no package the only button closes the app once the message has been read.
			builder.setPositiveButton(m_sNo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					activity.finish();
				}
			});
		}
		
		AlertDialog dlg = builder.create();
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.show();
	}

}
