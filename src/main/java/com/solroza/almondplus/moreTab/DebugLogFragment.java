/*
 * Full-screen debug log screen. It hides the tab host and footer, reads the private DebugLogs file
 * into a text view, and wires the back, clear, reload and change-cloud-IP buttons to listeners
 * that hold this fragment. Those listeners reach back through the package-visible context,
 * progressDialog and updateLogText.
 */
package com.solroza.almondplus.moreTab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public final class DebugLogFragment extends BaseFragment {

    View rootView;
    /**
     * This is the host activity, set in onAttach. The file read and every listener toast need it.
     */
    Context context;
    private NKTextView logText;
    private FragmentTabHost tabHost;
    
    /**
     * This stays null until ShowCloudIpDialogClickListener stores its dialog here. The dialog's
     * save and cancel buttons dismiss it.
     */
    ProgressDialog progressDialog = null; 
    
    @Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
    
    @Override
	public final void onResume() {
		super.onResume();
		// The cast requires getActivity() to be an AlmondPlusActivity; any other host throws
		// ClassCastException.
		this.tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
		// The tab host is hidden again on every resume, so it stays hidden when the user comes
		// back to this screen.
		this.tabHost.setVisibility(View.GONE);
	}
    
    @Override
    public final void cancel() {
        // The keyboard is closed before the pop, so it does not stay open over the previous
        // screen.
        AppUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is hidden only when getActivity() is non-null.
        if (getActivity() != null) {
        	getActivity().findViewById(R.id.footer).setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_diagnostics, container, false);
        rootView.findViewById(R.id.backButton).setOnClickListener(new HideKeyboardClickListener(this));
        rootView.findViewById(R.id.clearLogsButton).setOnClickListener(new ClearLogsClickListener(this));
        rootView.findViewById(R.id.reloadLogsButton).setOnClickListener(new ReloadLogsClickListener(this));
        rootView.findViewById(R.id.changeCloudIpButton).setOnClickListener(new ShowCloudIpDialogClickListener(this));

        logText = (NKTextView) rootView.findViewById(R.id.logText);
        // The text is filled before the view is returned, so logText has to be assigned first.
        updateLogText();
        return rootView;
    }
    
    /**
     * The whole file is reread on every call. ClearLogsClickListener and ReloadLogsClickListener
     * both call this to redraw.
     */
    final void updateLogText() {
        String text = readDebugLog();
        logText.setText(text);
    }
    
    private String readDebugLog() {
        String content = "";
        FileInputStream inputStream;
        try {
            inputStream = context.openFileInput("DebugLogs");
            BufferedInputStream bfin = new BufferedInputStream(inputStream);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();

            // Bytes are copied one at a time while available() reports more. The whole buffer is
            // then decoded as UTF-8 in one pass, so a multi-byte character is never split.
            while (bfin.available() != 0) {
                int c = bfin.read();
                sb.write(c);
            }

            bfin.close();
            inputStream.close();

            content = sb.toString("UTF-8");
        } catch (Exception e) {

        }

        // On any exception, such as no DebugLogs file yet, content stays "" and the view shows
        // nothing.
        return content;
    }
}
