/*
 * Stand-in for the ad service's request, which cannot be had here. Not the real service: it only
 * lets the app build a request that nothing answers.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	private AdRequest()
	{
	}

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
