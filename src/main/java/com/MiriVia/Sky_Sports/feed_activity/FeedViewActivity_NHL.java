/*
 * Sets up the base feed activity to add live scores, with live-score mode 5.
 */
package com.MiriVia.Sky_Sports.feed_activity;

public class FeedViewActivity_NHL extends BaseFeedView_Activity
{
	public FeedViewActivity_NHL()
	{
		super();
		m_nLiveScoreMode = 5;
		m_bAddLiveScore = true;
	}
}
