/*
 * Shows the favorites from the "MiriVia_Favourite_Bookmarks" store as icon-and-name rows. A tap
 * opens the favorite in a browser or feed reader, and a long press offers delete or clear-all.
 * UpdateUI runs on each resume, rereads the store and rebuilds six parallel lists that share
 * indices with the rows: names, URIs, icons, and the web, blog and remove-link flags. Markers
 * embedded in stored names set those flags and are stripped before display. EfficientAdapter draws
 * rows from m_Strings and m_Icon, so Delete and Clear must change every list together and then
 * notify it.
 */
package com.MiriVia.Sky_Sports.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MiriVia.Sky_Sports.R;
import com.MiriVia.Sky_Sports.feed_activity.FeedViewActivity_Normal;

import java.util.ArrayList;

public class FavouriteManager extends Activity
  implements AdapterView.OnItemClickListener {
  private ArrayList<String>  m_Strings = new ArrayList<String>();
  private ArrayList<String>  m_Uris = new ArrayList<String>();

  /**
   * One entry per displayed row, at the same index as m_Strings; onItemClick reads a row's flags
   * by position.
   */
  private ArrayList<Boolean>  m_Web = new ArrayList<Boolean>();
  private ArrayList<Boolean>  m_Blog = new ArrayList<Boolean>();
  private ArrayList<Boolean>  m_RemoveLink = new ArrayList<Boolean>();
  private ArrayList<Integer>  m_Icon = new ArrayList<Integer>();

  private ArrayAdapter<String> m_Adapter;
  private ListView m_listview;

  private EfficientAdapter adap;
  
  private RingtoneBookmarks m_bookmarks;
  private int m_CurrentIndex;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.favourite_manager);

    m_listview = (ListView)findViewById(R.id.ListView01);
    
    adap = new EfficientAdapter(this);
    m_listview.setAdapter(adap);

    m_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    m_listview.setOnItemClickListener(this);

    // Favorites live in their own preferences file, apart from the browser bookmarks.
    m_bookmarks = new RingtoneBookmarks(this, "MiriVia_Favourite_Bookmarks");
  
    // A long press on a row opens the menu built in onCreateContextMenu.
    registerForContextMenu(m_listview);
    
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
  }
  
  protected void onResume()
  {
    super.onResume();
    // Rebuilding on every resume shows changes made to the store while this screen was paused.
    UpdateUI();
  }

  void UpdateUI()
  {
    // Copy out all of the bookmarks    
    m_Icon.clear();
    m_Uris.clear();
    m_Strings.clear();
    m_Web.clear();
    m_Blog.clear();
    m_RemoveLink.clear();
    
    // Reloads from preferences, since the in-memory array may be out of date.
    m_bookmarks.ReadAll();
    
    for(int i=0; i< m_bookmarks.MaxStore; ++i)
    {
      if(m_bookmarks.bookmarks[i].bSaved)
      {
        String szURL = m_bookmarks.bookmarks[i].UriAddress;
        // A null address falls back to a fixed default page.
        if(szURL==null)
        {
          szURL = "http://news.bbc.co.uk/sport2/mobile/default.stm";
        }
        
        m_Uris.add(szURL);
        
        String Name = m_bookmarks.bookmarks[i].Name;
        
        // The "(ScoreRemoveLink)" marker sets the remove-link flag and is removed from the shown
        // name.
        if(Name.contains("(ScoreRemoveLink)")==true)
        {
          m_RemoveLink.add(true);
          Name = Name.replace("(ScoreRemoveLink)", "");
        }
        else
        {
          m_RemoveLink.add(false);
        }
        
        // "website" marks a web page rather than a feed. The icon comes from the first URL match,
        // in the order rugby_league, rugby_union, cricket, football. For example, "Tests website"
        // with a cricket URL shows as "Tests " with the cricket icon. Rugby rows get a fixed name
        // instead.
        if(Name.contains("website")==true)
        {
          Name = Name.replace("website", "");

          if(szURL.contains("rugby_league") == true) {
            m_Icon.add(R.drawable.rugby);
            Name = "Rugby League Scores";
          } else
          if(szURL.contains("rugby_union") == true) {
            m_Icon.add(R.drawable.rugby);
            Name = "Rugby Union Scores";
          } else
          if(szURL.contains("cricket") == true)
            m_Icon.add(R.drawable.cricket);
          else if(szURL.contains("football") == true)
            m_Icon.add(R.drawable.football);
          else
            m_Icon.add(R.drawable.web);
          
          m_Web.add(true);
          
          // Rugby rows already had Name replaced above, so this marker is never found for them and
          // their blog flag is false.
          if(Name.contains("(ESPNBrowser)")==true)
          {
            Name = Name.replace("(ESPNBrowser)", "");
            m_Blog.add(true);
          }
          else
          {
            m_Blog.add(false);
          }
        }
        else
        {
          // Anything without "website" is treated as an RSS feed.
          m_Icon.add(R.drawable.rss);
          m_Web.add(false);
          m_Blog.add(false);
        }
        
        m_Strings.add(Name);
      }
    }

    if(m_Uris.size() == 0)
      Toast.makeText(this, "No favorite news available, long click on the news item to add it.", Toast.LENGTH_LONG).show();
    
    adap.notifyDataSetChanged();
  }
  
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    m_CurrentIndex = position;
    Boolean bWeb = m_Web.get(position);
    Boolean bBlog = m_Blog.get(position);
    Boolean bRemoveLink = m_RemoveLink.get(position);
    // Web rows with the blog flag open ESPN_Browser with HideLink, and other web rows open
    // news_browser. Feed rows open FeedViewActivity_Normal with ads shown.
    if(bWeb)
    {
      String szURL = m_Uris.get(position);
      Intent intent = new Intent();
      if(bBlog)
      {
        intent.setClass(this, ESPN_Browser.class);
        intent.putExtra("HideLink", true);
      }
      else
        intent.setClass(this, news_browser.class);
      
      intent.putExtra("URL", szURL);
      // Without the remove-link marker the browser starts in score mode; with it, links are hidden
      // and score mode is off.
      if(bRemoveLink==false)
      {
        intent.putExtra("ESPNSCORE_MODE", true);
      }
      else
      {
        intent.putExtra("HideLink", true);
        intent.putExtra("ESPNSCORE_MODE" , false);
      }

      startActivity(intent);
    }
    else
    {
      String szURL = m_Uris.get(position);

      Intent intent = new Intent();
      intent.setClass(this, FeedViewActivity_Normal.class);
      intent.putExtra("SHOWAD", true);
      if(szURL != null)
      {
        // Rewrites the "0,20514," path prefix to "0,," before the feed URL is handed on; other
        // URLs pass unchanged.
        szURL = szURL.replace("http://www.skysports.com/rss/0,20514,", "http://www.skysports.com/rss/0,,");
      }
      intent.putExtra("URL", szURL);

      startActivity(intent);
    }
  }

  /**
   * Removes the row at nIndex from all six lists so later rows stay aligned. It then clears the
   * matching store slot by URI, which is unique because RingtoneBookmarks.Insert rejects duplicate
   * URIs.
   */
  void Delete(int nIndex)
  {
    m_Strings.remove(nIndex);
	String szUri = m_Uris.get(nIndex);
	m_Uris.remove(nIndex);
	m_Icon.remove(nIndex);
	m_Web.remove(nIndex);
	m_Blog.remove(nIndex);
	m_RemoveLink.remove(nIndex);
	
	m_bookmarks.DeleteByUri(szUri);
	adap.notifyDataSetChanged();
  }
  
  @Override 
  public boolean onKeyDown(int keyCode, KeyEvent event)  
  { 
    if(keyCode == KeyEvent.KEYCODE_SEARCH) 
      return true;  // swallow the search key
    else 
      return super.onKeyDown(keyCode, event); 
  } 
    
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderTitle("Menu");
	// All three items share one item id, so the third argument (order 0, 1, 2) is what
	// onContextItemSelected uses to tell them apart.
	menu.add(0, v.getId(), 0, "Delete this favorite");
	menu.add(0, v.getId(), 1, "Clear All");
	menu.add(0, v.getId(), 2, "Cancel");
  }
  
  void Clear()
  {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	AlertDialog dlg = builder.setTitle("Clear all favorites")
	.setMessage("Are you sure to clear all favorites?")
	.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton)
		{
	      // Clears every list and the preferences file. ReadAll then reloads the now-empty file so
	      // the in-memory array matches it.
	      m_Strings.clear();
          m_Uris.clear();
          m_Icon.clear();
          m_Web.clear();
          m_Blog.clear();
	      m_RemoveLink.clear();
          m_bookmarks.Empty();
          
	      m_bookmarks.ReadAll();
          adap.notifyDataSetChanged();
        }
	}
	)
	.setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton)
		{
	    	// Don't do anything for now
	    }
	}
	)
	.setCancelable(true)
	.show();
  }
  
  public boolean onContextItemSelected(MenuItem item)
  {
	int nID = item.getOrder();
	switch(nID)
	{
	case 0:
	{
      // position is the long-pressed row, which indexes the parallel lists.
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	  Delete(info.position);
	  break;
	}
	case 1:
	{
	  Clear();
	  break;
	}
	case 2:
	{
      // Do nothing for now
	  break;
	}
	}
	return true;
  }
  
  /**
   * Reads the enclosing activity's lists directly and holds no data of its own, so it reflects
   * them only after notifyDataSetChanged.
   */
  public class EfficientAdapter extends BaseAdapter implements
      Filterable {
  
  // Display resources
  private LayoutInflater mInflater;
  private Bitmap mIcon1;
  private Context context;
  // Set up the inflator
  public EfficientAdapter(Context context) {
    super();
    mInflater = LayoutInflater.from(context);
    this.context = context;
  }
  
  // The number of items in the list is the number of favorite names
  public int getCount() {
    return m_Strings.size(); 
  }
  
  // The item is the favorite name at that position
  public Object getItem(int position) {
    return m_Strings.get(position);
  }
  
  // Item ids are not used
  @Override
  public long getItemId(int position) {
    // Every item reports id 0; positions, not ids, are used to find rows.
    return 0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {      
    // Set up the holder which caches the row's views
    final ViewHolder holder;
    
    // New rows are inflated once, and their child views are cached in a tag so recycled rows skip
    // findViewById.
    if (convertView == null) {            
      // Inflate the view based on our custom layout
      convertView = mInflater.inflate(R.layout.favorite, null);
      
      // Initiate the Array Holder
      holder = new ViewHolder();
      holder.textLine = (TextView) convertView.findViewById(R.id.textLine);
      holder.iconLine = (ImageView) convertView.findViewById(R.id.iconLine);
    
      convertView.setTag(holder);
    } else {
      // Get the Array Holder
      holder = (ViewHolder) convertView.getTag();
    }
    
    // m_Icon holds drawable resource ids chosen in UpdateUI.
    holder.iconLine.setImageResource(m_Icon.get(position));
    // Set the textline to the name of the favorite
    holder.textLine.setText(m_Strings.get(position));
    
    // Return the updated view
    return convertView;
  }

  class ViewHolder {
    ImageView iconLine;
    TextView textLine;
  }

  @Override
  public Filter getFilter() {
    return null;
  }
  }
}
