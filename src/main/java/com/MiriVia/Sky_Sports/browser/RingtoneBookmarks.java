/*
 * Keeps an in-memory copy of an EasyData file as an array of MaxStore Bookmarks. Slot i holds the
 * saved flag, Name (item 1) and UriAddress (item 2). The constructor fills the array and reads the
 * file, and ReadAll reloads it later. Insert, Delete, DeleteByUri and Empty update the array and
 * the file together. Callers read the public array directly, checking bSaved for each slot.
 */
package com.MiriVia.Sky_Sports.browser;

import android.content.Context;

public class RingtoneBookmarks
{
  /**
   * Matches EasyData.MaxStore; slot numbers returned by EasyData.Insert index this array directly.
   */
  public  final int MaxStore = 50;
  private EasyData      m_EasyData = null;
  private Context       m_context = null;

  public class Bookmarks
  {
    public boolean  bSaved;
    public String   Name;
    public String   UriAddress;
    
    Bookmarks()
    {
      bSaved = false;
      Name = "";
      UriAddress = "";
    }
  
    Bookmarks(int index, boolean bS, String szN, String szU)
    {
      bSaved = bS;
      Name = szN;
      UriAddress = szU;
    }
  
    Bookmarks(Bookmarks b)
    {
      bSaved = b.bSaved;
      Name = b.Name;
      UriAddress = b.UriAddress;
    }
  }

  public Bookmarks[] bookmarks = new Bookmarks[MaxStore];

  public RingtoneBookmarks(Context context, String Filename)
  {
    m_context = context;
    m_EasyData = new EasyData(context, Filename);

    for(int i=0; i<MaxStore; ++i)
      bookmarks[i] = new Bookmarks();

    ReadAll();
    
  }

  public void ReadAll()
  {
    // Reopens the preferences file before every reload.
    m_EasyData.Init();

    for(int i=0; i<MaxStore; ++i)
    {
      bookmarks[i].bSaved = m_EasyData.GetSaved(i);
      bookmarks[i].Name = m_EasyData.GetSavedItem1(i);
      bookmarks[i].UriAddress = m_EasyData.GetSavedItem2(i);
    }
  }

  void Delete(int i)
  {
    bookmarks[i].bSaved = false;
    m_EasyData.Delete(i);
  }
  
  void DeleteByUri(String szUri)
  {
    for(int i=0; i<MaxStore; ++i)
    {
      if(bookmarks[i].bSaved)
      {
        // Only the first saved slot with this exact address is cleared.
        if(bookmarks[i].UriAddress.equals(szUri))
        {
          bookmarks[i].bSaved = false;
          m_EasyData.Delete(i);
          break;
        }
      }
    }
  }

  public void Empty()
  {
    m_EasyData.Empty();

    for(int i=0; i<MaxStore; ++i)
    {
      // Only the flags are reset; old names and URIs stay in the array, and readers ignore them
      // because they check bSaved.
      bookmarks[i].bSaved = false;
    }  
  }
  
  boolean AlreadySaved(String data)
  {
	boolean bResult = false;

    for(int i=0; i<MaxStore; ++i)
    {
      if(bookmarks[i].bSaved)
      {
        if(bookmarks[i].UriAddress.equals(data))
        {
          bResult = true;
          break;
        }
      }
    }
    
    return bResult; 
	  
  }

  /**
   * Returns -2 if the URI is already saved, -1 if all slots are full, otherwise the slot used. For
   * example, with slots 0 and 1 saved and slot 2 free, it returns 2.
   */
  public int Insert(String name, String data)
  {
    int nIndex;
    
    if(AlreadySaved(data))
    {
      nIndex = -2;
    }
    else
    {
      nIndex = m_EasyData.Insert(name, data);
  
   
      if(nIndex>-1)
      {
        bookmarks[nIndex].bSaved = true;
        bookmarks[nIndex].Name = name;
        bookmarks[nIndex].UriAddress = data;
      }
    }
    
    return nIndex;
  }
}
