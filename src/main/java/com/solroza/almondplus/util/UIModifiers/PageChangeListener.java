/*
 * Forwards each page selection of a ViewPager to ImageSliderAdapter.updateIndicators, using the
 * holder given at construction. Scroll events are ignored.
 */
package com.solroza.almondplus.util.UIModifiers;

import android.support.v4.view.ViewPager;

import com.solroza.almondplus.subscription2.PagerHolder;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PagerHolder holder;
	
	PageChangeListener(PagerHolder holder) {
		this.holder=holder;
	}

	public final void onPageScrolled(int pos, float off, int offPixels) {}

	/**
	 * Recolours the indicator dots for the selected position.
	 */
	public final void onPageSelected(int pos) {
		ImageSliderAdapter.updateIndicators(pos, holder);
	}

	public final void onPageScrollStateChanged(int state) {}
}
