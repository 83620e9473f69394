/*
 * On click, logs the clicked button's tag, stores its text in the shared CurrentAlmond.groupFilter
 * and dispatches a StatusRequest with code 501 and action TRIGGER. The filter is written before
 * the dispatch; UserDialogCallback later reads this same field as the user name to open. The
 * button needs a non-null tag.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;

final class UserButtonClickListener implements View.OnClickListener {
    final NetworkAdapter adapter;
    final NKButton button;

    UserButtonClickListener(NetworkAdapter adapter, NKButton button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Logger.d("CustomGenericListViewAdapter", "clicked on user button for user " + button.getTag().toString());
        CurrentAlmond.groupFilter = this.button.getTag().toString();

        StatusRequest request = new StatusRequest();
        AlmondPlusSDK.dispatchCommand(501, request, "TRIGGER", true);

    }
}
