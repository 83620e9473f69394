/*
 * Keeps a camera's chosen model and stream path in step with a spinner. Each selection writes the
 * model name into details.model[0] and then looks up its stream path in the models JSON object.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ModelSelectListener implements AdapterView.OnItemSelectedListener {

    final CameraDetails details;
    final JSONObject models;

    ModelSelectListener(CameraDetails details, JSONObject models) {
        this.details = details;
        this.models = models;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The spinner items must be Strings for this cast to succeed.
        details.model[0] = (String) parent.getItemAtPosition(pos);
        try {
            // If the model name is not a key in models, getString throws. The exception is only
            // printed, so streamPath keeps whatever it held before.
            details.streamPath = models.getString(details.model[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.e("checkIPCam", "model 1: " + details.model[0]);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the first item is used as a fallback, which requires the adapter
        // to hold at least one item.
        details.model[0] = (String) parent.getItemAtPosition(0);
        try {
            details.streamPath = models.getString(details.model[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.e("checkIPCam", "model 2: " + details.model[0]);
    }
}
