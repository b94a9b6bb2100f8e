/*
 * WebView that can hide and show the owning browser's navigator as the page scrolls. This happens
 * only when m_nAutoHideToolbar is 1 and browser has been set. Both onDraw and onScrollChanged run
 * the same check. The navigator is hidden once the vertical offset passes YRange and shown again
 * only at offset 0. m_bHide remembers the last state, so HideNavigator is called only on a change.
 */
package com.MiriVia.Sky_Sports.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BruceWebView extends WebView
{
  /**
   * Only the value 1 turns auto-hide on; any other value disables it.
   */
  public int        m_nAutoHideToolbar;
  private final int YRange = 170;
  private boolean   m_bHide;  
  public ESPN_Browser browser;

  public BruceWebView(Context context)
  {
    super(context);
    m_nAutoHideToolbar = 0;
    m_bHide = false;
    browser = null;
  }
  
  public BruceWebView(Context context, AttributeSet attrs)
  {
	super(context, attrs);
    m_nAutoHideToolbar = 0;
    m_bHide = false;
    browser = null;
  }

  public BruceWebView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    m_nAutoHideToolbar = 0;
    m_bHide = false;
    browser = null;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    if(m_nAutoHideToolbar==1)
    {
      int yPos = getScrollY();
      // Offsets from 1 to YRange change nothing, so small scrolls near the top do not toggle the
      // toolbar.
      if(yPos == 0)
      {
        if(browser != null && m_bHide)
        {
          browser.HideNavigator(false);
          m_bHide = false;   
        }          
      }
       else if(yPos > YRange)
       {
         if(browser != null && !m_bHide)
         {
           browser.HideNavigator(true);
           m_bHide = true;
        }
       }
    }
  }

  
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    if(m_nAutoHideToolbar==1)
    {
      // t is the new vertical offset; oldt >= t means scrolling up or not moving, and the
      // navigator returns only when the top is reached.
      if(oldt >= t)
      {
        if(browser != null && t==0)
        {
          if(m_bHide)
          {
            browser.HideNavigator(false);
            m_bHide = false;
          }
        }
      }
      else
      { 
        if(browser != null && t>YRange)
        {
          if(!m_bHide)
          {
            browser.HideNavigator(true);
            m_bHide = true;
          }
        }
      }
    }
  }
}
