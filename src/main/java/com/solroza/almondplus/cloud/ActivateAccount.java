/*
 * Screen that offers to resend the account activation link for the email passed in the launching
 * intent, or to go on to the login screen. Cloud results arrive through notify and connection
 * status changes through onConnectionStatusChanged, and both are turned into Messages posted to
 * one handler, so the UI work runs on that handler's looper. Resending first asks
 * ConnectionManager for a cloud connection, and the request itself is built in onReconnect, which
 * this class calls directly only when the cloud link is already up.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivateAccount extends BaseActivity{

	/**
	 * Only code 11 is declared, which is the same code the resend request is sent with in
	 * onReconnect.
	 */
	private static final int[] supportedCodes = new int[] { 11};
	
	
	@Override
	public final int[] getCodes() {
		return supportedCodes;
	}

	@Override
	public final void onConnectionStatusChanged(int status) {

		// Status changes use what 0 and carry the int status, boxed, as the message object, so the
		// handler can tell them apart from typed cloud results.
		Message obj = new Message();
		obj.obj = status;
		obj.what = 0;
		handler.sendMessage(obj);

	}
	
	protected Handler handler = new ActivateAccountHandler(this);

	@Override
	public final void notify(int type, CloudRequest obj) {
		Message msg = new Message();

		msg.obj = obj;
		msg.what = type;

		handler.sendMessage(msg);
	}
	
	public void onLogin(View view) {
		Intent intent = new Intent(ActivateAccount.this, CloudLogin.class);
		startActivity(intent);
			
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void onResendLink(View view) {
		
		// connect(0) returns true only when the cloud connection (type 0) already has status 1;
		// otherwise it starts connecting and returns false, and nothing is sent from here.
		isPaused = ConnectionManager.connect(0);
		if (isPaused) {
			onReconnect();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getActionBar() != null){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		

		setContentView(R.layout.activityactivateaccount);

		TextView clickToLoginTV = (TextView) findViewById(R.id.clickToLoginTV);
		clickToLoginTV.setText(Html.fromHtml(getResources().getString(R.string.account_set_off_login)));

		String title = getResources().getString(R.string.login_btnTV);
		AppUtils.setActionBar(this, title);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected final void onReconnect() {
		
		Map <String,String> dataMap =new HashMap<>();
		// Takes the "email" extra of the launching intent; if the launcher gave none, the map
		// holds null for emailID.
		dataMap.put("emailID", getIntent().getStringExtra("email"));
		
		showProgress(getResources().getString(R.string.pleasewait));
		
		CloudRequestSender emailAuthenticationRequestSender = new CloudRequestSender(this, "https://utils.homehub.example/ResendActivationLink", dataMap,11);

		emailAuthenticationRequestSender.send();
		
	}

}
