/*
 * Opens the new-user form for the user shown on the detail screen. The form replaces the detail
 * fragment inside its parent container, and it is seeded with the user name and list position.
 */
package com.solroza.almondplus.userdetail;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.container.ContainerFragment;

final class AddUserClickListener implements View.OnClickListener {
  final UserDetailFragment userFragment;
  AddUserClickListener(UserDetailFragment userDetailFragment) {
    this.userFragment = userDetailFragment;
  }

  public final void onClick(View v) {
    NewUserFragment fragment=new NewUserFragment();
    Bundle args=new Bundle();
    args.putString("Name", userFragment.userName);
    args.putInt("position", userFragment.position3);
    // The form reads this flag, so it receives false here rather than having the key missing.
    args.putBoolean("AddUser",false);
    fragment.setArguments(args);
    // The cast needs the detail fragment to be hosted by a ContainerFragment, or it throws
    // ClassCastException.
    ContainerFragment parent=(ContainerFragment)userFragment.getParentFragment();
    parent.switchFragment(fragment, true);
  }
}
