/*
 * Sets up the base feed activity to add ESPN video, with live-score mode 1.
 */
package com.MiriVia.Sky_Sports.feed_activity;

public class FeedViewActivity_Headlines extends BaseFeedView_Activity
{
	public FeedViewActivity_Headlines()
	{
		super();
		m_bAddESPNVideo = true;
		m_nLiveScoreMode = 1;
	}
}
