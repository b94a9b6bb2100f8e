/*
 * Sets up the base feed activity to add live scores, with live-score mode 2.
 */
package com.MiriVia.Sky_Sports.feed_activity;

public class FeedViewActivity_NBA extends BaseFeedView_Activity
{
	public FeedViewActivity_NBA()
	{
		super();
		m_nLiveScoreMode = 2;
		m_bAddLiveScore = true;
	}
}
