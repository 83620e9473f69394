/*
 * Forwards taps on the Edit/Save link to onNameEditClick on its card.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class NameEditClickListener implements View.OnClickListener {
  final AccountView owner;

  NameEditClickListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View v) {
    owner.onNameEditClick(v);
  }
}
