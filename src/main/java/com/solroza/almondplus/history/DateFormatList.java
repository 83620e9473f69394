package com.solroza.almondplus.history;

import java.util.ArrayList;

/**
 * Date patterns tried in order when normalizing a date, stored in formatPatterns
 *
 */
final class DateFormatList extends ArrayList
{
    /**
     * Insertion order is match priority. Because parsing needs only a prefix, shorter patterns
     * listed first take precedence.
     */
    DateFormatList()
    {
        add("dd MMMM");
        add("MMMM dd");
        add("MMMM dd yyyy");
        add("dd MMMM yyyy");
        add("dd MMM yyyy");
        add("MMMM yyyy");
        add("MMMM");
        add("dd-MM-yyyy");
        add("yyyy");
    }
}
