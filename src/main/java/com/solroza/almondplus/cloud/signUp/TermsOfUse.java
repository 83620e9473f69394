/*
 * Shows the terms of use from a bundled HTML page and routes the answer: accepting opens the
 * sign-up form and finishes this screen, and declining replaces the buttons with a decline page.
 * When the screen is started with isFromLocalAffiliation set, both back and the action bar home
 * button open LocalAffiliation with from=Login instead of plain back navigation.
 * AlmondPlusSDK.offline is true while the screen is in the foreground and is reset to false on
 * pause.
 */
package com.solroza.almondplus.cloud.signUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

public class TermsOfUse extends Activity
{
	boolean fromLocalAffiliation = false;

	public void onAccept(View v)
	{
		Intent status = new Intent(this, SignUp.class);
		startActivity(status);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Same branch as onBackPressed, so the home button and the back key behave alike.
			if (!fromLocalAffiliation){
				super.onBackPressed();
			}else{
				Intent intent = new Intent(TermsOfUse.this,LocalAffiliation.class);
				intent.putExtra("from","Login");
				startActivity(intent);
				fromLocalAffiliation=false;
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onReject(View v)
	{
		WebView web = (WebView) findViewById(R.id.privacy);
		web.loadUrl("file:///android_asset/Avenir/TOFDecline.html");
		// A wrap-content height with center gravity places the decline page in the middle of its
		// frame instead of filling it.
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		params.gravity = Gravity.CENTER;
		web.setLayoutParams(params); 
		findViewById(R.id.btnsLayout).setVisibility(View.GONE);
		findViewById(R.id.tvDeclinedMsg).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Defaults to false, so callers that omit the extra get ordinary back navigation.
		fromLocalAffiliation=getIntent().getBooleanExtra("isFromLocalAffiliation",false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.ui_terms_of_use);
		WebView web = (WebView) findViewById(R.id.privacy);
		web.loadUrl("file:///android_asset/Avenir/TermsOfUse.html");
		AppUtils.setActionBar(this,getResources().getString(R.string.title_terms_of_use));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.e("ForegoundCheck", "TermsOfUse : on pause" + AlmondPlusSDK.offline);
		// Paired with onResume: the flag is true only between the resume and the pause of this
		// screen.
		AlmondPlusSDK.offline = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("ForegoundCheck", "TermsOfUse : on resume" + AlmondPlusSDK.offline);
		AlmondPlusSDK.offline=true;
	}

	@Override
	public void onBackPressed() {
		if (!fromLocalAffiliation){
			super.onBackPressed();
		}else{
			Intent intent = new Intent(TermsOfUse.this,LocalAffiliation.class);
			intent.putExtra("from","Login");
			startActivity(intent);
			fromLocalAffiliation=false;
			finish();
		}
	}
}
