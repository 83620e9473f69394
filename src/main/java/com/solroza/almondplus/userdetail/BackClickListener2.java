/*
 * Sends the back button on the user detail screen to UserDetailFragment.cancel, which returns to
 * the sensor list.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
  final UserDetailFragment fragment;

  BackClickListener2(UserDetailFragment userDetailFragment) {
    this.fragment = userDetailFragment;
  }

  public final void onClick(View v) {
    fragment.cancel();
  }
}
