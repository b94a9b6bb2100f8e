/*
 * Keeps up to MaxStore two-string records in a named SharedPreferences file. Slot i is stored
 * under three keys: an enable flag and two strings, each key being a prefix with i appended. Init
 * opens the file and its editor and must run before any read or write. Insert takes the first slot
 * whose flag is false and writes all three keys. Delete only clears the flag, leaving the strings
 * in the file.
 */
package com.MiriVia.Sky_Sports.browser;

import android.content.Context;
import android.content.SharedPreferences;

public class EasyData
{
  /**
   * Key prefixes; for slot 7 the flag key is "Ringtone_Enable_7" and the strings are under
   * "Ringtone_Item1_7" and "Ringtone_Item2_7".
   */
  private final String  ItemName = "Ringtone_Enable_";
  private final String  Item1 = "Ringtone_Item1_";
  private final String  Item2 = "Ringtone_Item2_";
  public static final int MaxStore = 50;

  private final String  MySettingFile;
  private SharedPreferences  ReadDatabase = null;
  private SharedPreferences.Editor      WriteDatabase = null;
  Context m_context;
  
  EasyData(Context context, String Filename)
  {
    m_context = context;
    MySettingFile = Filename;
  }

  void Init()
  {
    ReadDatabase = m_context.getSharedPreferences(MySettingFile, 0);
    WriteDatabase = ReadDatabase.edit();
  }
  
  boolean GetSaved(int nIndex)
  {
    boolean bRet;
    String  sItemEnable;

    sItemEnable = ItemName;
    sItemEnable += nIndex;
    bRet = ReadDatabase.getBoolean(sItemEnable, false);
    
    return bRet;    
  }  
   
  String GetSavedItem1(int nIndex)
  {
    String  sRet;
    String  sItem1;

    sItem1 = Item1;
    sItem1 += nIndex;
    // A missing key yields "", so unused slots read as empty strings.
    sRet = ReadDatabase.getString(sItem1, "");
    
    return sRet;    
  }  

  String GetSavedItem2(int nIndex)
  {
    String  sRet;
    String  sItem2;

    sItem2 = Item2;
    sItem2 += nIndex;
    sRet = ReadDatabase.getString(sItem2, "");
    
    return sRet;    
  }  
    
  void Delete(int nIndex)
  {
    String      sItemEnable;

    sItemEnable = ItemName;
    sItemEnable += nIndex;
    
    WriteDatabase.putBoolean(sItemEnable, false);
    WriteDatabase.commit();
  }

  void Saved(int nIndex, String sValue1, String sValue2)
  {
    String      sItemEnable;
    String      sItem1;
    String      sItem2;

    sItemEnable = ItemName;
    sItemEnable += nIndex;
    
    sItem1 = Item1;
    sItem1 += nIndex;

    sItem2 = Item2;
    sItem2 += nIndex;
        
    WriteDatabase.putBoolean(sItemEnable, true);
    WriteDatabase.putString(sItem1, sValue1);
    WriteDatabase.putString(sItem2, sValue2);
    WriteDatabase.commit();    
  }
   
  /**
   * Returns the lowest free slot, or -1 when all 50 flags are true.
   */
  int GetNewIndex()
  {
    int nRet = -1;
    
    for(int i=0; i<MaxStore; ++i)
    {
      if(!GetSaved(i))
      {
        nRet = i;
    	break;
      }
    }
    
    return nRet;
  }
  
  int Insert(String name, String data)
  {
    int nIndex = GetNewIndex();

    // A full store gives -1 here, which is passed back to the caller.
    if(nIndex>-1 && nIndex<MaxStore)
      Saved(nIndex, name, data);
    else
      nIndex = -1;
 
    return  nIndex;
  }

  void Empty()
  {
    // clear removes every key in this file, not only the slot keys.
    WriteDatabase.clear();
    WriteDatabase.commit();
  }
}
