package com.syrevo.android.reddit.settings;

import android.content.pm.ActivityInfo;

public class ScreenRotation {
	
    /**
     * Maps a rotation setting to an ActivityInfo orientation constant.
     */
    public static int parseRotation(String rotation) {
    	int rotateTo;
    	if ("ROTATION_UNSPECIFIED".equals(rotation)) {
			// Make the screen rotate freely.
			rotateTo = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} else if ("ROTATION_PORTRAIT".equals(rotation)) {
			// Make the screen always portrait.
			rotateTo = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("ROTATION_LANDSCAPE".equals(rotation)) {
			// Make the screen always landscape.
			rotateTo = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// Unknown text and null both give -1.
			rotateTo = -1;
		}
    	return rotateTo;
    }
    
}
