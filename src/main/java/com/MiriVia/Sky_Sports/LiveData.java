/*
 * Holds two public string lists, m_Url and m_Title, both created empty.
 */
package com.MiriVia.Sky_Sports;

import java.util.ArrayList;

public class LiveData {

	public ArrayList<String> m_Url;
	public ArrayList<String> m_Title;

	LiveData() {
		m_Url = new ArrayList<String>();
		m_Title = new ArrayList<String>();
	}
}
