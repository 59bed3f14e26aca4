/*
 * Stand-in for the mobile ad service's entry point, which cannot be had here. Not the real
 * service: it keeps the app's calls compiling and running, and serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize(Context context, String applicationCode)
	{
		// There is no ad service to connect to.
	}
}
