/*
 * Sets up the base feed activity to add live scores, with live-score mode 3.
 */
package com.MiriVia.Sky_Sports.feed_activity;

public class FeedViewActivity_MLB extends BaseFeedView_Activity
{
	public FeedViewActivity_MLB()
	{
		super();
		m_nLiveScoreMode = 3;
		m_bAddLiveScore = true;
	}
}
