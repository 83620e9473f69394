/*
 * Map from a phone icon drawable id to a support phone number, holding the SpecificHelp that built
 * it.
 */
package com.solroza.almondplus.helpScreens;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class SupportPhoneMap extends LinkedHashMap
{
	final SpecificHelp help;

    SupportPhoneMap(SpecificHelp specificHelp)
    {
        super();
        this.help = specificHelp;
        this.put(R.drawable.v_icon_phone, "(US,CA) +1-555-010-0100");
    }
}
