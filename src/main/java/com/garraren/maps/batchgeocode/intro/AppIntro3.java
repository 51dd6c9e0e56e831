package com.garraren.maps.batchgeocode.intro;

import android.content.Intent;

import com.garraren.maps.batchgeocode.onboarding.OnBoardingDesignOne;

/**
 * The intro that the map screen starts on first run (request 9): the onboarding pages, which here
 * end by returning to the map screen with RESULT_OK instead of opening a new one.
 */
public class AppIntro3 extends OnBoardingDesignOne
{
	@Override
	public void startActivity(Intent intent)
	{
		// The onboarding's last page and Skip start the map and finish; the map is already below.
		setResult(RESULT_OK);
	}
}
