/*
 * Handles the editor's save tap. After checking that changes are allowed and that the rule is
 * complete, it records whether this is an add or an update and opens a name popup inside a
 * ProgressDialog. The popup's save button hands the name field, the hidden length label, the rule
 * and that status to NameSaveClickListener, and its cancel button goes to DismissDialogListener.
 */
package com.solroza.almondplus.rules;

import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;

final class SaveRuleClickListener implements View.OnClickListener {
    final RuleEditFragment owner;

    SaveRuleClickListener(RuleEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Saving is allowed only when Dashboard.isModeRestricted() returns true; otherwise the
        // Not_allowed alert is shown and nothing else happens.
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showAlertDialog(this.owner.getContext(), this.owner.getResources().getString(R.string.Not_allowed), true);
            return;
        }

        // while isRuleIncomplete() is true, the click is ignored.
        if (owner.isRuleIncomplete()) {
            return;
        }

        // id 0 marks a new rule; pendingText later picks the success message in
        // RuleSaveResultRunnable.
        owner.pendingText = owner.rule.kind == 0 ? "AddRule" : "UpdateRule";

        final RuleEditFragment ruleEditor = owner;
        final ScheduleConfig rule = owner.rule;
        final String status = owner.pendingText;
        View view = ruleEditor.getActivity().getLayoutInflater().inflate(R.layout.rule_name_popup_layout, null, false);
        android.widget.TextView title = (android.widget.TextView) view.findViewById(R.id.title);
        title.setText(ruleEditor.getResources().getString(R.string.Give_this_rule_a_name));
        final EditText nameText = (EditText) view.findViewById(R.id.activity_edittext);
        nameText.setHintTextColor(ruleEditor.getResources().getColor(R.color.gray_text));
        // An existing rule's label is filled in; a new rule (kind 0) starts with an empty field.
        nameText.setText((rule.kind != 0 ? rule.label : ""));
        // MaxLengthWatcher only warns at 32 characters and does not stop further typing.
        nameText.addTextChangedListener(new MaxLengthWatcher(ruleEditor));
        view.findViewById(R.id.devicespinner).setVisibility(View.GONE);

        final NKTextView name_max_length = (NKTextView) view.findViewById(R.id.rule_name_max_length);
        // The max-length label starts hidden and is handed to NameSaveClickListener together with
        // the field.
        name_max_length.setVisibility(View.GONE);
        final android.widget.TextView save = (android.widget.TextView) view.findViewById(R.id.save_popup);
        save.setText(ruleEditor.getResources().getString(R.string.save_dialogue));
        save.setTextColor(ruleEditor.getResources().getColor(R.color.white));
        save.setBackgroundColor(ruleEditor.getResources().getColor(R.color.action_bar_divider));
        save.setOnClickListener(new NameSaveClickListener(ruleEditor, nameText, name_max_length, rule, status));
        final android.widget.TextView cancel = (android.widget.TextView) view.findViewById(R.id.cancel_popup);
        cancel.setText(ruleEditor.getResources().getString(R.string.cancel_dialogue));
        cancel.setBackgroundColor(ruleEditor.getResources().getColor(R.color.action_bar_divider));
        cancel.setTextColor(ruleEditor.getResources().getColor(R.color.white));
        cancel.setOnClickListener(new DismissDialogListener(ruleEditor));

        // A ProgressDialog serves as the popup's window. It is shown before setContentView because
        // the dialog sets its own progress layout when it is first created, which would otherwise
        // replace the popup view.
        ruleEditor.progressDialog = new android.app.ProgressDialog(ruleEditor.getActivity());
        ruleEditor.progressDialog.show();
        // Clearing these window flags lets the dialog take focus and bring up the soft keyboard
        // for the name field.
        ruleEditor.progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ruleEditor.progressDialog.setContentView(view);
        // Cancelable, so the back key closes the popup.
        ruleEditor.progressDialog.setCancelable(true);
        if (!ruleEditor.getActivity().isFinishing() && !ruleEditor.progressDialog.isShowing() && AlmondPlusSDK.offline) {
            ruleEditor.progressDialog.show();
        }

        HelperUtils.showKeyboardDelayed(nameText);
    }
}
