/*
 * Stand-in for the ad service's full-screen ad, which cannot be had here. Not the real service:
 * no ad ever loads, so isLoaded() stays false and show() is never reached by the app.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		// There is no ad service to name a unit of.
	}

	public void loadAd(AdRequest request)
	{
		// There is no ad service, so nothing loads.
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
		// Nothing is loaded, so there is nothing to show.
	}
}
