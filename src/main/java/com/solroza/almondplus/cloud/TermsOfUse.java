/*
 * Shows the terms of use, parsed from an HTML string resource, as the first step of sign-up.
 * Accepting starts SignUp. Rejecting swaps the text for rejectText centred in its frame, then
 * hides R.id.flag and shows R.id.reAccept. Nothing in this class restores the original text after
 * a rejection.
 */
package com.solroza.almondplus.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.UiUtils;

public class TermsOfUse extends Activity {

	public void onAccept(View v) {
		// This activity is not finished, so pressing back from SignUp returns to the terms.
		Intent myIntent = new Intent(this, SignUp.class);
		this.startActivity(myIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;

	}

	public void onReject(View v) {
		TextView termtextHeader = (TextView) this
				.findViewById(R.id.terms_text);
		// Html.fromHtml turns the markup in the resource into styled text.
		termtextHeader.setText(Html.fromHtml(this.getResources().getString(
				R.string.rejectText)));
		// to make text centre oriented

		FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The new FrameLayout parameters replace the view's old ones; full width with centre
		// gravity centres the shorter rejection text.
		temp.gravity = Gravity.CENTER;
		termtextHeader.setLayoutParams(temp);

		this.findViewById(R.id.flag).setVisibility(View.GONE);
		this.findViewById(R.id.reAccept).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.termsofuse);

		TextView termtext = (TextView) this
				.findViewById(R.id.terms_text);

		// The terms resource is parsed as HTML, so tags in it render as styling rather than
		// appearing as literal text.
		termtext.setText(Html.fromHtml(getResources()
				.getString(R.string.termOfUse)));
		UiUtils.setTitle(this, getResources()
				.getString(R.string.termsOfUseHeader));

	}
}
