/*
 * Handles a pick in LocationSelectionActivity's list and sends it through sendLocation as either
 * the "GeoLocation" property or the "TimeZone" property, depending on showLocations.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {

    final LocationSelectionActivity activity;

    LocationItemClickListener(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text;
        String propertyName;
        // In location mode, the value is read from the tapped row's text and passed through
        // formatLocation with "," and "/". The row's icon is switched to the updated mark before
        // sending.
        if (activity.showLocations) {
            propertyName = "GeoLocation";
            ImageView image = (ImageView) view.findViewById(R.id.property_image);
            image.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_updated));

            NKTextView  textView = (NKTextView) view.findViewById(R.id.property_text);
            text = textView.getText().toString();

            text = activity.formatLocation(text, ",", "/");


        } else {
            // In time zone mode, the value comes from timeZoneValues at the clicked position, so
            // that list must line up with the rows shown.
            text = (String) activity.timeZoneValues.get(position);


            propertyName = "TimeZone";

        }
        activity.sendLocation(propertyName, text);
    }

}
