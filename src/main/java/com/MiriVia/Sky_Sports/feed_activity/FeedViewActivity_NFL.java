/*
 * Sets up the base feed activity to add live scores, with live-score mode 4.
 */
package com.MiriVia.Sky_Sports.feed_activity;

public class FeedViewActivity_NFL extends BaseFeedView_Activity
{
	public FeedViewActivity_NFL()
	{
		super();
		m_nLiveScoreMode = 4;
		m_bAddLiveScore = true;
	}
}
