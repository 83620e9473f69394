/*
 * Wraps a ProgressDialog whose layout is replaced by an inflated custom view, so one object can
 * carry a message, HTML text, an icon and action or option buttons. Callers fill contentView
 * through the setters first and then call show, which attaches that view. Adding any button or the
 * error style makes the dialog non-cancelable. A button given no listener falls back to this
 * object's onClick, which dismisses the dialog.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

/**
 * Action Dialog
 * <p/>
 * A ActionDialog that displays the content using an progress Dialog.
 */
public final class ActionDialog implements OnClickListener {
    public ProgressDialog progressDialog;
    public View contentView;
    Activity activity;
    ActionDialog self;

    public ActionDialog(Activity activity) {
        this.activity = activity;
        self = this;
        progressDialog = new ProgressDialog(activity);
        // Clearing both flags lets the dialog window take input focus and work with the soft
        // keyboard.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        progressDialog.setCancelable(true);
        // Inflated with no parent; it is attached only when show sets it as the dialog content.
        contentView = activity.getLayoutInflater().inflate(
                R.layout.activity_action_dialog, null);
    }

    public final void setMessage(final String message) {
        final NKTextView texTview = (NKTextView) contentView
                .findViewById(R.id.label);
        texTview.setVisibility(View.VISIBLE);
        texTview.setText(message);
    }

    public final void setIcon(final int resourceId) {
        final ImageView v = (ImageView) contentView
                .findViewById(R.id.icon);
        v.setVisibility(View.VISIBLE);
        try {
            // A missing resource is swallowed, leaving the icon view visible with whatever
            // drawable it already had.
            v.setImageDrawable(activity.getResources().getDrawable(resourceId));
        } catch (Resources.NotFoundException e) {
        }
    }

    public final void setActionButton(final String label, boolean shouldDismiss,
                                      final OnClickListener listener) {

        // shouldDismiss only chooses which layout's button is used and hides the other layout. A
        // click dismisses the dialog only when listener is null, because only then is this object
        // installed as the handler.
        progressDialog.setCancelable(false);
        NKTextView parent;
        if (shouldDismiss) {
            parent = (NKTextView) contentView
                    .findViewById(R.id.okButton2);
            contentView.findViewById(R.id.buttonLayout)
                    .setVisibility(View.GONE);
        } else {
            parent = (NKTextView) contentView
                    .findViewById(R.id.okButton);
            contentView.findViewById(R.id.buttonLayout2)
                    .setVisibility(View.GONE);
        }
        parent.setVisibility(View.VISIBLE);
        parent.setText(label);
        if (listener != null) {
            parent.setOnClickListener(listener);
        } else {
            parent.setOnClickListener(self);
        }
    }

    public final void setOptionButton(final String label, boolean shouldDismiss,
                                      final OnClickListener listener) {

        progressDialog.setCancelable(false);
        NKTextView parent;
        // Unlike setActionButton, neither button layout is hidden here.
        if (shouldDismiss) {
            parent = (NKTextView) contentView
                    .findViewById(R.id.optionButton2);
        } else {
            parent = (NKTextView) contentView
                    .findViewById(R.id.optionButton);
        }
        parent.setVisibility(View.VISIBLE);
        parent.setText(label);
        if (listener != null) {
            parent.setOnClickListener(listener);
        } else {
            parent.setOnClickListener(self);
        }
    }

    public final void setHtmlMessage(String html) {
        NKTextView message = (NKTextView) contentView
                .findViewById(R.id.Htmlmessage);
        message.setVisibility(View.VISIBLE);
        message.setText(Html.fromHtml(html));
    }

    public final void show() {
        // Shows the dialog only when the activity is not finishing, the dialog is not already
        // showing and AlmondPlusSDK.offline is true; otherwise the call does nothing.
        if (!activity.isFinishing() && !progressDialog.isShowing() && AlmondPlusSDK.offline) {
            progressDialog.show();
            // Set after show so the custom view replaces the layout the progress dialog installs
            // when it is first shown.
            progressDialog.setContentView(contentView);
        }
    }

    public final void dismiss() {
        // Calling this when the dialog is not showing does nothing.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public final void setErrorStyle() {
        progressDialog.setCancelable(false);
        // Only okButton is restyled, so the error colors apply to the button that setActionButton
        // uses when shouldDismiss is false.
        NKTextView parent = (NKTextView) contentView
                .findViewById(R.id.okButton);
        parent.setTextColor(activity.getResources().getColor(
                R.color.whitishish));
        parent.setBackgroundColor(activity.getResources().getColor(
                R.color.redish));
    }

    @Override
    public final void onClick(View v) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                self.dismiss();
            }
        }
    }

}
