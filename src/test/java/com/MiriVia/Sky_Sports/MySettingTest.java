/*
 * Runs the settings activity and the Section activity under Robolectric. It checks that list
 * preferences show their chosen entry as the summary, and that checkbox changes reach HelperUtil
 * and news_browser straight away.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.MiriVia.Sky_Sports.browser.news_browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySettingTest {

	@Test
	public void settingsShowTheirValuesAndTakeEffect() {
		MySetting setting = Robolectric.buildActivity(MySetting.class).setup().get();
		ListPreference network = (ListPreference) setting.findPreference("SP_ShowNewsImageList");
		ListPreference background = (ListPreference) setting.findPreference("SP_BackgroundList");
		// The defaults give the summaries WiFi+3G and Solid Color. Setting value "1" changes them
		// to WiFi and Gradient Color, so each summary follows its value with no restart.
		assertEquals("WiFi+3G", network.getSummary().toString());
		assertEquals("Solid Color", background.getSummary().toString());
		assertTrue(((CheckBoxPreference) setting.findPreference("SP_ShowNewsImageCheck")).isChecked());

		network.setValue("1");
		background.setValue("1");
		assertEquals("WiFi", network.getSummary().toString());
		assertEquals("Gradient Color", background.getSummary().toString());

		((CheckBoxPreference) setting.findPreference("SP_FullScreen")).setChecked(true);
		// The checkbox writes SP_FullScreen to the preferences IsFullScreen reads, so the change
		// is seen at once.
		assertTrue(HelperUtil.IsFullScreen(setting));

		// With the real-time parser off, a Sky page loads whole.
		((CheckBoxPreference) setting.findPreference("SP_Realtime")).setChecked(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), news_browser.class).putExtra("URL", "http://www.skysports.com/a");
		news_browser browser = Robolectric.buildActivity(news_browser.class, intent).setup().get();
		// With SP_Realtime off, the browser loads the page through the gwt/n converter address,
		// with the whole original address placed after u=.
		assertEquals("http://www.google.co.uk/gwt/n?u=http://www.skysports.com/a",
				shadowOf((WebView) browser.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void sectionShowsItsLayout() {
		Section section = Robolectric.buildActivity(Section.class).setup().get();
		ViewGroup content = (ViewGroup) section.findViewById(android.R.id.content);
		// The first child of the content frame is the activity's root view, which is expected to
		// be a LinearLayout.
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
		assertFalse(section.isFinishing());
	}
}
