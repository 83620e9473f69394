/*
 * Groups a linear layout with its layout parameters, a context, its resources, a label and a view
 * pager in public fields, with no behavior of its own.
 */
package com.solroza.almondplus.subscription2;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * Holds layout, pager and resource references
 *
 */
public final class PagerHolder
{
    public LinearLayout.LayoutParams layoutParams;
    public LinearLayout layout;
    public Context context;
    public Resources resources;
    public String label;
    public ViewPager pager;
}
