/*
 * Routes the contact form's header back button to the fragment's cancel, which hides the keyboard
 * and returns to the access list screen.
 */
package com.solroza.almondplus.security;

import android.view.View;

final class ContactBackClickListener implements android.view.View.OnClickListener {
    final EmergencyContactFragment owner;

    ContactBackClickListener(EmergencyContactFragment localcontrols_contactform) {
        this.owner = localcontrols_contactform;
    }

    @Override
    public final void onClick(View view) {
        owner.cancel();
    }
}
