/*
 * Holds the header and color strip of one RuleListAdapter row, kept as that row's tag.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.customObjects.customizedUIComponents.DeviceHeaderComponent;

public final class ViewHolder {
    DeviceHeaderComponent header;
    View view;
}
