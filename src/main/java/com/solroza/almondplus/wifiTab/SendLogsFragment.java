/*
 * The fragment serves as its own click listener and its own UI-thread task. onCreateView wires
 * both buttons to onClick, and getCodes subscribes the fragment to command 7008. notify keeps only
 * replies of type 10 and posts run, and run reads the outcome from SendLogsResponse.success rather
 * than from the reply.
 */
package com.solroza.almondplus.wifiTab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.SendRequestTask;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.RouterRequest;
import com.solroza.almondplus.router.SendLogsResponse;
import com.solroza.almondplus.util.AppUtils;

/**
 * The "send logs" page of the router menu: the user describes the problem and the almond is asked
 * to send its logs with that message (SendLogs). The reply comes as 7008 with status 10.
 */
public final class SendLogsFragment extends BaseFragment implements View.OnClickListener, Runnable {

    /**
     * Set in onCreateView; onClick reads it, which is only possible once the view exists.
     */
    EditText messageField;

    @Override
    public final int[] getCodes() {
        return new int[]{7008};
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the one-line edit dialog layout, so the buttons keep that layout's ids and only
        // their labels change.
        View view = inflater.inflate(R.layout.alert_dialog_one_line_edit, container, false);
        ((TextView) view.findViewById(R.id.titleLabel)).setText(2131231243);
        messageField = (EditText) view.findViewById(R.id.editText);
        TextView send = (TextView) view.findViewById(R.id.saveFixedTextView);
        send.setText(R.string.send_txt);
        send.setOnClickListener(this);
        TextView cancel = (TextView) view.findViewById(R.id.cancelFixedTextView);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Both buttons hide the keyboard before anything else.
        AppUtils.hideKeyboard(getActivity());
        if (view.getId() == R.id.saveFixedTextView) {
            // The text goes out as typed, empty included; the progress dialog stays open until run
            // closes it.
            new SendRequestTask().execute(new RouterRequest("SendLogs", messageField.getText().toString(), null));
            AlmondPlusActivity.showProgressDialog(getString(R.string.operation_in_progress_text), null, 0);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public final void notify(int command, CloudRequest data) {
        // Type 10 separates the SendLogs reply from other 7008 replies. A detached fragment has no
        // activity, so the reply is dropped.
        if (command == 7008 && data != null && data.getType() == 10 && getActivity() != null) {
            getActivity().runOnUiThread(this);
        }
    }

    /**
     * Shows the result of the SendLogs reply; on success the page closes.
     */
    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        // The flag is static, so it holds whatever the last parsed SendLogs reply set.
        if (SendLogsResponse.success) {
            AppUtils.showToast(getString(R.string.msg_save_success), getActivity());
            getFragmentManager().popBackStack();
        } else {
            AppUtils.showToast(getString(R.string.alaram_msg_cant_send_request), getActivity());
        }
    }
}
