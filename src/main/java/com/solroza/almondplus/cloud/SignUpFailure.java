/*
 * Shown after a failed sign-up, and offers a password reset, a login or a fresh sign-up. An email
 * passed in the "email" extra is shown in R.id.email and forwarded under the same key to
 * ResetPassword or CloudLogin. onSignUp restarts the flow at TermsOfUse.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.util.StringUtil;
import com.solroza.almondplus.util.UiUtils;

public class SignUpFailure extends BaseActivity {

	public void onForgotPassword(View v) {
		Intent myIntent = new Intent(this, ResetPassword.class);
		TextView tv = (TextView) findViewById(R.id.email);
		// The extra is stored through the CharSequence overload of putExtra, since getText returns
		// a CharSequence.
		myIntent.putExtra("email", tv.getText());
		this.startActivity(myIntent);

	}

	public void onLogin(View v) {
		Intent myIntent = new Intent(this, CloudLogin.class);
		TextView tv = (TextView) findViewById(R.id.email);

		myIntent.putExtra("email", tv.getText());
		this.startActivity(myIntent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button behaves like the back key instead of opening a parent screen.
				super.onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	public void onSignUp(View v) {
		Intent terms = new Intent(this, TermsOfUse.class);
		this.startActivity(terms);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.signup_failure);

		Intent intent = getIntent();
		String email = intent.getStringExtra("email");
		// The title and email text are set only for a non-blank extra; otherwise the layout's own
		// text stays.
		if (!StringUtil.isBlank(email)) {
			UiUtils.setTitle(this, getResources()
					.getString(R.string.signUpBtn));
			TextView emailText = (TextView) findViewById(R.id.email);
			emailText.setText(email);
		}
	}
}
