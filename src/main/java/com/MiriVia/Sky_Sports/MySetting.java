/*
 * Shows the preference screen from R.xml.setting and keeps the summaries of the news image list
 * and the background list in step with their stored codes. The change listener is registered only
 * between onResume and onPause. Each change to either list key reruns UpdateUI, which reads the
 * default SharedPreferences and maps each code to summary text.
 */
package com.MiriVia.Sky_Sports;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class MySetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Looked up by key in onCreate; findPreference gives null if the screen lacks the key, which
	 * UpdateUI checks before use.
	 */
	private ListPreference	mListPreference;
	private ListPreference	mListBackgroundPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);	
		
		mListPreference = (ListPreference)getPreferenceScreen().findPreference("SP_ShowNewsImageList");		
		mListBackgroundPreference = (ListPreference)getPreferenceScreen().findPreference("SP_BackgroundList");
		UpdateUI();
	}
	
    @Override
    protected void onResume()
    {
	    super.onResume();
	    // Registering here and removing the listener in onPause keeps it active only while the
	    // screen is in front.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	    // Let's do something when a preference value changes
	    if( key.equals("SP_ShowNewsImageList") || key.equals("SP_BackgroundList") ) {
	    	UpdateUI();
	    }
	}
	
    private void UpdateUI()
    {
    	String	szNetwork;
		getPreferenceManager();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// Code 1 shows WiFi, and 2, also the default when nothing is stored, shows WiFi+3G; any
    	// other value leaves the summary as it was.
    	szNetwork = sharedPreferences.getString("SP_ShowNewsImageList", "2");
		if( szNetwork.equals("1") ) {
			if( mListPreference != null ) {
				mListPreference.setSummary("WiFi");
			}
		}
		else if( szNetwork.equals("2") ) {
			if( mListPreference != null ) {
				mListPreference.setSummary("WiFi+3G");
			}
		}
		
    	// Background codes map the same way: 1 gives Gradient Color and 2, the default, gives
    	// Solid Color.
    	szNetwork = sharedPreferences.getString("SP_BackgroundList", "2");
		if( szNetwork.equals("1") ) {
			if( mListBackgroundPreference != null ) {
				mListBackgroundPreference.setSummary("Gradient Color");
			}
		}
		else if( szNetwork.equals("2") ) {
			if( mListBackgroundPreference != null ) {
				mListBackgroundPreference.setSummary("Solid Color");
			}
		}
    }
    
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
