/*
 * Runs a listener's work on a new background thread and reports the result to a Handler. Start
 * keeps the listener and handler, then the thread calls ThreadRun, then ThreadEnd, and sends a
 * message whose what is the success code or nFailMsg. With a null listener or handler, Start
 * returns before starting any thread.
 */
package com.MiriVia.Sky_Sports;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ThreadProgressDialog {
    ThreadProgressDialog_Listen m_listen;
    private Handler             m_EventHandler;
    private int                 m_nMessage;
    private final Context       m_ct;
    public interface ThreadProgressDialog_Listen {
	    public boolean ThreadRun(int nMsg);
	    public void ThreadEnd(int nMsg);
    }

	public ThreadProgressDialog(Context ct) {
		m_ct = ct;
	}

    public void Start(ThreadProgressDialog_Listen listen, Handler EventHandle, int message, final int nFailMsg) {
        m_nMessage = message;
		if(listen==null || EventHandle==null) {
			return;
		}
		
		m_listen = listen;
		m_EventHandler = EventHandle;

		//Start thread.
        Thread th = new Thread() 
        {
          public void run() 
          {
        	  boolean bRet = false;
        	  
        	  //run
        	  try {
        		  // An exception here is swallowed, leaving bRet false, so the failure code is
        		  // sent.
        		  bRet = m_listen.ThreadRun(m_nMessage);
        	  } catch(Exception e) {
        	  }
        	  
        	  //end
        	  m_listen.ThreadEnd(m_nMessage);
        	  
        	  Message msg;
        	  if(bRet) {
                  msg = m_EventHandler.obtainMessage(m_nMessage, 1, 1, null);
        		  
        	  }
        	  else {
                  msg = m_EventHandler.obtainMessage(nFailMsg, 1, 1, null);
        	  }
        	  
              m_EventHandler.sendMessage(msg);
          }
        };
        th.start();
    }  
}
