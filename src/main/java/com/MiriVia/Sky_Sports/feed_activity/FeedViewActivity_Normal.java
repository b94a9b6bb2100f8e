/*
 * Replaces the base activity's no-network alert with an error dialog whose OK button closes the
 * activity.
 */
package com.MiriVia.Sky_Sports.feed_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.MiriVia.Sky_Sports.R;

public class FeedViewActivity_Normal  extends BaseFeedView_Activity
{
	@Override
	protected void showNoNetworkAlertDB()
	{
		// The dialog is built and shown in one chain and no reference to it is kept.
		new AlertDialog
		.Builder(this)
		.setIcon(R.drawable.error)
		.setTitle("Error")
		.setMessage("Please check your network status....")
		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface dialog, int whichButton)
				{
						finish();					 /* Close the activity once the alert is dismissed */
				}
		}
		)
		.create()
		.show();
	}
}
