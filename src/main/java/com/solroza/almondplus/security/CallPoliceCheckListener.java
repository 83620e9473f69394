/*
 * Keeps the contact form's call-police flag in step with its switch, so the save click reads the
 * switch's latest state from the fragment field.
 */
package com.solroza.almondplus.security;

import android.widget.CompoundButton;

final class CallPoliceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EmergencyContactFragment owner;

    CallPoliceCheckListener(EmergencyContactFragment localcontrols_contactform) {
        this.owner = localcontrols_contactform;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        owner.callPolice = flag;
    }
}
