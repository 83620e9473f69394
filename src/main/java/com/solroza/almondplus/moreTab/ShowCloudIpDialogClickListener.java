/*
 * Builds and shows the change-cloud-IP dialog from the one-line edit layout. It sets the title,
 * hint and message, hides the enter-text label, styles the save and cancel buttons, and wires them
 * to SaveCloudIpClickListener and DismissDialogClickListener. The dialog made by
 * DeviceEditFragment.createDialog is stored in container.progressDialog, where both listeners
 * dismiss it.
 */
package com.solroza.almondplus.moreTab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.devices.DeviceEditFragment;

final class ShowCloudIpDialogClickListener implements View.OnClickListener {

	final DebugLogFragment container;
	
	ShowCloudIpDialogClickListener(DebugLogFragment container) {
		super();
		this.container = container;
	}
	
	public final void onClick(View view) {
        LayoutInflater factory = container.getActivity().getLayoutInflater();
        // The layout is inflated without a parent, and createDialog later places the view in the
        // dialog.
        View textEntryView = factory.inflate(R.layout.alert_dialog_one_line_edit, null, false);
        
        final TextView temp = ((TextView) textEntryView.findViewById(
                R.id.titleLabel));
        temp.setText(R.string.LOG_MENU_CHANGE_CLOUD_ALERT_TITLE);
        
		final EditText editText = (EditText) textEntryView.findViewById(R.id.editText);
        editText.setHintTextColor(container.getResources().getColor(R.color.disable_text));
        // The field is emptied on every open, so the current host is not prefilled and only the
        // hint shows.
        editText.setText("");
        editText.setHint(R.string.STRING_CLOUD_SERVER_IP);

        final NKTextView messageLabel = ((NKTextView) textEntryView.findViewById(
                R.id.messageLabel));
        messageLabel.setText(R.string.LOG_MENU_CHANGE_CLOUD_ALERT_MESSAGE);
        
        final NKTextView enterText = ((NKTextView) textEntryView.findViewById(
                R.id.enterTextLabel));
        // The enter-text label is not used in this dialog.
        enterText.setVisibility(View.GONE);

        TextView saveTextView = (TextView) textEntryView.findViewById(R.id.saveFixedTextView);
        saveTextView.setText(container.getResources().getString(R.string.MENU_SAVE));
        saveTextView.setTextColor(container.getResources().getColor(R.color.immediate_top_page_header_background));
        saveTextView.setBackgroundColor(container.getResources().getColor(R.color.text_view_default_color));
        // The save listener keeps this EditText and reads its text only when tapped, so it gets
        // whatever the user typed.
        saveTextView.setOnClickListener(new SaveCloudIpClickListener(container, editText));
        
        final TextView cancelTextView = (TextView) textEntryView.findViewById(R.id.cancelFixedTextView);
        cancelTextView.setText(container.getResources().getString(R.string.MENU_CANCEL));
        cancelTextView.setBackgroundColor(container.getResources().getColor(R.color.text_view_default_color));
        cancelTextView.setTextColor(container.getResources().getColor(R.color.immediate_top_page_header_background));
        // Cancel only dismisses the dialog and closes the keyboard. SdkConfig is left unchanged.
        cancelTextView.setOnClickListener(new DismissDialogClickListener(container));
        // Each open stores a new dialog here, replacing any earlier one. The listeners read
        // progressDialog only on click, when it holds this dialog.
        container.progressDialog = DeviceEditFragment.createDialog(textEntryView, container.getActivity());
	}
}
