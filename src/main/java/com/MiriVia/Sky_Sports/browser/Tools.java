/*
 * Small helpers bound to one Context. They cover short toasts, single-key SharedPreferences reads
 * and writes, an OK-only help dialog, and lookups of the default ringtone or notification sound.
 * Each QuickSave and QuickLoad call opens the named file itself, and every save commits at once.
 * The caller needs no setup beyond passing the context.
 */
package com.MiriVia.Sky_Sports.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

public class Tools 
{
  /**
   * Last Ringtone created by GetRingtoneName.
   */
  Ringtone newTone;
  private final Context m_context;

  public Tools(Context context)
  {
    m_context = context;
  }
  
  public void Toast(String szMessage)
  {
    Toast.makeText(m_context, szMessage,  Toast.LENGTH_SHORT).show();
  }

  public void Toast(int nRID)
  {
	// The resource id is resolved to its string before being shown.
	String szMessage = m_context.getString(nRID);
    Toast.makeText(m_context, szMessage,  Toast.LENGTH_SHORT).show();
  }

  public static void Toast(Context context, String szMessage)
  {
    Toast.makeText(context, szMessage,  Toast.LENGTH_SHORT).show();
  }

  public void QuickSave(String szFilename, String szItem, boolean bValue)
  {
    // Mode 0 is MODE_PRIVATE; commit writes synchronously and its result is ignored.
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(szItem, bValue);
    // Commit the edits!
    editor.commit();
  }
  
  public void QuickSave(String szFilename, String szItem, int iValue)
  {
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt(szItem, iValue);
    // Commit the edits!
    editor.commit();
  }

  public void QuickSave(String szFilename, String szItem, String sValue)
  {
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(szItem, sValue);
    // Commit the edits!
    editor.commit();
  }
  
  /**
   * Returns bDefault when the key is absent; a key stored with another type makes getBoolean throw
   * ClassCastException.
   */
  public boolean QuickLoadBoolean(String szFilename, String szItem, boolean bDefault)
  {
    boolean bRet;
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    bRet = settings.getBoolean(szItem, bDefault);
    
    return bRet;
  }
  
  public int QuickLoadInt(String szFilename, String szItem, int nDefault)
  {
    int nRet;
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    nRet = settings.getInt(szItem, nDefault);
    
    return nRet;
  }
  
  public String QuickLoadString(String szFilename, String szItem, String sDefault)
  {
    String  sRet;
    SharedPreferences settings = m_context.getSharedPreferences(szFilename, 0);
    sRet = settings.getString(szItem, sDefault);
    
    return sRet;
  }


  public void ShowHelpDialog(int nStringID)
  {
    new AlertDialog.Builder(m_context)
    .setMessage(nStringID)
    .setPositiveButton("OK", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
        /* User clicked OK */
      }
    }
    )
    .create().show();
}  
  
  /**
   * Returns the title of the current default notification sound or ringtone. It returns "" and
   * shows a toast when no URI is set or no Ringtone can be made, and the two messages tell these
   * cases apart.
   */
  String GetRingtoneName(boolean bNotification)
  {
    String szName = "";
    Uri uri = null;
    
    if(bNotification)
    {
      uri = RingtoneManager.getActualDefaultRingtoneUri(m_context, RingtoneManager.TYPE_NOTIFICATION);
    }
    else
    {
      uri = RingtoneManager.getActualDefaultRingtoneUri(m_context, RingtoneManager.TYPE_RINGTONE);
    }
                    
    if(uri != null)
    {
      newTone = RingtoneManager.getRingtone(m_context, uri);
      if(newTone != null)
      {
        szName = newTone.getTitle(m_context);
      }
      else
      {
        Tools.Toast(m_context, "Error GetName 0");
      }
    }
    else
    {
      Tools.Toast(m_context, "Error GetName");
    }
    
    return szName;
  }
  
  /**
   * Returns the default sound's URI as a string, or "" without a toast when none is set.
   */
  String GetRingtoneUri(boolean bNotification)
  {
	String szName = "";
    Uri uri = null;
    
    if(bNotification)
    {
      uri = RingtoneManager.getActualDefaultRingtoneUri(m_context, RingtoneManager.TYPE_NOTIFICATION);
    }
    else
    {
      uri = RingtoneManager.getActualDefaultRingtoneUri(m_context, RingtoneManager.TYPE_RINGTONE);
    }
    
    if(uri != null)
    {
      szName = uri.toString();
    }
    
    return szName;
  }
}
