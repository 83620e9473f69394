/*
 * Opens the dialog for typing a new location name from the image on the location list (-2). It
 * inflates the name layout, empties the input and sets its hint, hides the icon and error label,
 * and wires Save to SaveClickListener and Cancel to CancelClickListener. The dialog returned by
 * createDialog is stored in the fragment's progressDialog, which both buttons later dismiss.
 */
package com.solroza.almondplus.devices;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;

final class LocationNameClickListener implements View.OnClickListener {

LocationNameClickListener(DeviceEditFragment deviceeditfragment) {
        this.fragment = deviceeditfragment;
        
    }

    public void onClick(View view) {
        View nameView = this.fragment.getActivity().getLayoutInflater().
                inflate(R.layout.device_name_layout, null, false);
        ((TextView) nameView.findViewById(2131689679)).setText(R.string.btn_scan_resource);
        EditText name = (EditText) nameView.findViewById(R.id.value);
        name.setHintTextColor(this.fragment.getResources().getColor(R.color.ThemeColor14));
        name.setText("");
        name.setHint(R.string.widget_textbox_hint_text);
        nameView.findViewById(R.id.device_icon).setVisibility(View.GONE);
        ((NKTextView) nameView.findViewById(R.id.nameError)).setVisibility(View.GONE);
        TextView t = (TextView) nameView.findViewById(R.id.button_save);
        t.setText(this.fragment.getResources().getString(R.string.button_save));
        t.setTextColor(this.fragment.getResources().getColor(R.color.dark_white));
        t.setBackgroundColor(this.fragment.getResources().getColor(R.color.ThemeColor6));
        t.setOnClickListener(new SaveClickListener(this.fragment, name, nameView));
        t = (TextView) nameView.findViewById(R.id.button_cancel);
        t.setText(this.fragment.getResources().getString(R.string.button_cancel));
        t.setBackgroundColor(this.fragment.getResources().getColor(R.color.ThemeColor6));
        t.setTextColor(this.fragment.getResources().getColor(R.color.dark_white));
        t.setOnClickListener(new CancelClickListener(this.fragment));
        // The returned dialog is already showing; storing it lets the save and cancel listeners
        // dismiss it.
        this.fragment.progressDialog = DeviceEditFragment.createDialog(nameView, this.fragment.getActivity());
    }

    private final DeviceEditFragment fragment;
}
