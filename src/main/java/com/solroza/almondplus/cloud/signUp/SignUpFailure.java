/*
 * Offers next steps after sign-up finds an email already registered. The email from the "email"
 * extra is shown, and buttons open the password reset screen, the login screen, or the terms
 * screen to sign up again; the action bar home button acts as back.
 */
package com.solroza.almondplus.cloud.signUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.ResetPassword;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

public class SignUpFailure extends BaseActivity
{

	public void onForgotPassword(View v)
	{
		Intent status = new Intent(this, ResetPassword.class);
		// The extra is the label's current text as a CharSequence, so it is empty if onCreate
		// found no email.
		status.putExtra("email", ((TextView) findViewById(R.id.txt_email_exists)).getText());
		startActivity(status);
	}

	public void onLogin(View v)
	{
		Intent status = new Intent(this, CloudLogin.class);
		status.putExtra("email", ((TextView) findViewById(R.id.txt_email_exists)).getText());
		startActivity(status);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:

			super.onBackPressed();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onSignUp(View v)
	{
		Intent status = new Intent(this, TermsOfUse.class);
		startActivity(status);
		// This screen finishes, so leaving the terms screen does not return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.ui_signup_failure);
		String email = getIntent().getStringExtra("email");
		// A blank or missing extra leaves both the title and the label at their layout defaults.
		if(!StringUtils.isBlank(email)){
			AppUtils.setActionBar(this,getResources().getString(R.string.title_email_ID_exist));
			((TextView)findViewById(R.id.txt_email_exists)).setText(email);
		}
	}
}
