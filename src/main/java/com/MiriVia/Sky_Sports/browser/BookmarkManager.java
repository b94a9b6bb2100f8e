/*
 * Lists the bookmarks saved in a RingtoneBookmarks store and lets the user delete one after a
 * yes/no dialog. onCreate picks the store file from the "BOOKMARK" intent extra, or a default name
 * when it is absent. It then copies each saved slot's name into the list adapter and its URI into
 * m_Uris at the same position. Tapping a row records its position and asks for confirmation. Yes
 * calls Delete, which drops the row from both lists and from the store by URI.
 */
package com.MiriVia.Sky_Sports.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MiriVia.Sky_Sports.R;

import java.util.ArrayList;

public class BookmarkManager extends Activity
  implements AdapterView.OnItemClickListener {
  /**
   * Backing list of m_Adapter, so m_Adapter.add also grows this list; m_Uris must stay
   * index-aligned with it.
   */
  private ArrayList<String> m_Strings;
  private ArrayList<String> m_Uris;
  private ArrayAdapter<String> m_Adapter;

  private RingtoneBookmarks m_bookmarks;
  /**
   * Position of the last tapped row, read later by the dialog's Yes handler.
   */
  private int m_CurrentIndex;

  public BookmarkManager()
  {
    m_Strings = new ArrayList<String>();
    m_Uris = new ArrayList<String>();
  }

  public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bookmark_manager);

    ListView listview = (ListView)findViewById(R.id.ListView01);
    m_Adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, m_Strings);
    listview.setAdapter(m_Adapter);
    listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listview.setOnItemClickListener(this);

    Intent intent = getIntent();
    // Without a given bookmark file the default one is used
    String sBookmark = intent.getStringExtra("BOOKMARK");
    if (sBookmark == null)
    {
          m_bookmarks = new RingtoneBookmarks(this, "MiriVia_ESPN_Bookmarks");
    }
    else
    {
          m_bookmarks = new RingtoneBookmarks(this, sBookmark);
    }

    // Copy out all of the bookmarks
    for(int i=0; i<m_bookmarks.MaxStore; ++i)
    {
      // Unsaved slots are skipped, so list positions need not equal slot numbers; this is why
      // deletion goes by URI and not by index.
      if(m_bookmarks.bookmarks[i].bSaved)
      {
        m_Uris.add(m_bookmarks.bookmarks[i].UriAddress);
        m_Adapter.add(m_bookmarks.bookmarks[i].Name);
      }
    }
  }
  
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    m_CurrentIndex = position;

    String szDeleteMessage = getString(R.string.DeleteBookmark);
    String szYes = getString(R.string.Yes);
    String szNo = getString(R.string.No);
    
    // The dialog title shows the bookmark's name on a second line.
    szDeleteMessage += "\n" + m_Adapter.getItem(position);

    AlertDialog dialog = new AlertDialog.Builder(this)
       .setIcon(R.drawable.alert_dialog_icon)
       .setTitle(szDeleteMessage)
       .setPositiveButton(szYes, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int whichButton)
			{
			  Delete(m_CurrentIndex);
			}
		}
		)
       .setNegativeButton(szNo, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int whichButton)
			{
			    /* User clicked No */
			}
		}
		)
       .create();
    dialog.show();
  }
  
  void Delete(int nIndex)
  {
    // Remove from the adapter's m_Strings and m_Uris at the same index to keep them aligned. The
    // URI is read before its entry is removed.
    m_Strings.remove(nIndex);
	String szUri = m_Uris.get(nIndex);
	m_Uris.remove(nIndex);
	// Clears the first saved slot whose address equals this URI, in memory and in preferences.
	m_bookmarks.DeleteByUri(szUri);
	// Needed because m_Strings was changed directly rather than through the adapter.
	m_Adapter.notifyDataSetChanged();
  }
}
