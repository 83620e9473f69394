package com.solroza.almondplus.util.UIModifiers;

import android.support.v4.view.be;

import com.solroza.almondplus.subscription2.PagerHolder;

final class PageChangeListener implements be {
	final PagerHolder holder;
	
	PageChangeListener(PagerHolder holder) {
		this.holder=holder;
	}

	public final void a(int pos, float off) {}

	/**
	 * Recolours the indicator dots for the position b receives.
	 */
	public final void b(int pos) {
		ImageSliderAdapter.updateIndicators(pos, holder);
	}

	public final void a(int pos) {}
}
