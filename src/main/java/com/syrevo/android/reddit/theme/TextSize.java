/*
 * Text-size settings, each tying small, medium and large text-appearance style resources to one
 * scaled size. getTextSizePx turns an sp string into pixels with the application context's
 * resources through DimenUtil, so it can be called without an activity.
 */
package com.syrevo.android.reddit.theme;

import android.content.res.Resources;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.DimenUtil;

public enum TextSize {
    MEDIUM(R.style.TextAppearance_Medium_Small, R.style.TextAppearance_Medium_Medium, R.style.TextAppearance_Medium_Large),
    LARGE(R.style.TextAppearance_Large_Small, R.style.TextAppearance_Large_Medium, R.style.TextAppearance_Large_Large),
    LARGER(R.style.TextAppearance_Larger_Small, R.style.TextAppearance_Larger_Medium, R.style.TextAppearance_Larger_Large),
    LARGER_2(R.style.TextAppearance_Larger2_Small, R.style.TextAppearance_Larger2_Medium, R.style.TextAppearance_Larger2_Large),
    HUGE(R.style.TextAppearance_Huge_Small, R.style.TextAppearance_Huge_Medium, R.style.TextAppearance_Huge_Large);
    
    /**
     * Set once per constant by the constructor; only the small and large styles have getters.
     */
    private int smallStyle, mediumStyle, largeStyle;

    TextSize(int smallStyle, int mediumStyle, int largeStyle) {
        this.smallStyle = smallStyle;
        this.mediumStyle = mediumStyle;
        this.largeStyle = largeStyle;
    }
    
    public int getSmallStyle() {
    	return this.smallStyle;
    }
    
    public int getLargeStyle() {
    	return this.largeStyle;
    }
    
    /**
     * LARGE has no case of its own and takes the default, 13sp, which falls between MEDIUM's 12sp
     * and LARGER's 15sp.
     */
    public int getTextSizePx() {
    	final Resources res = RedditIsFunApplication.getAppContext().getResources();
    	
    	switch(this) {
    	case MEDIUM:
    		return DimenUtil.parseDimension("12sp", res);
    	case LARGER:
    		return DimenUtil.parseDimension("15sp", res);
    	case LARGER_2:
    		return DimenUtil.parseDimension("17sp", res);
    	case HUGE:
    		return DimenUtil.parseDimension("20sp", res);
    	default:
    		return DimenUtil.parseDimension("13sp", res);
    	}
    }
}
