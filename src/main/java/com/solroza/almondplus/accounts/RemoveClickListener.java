/*
 * Forwards card-level remove link taps to onRemove2, which reads the link's tag.
 */
package com.solroza.almondplus.accounts;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
  final AccountView owner;

  RemoveClickListener(AccountView accountView) {
    owner = accountView;
  }

  @Override
  public final void onClick(View view) {
    owner.onRemove2(view);
  }
}
