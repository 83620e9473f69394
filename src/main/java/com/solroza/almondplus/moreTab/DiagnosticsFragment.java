/*
 * Diagnostics screen. It hides the footer and tab host, shows a connected or an alert layout
 * according to ConnectionManager.connectionType, and fills a notice with a model name taken from
 * CurrentAlmond.firmwareVersion. A tap on the alert layout starts notification registration, and a
 * tap on the connected layout starts a diagnostics run. Both taps open a progress dialog through
 * showProgressDialog, which keeps its handle in sessionHandle. As a CloudListener the fragment
 * registers code 282. notify dismisses that dialog and posts a RegistrationReporter to the UI
 * thread.
 */
package com.solroza.almondplus.moreTab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseFragment;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public final class DiagnosticsFragment extends BaseFragment implements CloudListener {
	
    private LinearLayout connectedLayout;
    private LinearLayout disconnectedLayout;
    
    FragmentTabHost tabHost;
    
	/**
	 * This is the log tag for this screen. Both click listeners also log under it.
	 */
	String logTag = "DiagnosticsReq";
      
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_diagnostics, null);
        if (getActivity() != null) {
        	getActivity().findViewById(R.id.footer).setVisibility(View.GONE);
        }
        // The cast requires getActivity() to be an AlmondPlusActivity; any other host throws
        // ClassCastException.
        tabHost = ((AlmondPlusActivity) getActivity()).tabHost;
        tabHost.setVisibility(View.GONE);

        ImageView backImageView = (ImageView) view.findViewById(R.id.backImageView);
		connectedLayout = (LinearLayout) view.findViewById(R.id.loggedInLayout);
        disconnectedLayout = (LinearLayout) view.findViewById(R.id.alertLayout);
        // A value of 1 shows the connected layout and 0 shows the alert layout. Any other value
        // hides both.
        connectedLayout.setVisibility(ConnectionManager.connectionType == 1 ? 
        		View.VISIBLE : View.GONE );
        disconnectedLayout.setVisibility(ConnectionManager.connectionType == 0 ? 
        		View.VISIBLE : View.GONE);
        
        NKTextView registrationMessageNotice = (NKTextView) view.findViewById(R.id.gcmMessageNotice);
        String almondModel = "";
        // The checks run in order, so a version that contains both "AL2" and "AL3" gives "Almond
        // 2". A blank or unmatched version leaves the name empty.
        if (!StringUtils.isBlank(CurrentAlmond.firmwareVersion)) 
        {
            if (CurrentAlmond.firmwareVersion.contains("AL2"))
            	almondModel = "Almond 2";
            else if (CurrentAlmond.firmwareVersion.contains("AL3"))
            	almondModel = "Almond 3";
            else if (CurrentAlmond.firmwareVersion.contains("AP2"))
            	almondModel = "Almond +";
            else if (CurrentAlmond.firmwareVersion.contains("A3S"))
            	almondModel = "Almond 3S";
        }
        // almondModel is the single format argument to the DIAGNOSTICS_MESSAGE string, so it is
        // empty when no model matched.
        registrationMessageNotice.setText(String.format(getContext().getResources().getString(R.string.DIAGNOSTICS_MESSAGE), almondModel));
        // The notice follows the same rule as the alert layout: it is visible only for
        // connectionType 0.
        view.findViewById(R.id.gcmMessageNotice).setVisibility(ConnectionManager.connectionType == 0 ? 
        		View.VISIBLE : View.GONE);
        disconnectedLayout.setOnClickListener(new GcmRegistrationClickListener(this));
        connectedLayout.setOnClickListener(new DiagnosticsUploadClickListener(this));
        // The back image uses ReloadDiagnosticsClickListener, which calls getFragmentManager().popBackStack(), the same call
        // cancel makes.
        backImageView.setOnClickListener(new ReloadDiagnosticsClickListener(this));
        
        return view;
    }
    
    @Override
    public final void cancel() {
        getFragmentManager().popBackStack();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tabHost was assigned in onCreateView, which always runs before this.
        tabHost.setVisibility(View.GONE);
    }
    
    @Override
    public final void onResume() {
    	super.onResume();
		// The tab host and footer are hidden again on each resume, so they stay hidden after
		// returning from another screen.
		this.tabHost.setVisibility(View.GONE);
		if (getActivity() != null) {
        	getActivity().findViewById(R.id.footer).setVisibility(View.GONE);
        }
    }
    
	@Override
	public final int[] getCodes() {
		// 282 is the only code requested, and it matches the only branch in notify.
		return new int[] {282};
	}

	@Override
	public final void notify(int commandType, CloudRequest response) {
		if (commandType == 282) {
			// This closes the dialog whose handle showProgressDialog stored in sessionHandle.
			AlmondProgressDialog.dismissProgress(sessionHandle);
			// The cast requires the response to be a BaseMessage. Any other CloudRequest type
			// throws ClassCastException.
			BaseMessage message = (BaseMessage) response;
			boolean status = message.isSuccess();
			Logger.e(logTag, "got response : "+ message.isSuccess() + " reason : " + message.getReason());
			// The success flag and message are captured here, and the UI work runs through
			// runOnUiThread. getActivity() must still be non-null when the response arrives.
			getActivity().runOnUiThread(new RegistrationReporter(this, status, message));
		}
		// Every code, handled here or not, is also passed on to the superclass.
		super.notify(commandType, response);
	}
	
	final void showProgressDialog(Context context, String message) {
        // The handle is cleared first, so showProgress receives null and the handle it returns
        // replaces any earlier one.
        sessionHandle = null;
        sessionHandle = AlmondProgressDialog.showProgress(context, message, null, sessionHandle, 0);
    }
}
