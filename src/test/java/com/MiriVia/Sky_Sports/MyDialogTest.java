/*
 * Checks how MyDialog parses update text and the rules that decide whether an update dialog should
 * show. The show-rule checks share one dialog and the state it stores, so each assertion depends
 * on the calls made before it.
 */
package com.MiriVia.Sky_Sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {

	@Test
	public void transformUpdateReadsTheTagsWithDefaults() {
		// Missing tags take defaults: the title becomes Message and the version null. A null text
		// gives action 0.
		MyDialog.MyUpdateData data = MyDialog.Util.TransformUpdate("<action>444</action><type>1</type><olympic>0</olympic>");
		assertEquals(444, data.m_Action);
		assertEquals(1, data.m_Type);
		assertEquals("0", data.m_Olympics);
		assertEquals("Message", data.m_Title);
		assertNull(data.m_Version);
		assertEquals(0, MyDialog.Util.TransformUpdate(null).m_Action);
	}

	@Test
	public void showRulesByDayVersionAndMessage() {
		MyDialog dialog = new MyDialog(RuntimeEnvironment.getApplication());
		// The first call records today, so a second call on the same day returns false.
		assertTrue(dialog.NeedShowToday());
		assertFalse(dialog.NeedShowToday());

		assertTrue(dialog.IsAppVersionOld("1.0", "1.1"));
		assertFalse(dialog.IsAppVersionOld("1.0", "1.0"));
		assertFalse(dialog.IsAppVersionOld("1.0", null));
		// Parts compare as numbers: 10.0 is newer than 9.0, and 1.10 than 1.9.
		assertTrue(dialog.IsAppVersionOld("9.0", "10.0"));

		assertTrue(dialog.NeedShowVersion("1.0", "2.0"));
		// A version that is not newer is stored as seen.
		assertFalse(dialog.NeedShowVersion("3.0", "2.5"));
		// 2.5 was stored as seen by the previous call, so it is no longer offered even to an older
		// version.
		assertFalse(dialog.NeedShowVersion("1.0", "2.5"));
		assertTrue(dialog.NeedShowVersion("1.9", "1.10"));

		assertTrue(dialog.NeedShowMessage("m9"));
		assertFalse(dialog.NeedShowMessage(null));
	}
}
