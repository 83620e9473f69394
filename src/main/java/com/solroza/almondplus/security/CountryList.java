/*
 * A raw ArrayList prefilled with four country names in display order, built with a reference to
 * the home security fragment.
 */
package com.solroza.almondplus.security;

import java.util.ArrayList;

final class CountryList extends ArrayList {
    final HomeSecurityFragment homeSecurityFragment;

    CountryList(HomeSecurityFragment fragment) {
        homeSecurityFragment = fragment;
        add("Australia");
        add("United States");
        add("New Zealand");
        add("Rest of the World");
    }
}
