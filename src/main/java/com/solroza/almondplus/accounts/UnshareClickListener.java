/*
 * Forwards a shared row's remove link tap to onRemove2, which reads that row's email.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class UnshareClickListener implements View.OnClickListener {
  final AccountView owner;

  UnshareClickListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View view) {
    owner.onRemove2(view);
  }
}
