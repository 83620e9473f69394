/*
 * Forwards invite button taps to onInviteMore2 on the card it was built with.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {
  final AccountView owner;

  InviteClickListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View v) {
    owner.onInviteMore2(v);
  }
}
