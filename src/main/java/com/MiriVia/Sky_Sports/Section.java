/*
 * Shows a screen laid out by section_activity; creation does nothing else.
 */
package com.MiriVia.Sky_Sports;

import android.app.Activity;
import android.os.Bundle;

public class Section extends Activity {
	public Section() {
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_activity);
	}
}
