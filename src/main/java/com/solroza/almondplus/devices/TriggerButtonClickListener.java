/*
 * On click, stores the clicked button's tag text in the shared CurrentAlmond.deviceFilter, then
 * dispatches a StatusRequest with code 500 and action TRIGGER. The filter is written before the
 * dispatch, and the button needs a non-null tag, since toString is called on it.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class TriggerButtonClickListener implements View.OnClickListener {
    final NetworkAdapter adapter;
    final NKButton button;

    TriggerButtonClickListener(NetworkAdapter adapter, NKButton button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {

        CurrentAlmond.deviceFilter = this.button.getTag().toString();

        StatusRequest request = new StatusRequest();
        AlmondPlusSDK.dispatchCommand(500, request, "TRIGGER", true);

    }
}
