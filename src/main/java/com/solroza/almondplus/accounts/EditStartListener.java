/*
 * Handles taps on the name field and restarts edit mode only when the status link shows the
 * settings_alerts_status text, which onNameEditClick sets after rejecting a name.
 */
package com.solroza.almondplus.accounts;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;

final class EditStartListener implements View.OnClickListener {
  final AccountView owner;

  EditStartListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View view) {
    AccountView accountview = owner;
    Logger.d("robin", "Accounts ------------startListner(View v)");
    View view1 = ViewHelper.findContainer(view);
    TextView textView = (TextView) view1.findViewById(R.id.account_detail_name_status);
    String text = accountview.getResources().getString(R.string.settings_alerts_status);
    // Any other link text leaves the tap with no effect.
    if (textView.getText().equals(text)) {
      Logger.d("robin", "Accounts ------------startListner(View v)-----went inside if");

      textView.setText(accountview.getResources().getString(R.string.account_detail_save_label));
      textView.setAlpha(1.0F);

      // The field stops taking clicks until onNameEditClick makes it clickable again.
      view.setClickable(false);
    }
  }
}
