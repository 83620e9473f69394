/*
 * Scrolling the location picker makes a default name the choice: the arrow image shows and the
 * custom-name image hides, which MeshResponseHandler reads to pick from defaultLocationNames.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;
import android.widget.NumberPicker;

final class PickerScrollListener implements NumberPicker.OnScrollListener
{
	final Mesh_Refactor refactor;

	PickerScrollListener(Mesh_Refactor refactor)
	{
		this.refactor = refactor;
	}

	@Override
	public final void onScrollStateChange(NumberPicker view, int scrollState)
	{
		refactor.arrowImage.setVisibility(View.VISIBLE);
		refactor.customNameImage.setVisibility(View.INVISIBLE);
	}
}
