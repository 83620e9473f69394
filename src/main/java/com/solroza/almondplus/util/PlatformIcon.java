package com.solroza.almondplus.util;

import android.os.Build;

import com.solroza.almondplus.R;

public final class PlatformIcon {
	
	public static int icon;
	 
	/* picks the icon for the running platform version */
     static{
	    // Runs once, when the class first loads, and every later read of icon reuses that choice.
	    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	  	    // Lollipop (API 21) and above.
		   icon = R.drawable.ic_stat;

	    } else {
		    icon = R.drawable.ic_stat_white;
	    }
    }
}
