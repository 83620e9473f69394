/*
 * Splits text of the form name-suffix. name gets the text before the first '-', suffix the text up
 * to the next '-', and count the decimal value of the suffix's digits, skipping other characters.
 * For "Lamp-a1b2" that gives "Lamp", "a1b2" and 12.
 */
package com.solroza.almondplus.request;

import com.solroza.almondplus.util.StringUtils;

public final class NameCountParser {

    public String name = "";
    public String suffix = "";
    public int count = 0;

    public NameCountParser(String str) {
        parse(str);
    }

    private void parse(String name) {

        if (StringUtils.isBlank(name))
            return;

        int len = name.length();

        if (len <= 0)
            return;

        char[] str = name.toCharArray();
        char[] val = new char[len];
        char[] cnt = new char[len];

        int index = 0;
        int valCount = 0;
        int cntCount = 0;

        if (str[index] == 0)
            return;

        while (index < len) {

            // A NUL char also ends the name. Reaching the end without a separator returns before
            // name is set, so all three fields keep their defaults.
            if ((str[index] == 0) || (str[index] == '-'))
                break;
            else {
                val[valCount] = str[index];
                valCount++;
                index++;
            }

        }

        if (index == len)
            return;

        val[valCount] = 0;
        this.name = new String(val, 0, valCount);
        index++;
        // Stops at a second '-' or NUL, so "Lamp-1-x" gives suffix "1" and count 1.
        while (index < len) {

            if ((str[index] == 0) || (str[index] == '-'))
                break;
            else {
                cnt[cntCount] = str[index];

                if (Character.isDigit(str[index])) {
                    this.count *= 10;
                    this.count += ((str[index] - 48));
                }

                cntCount++;
                index++;
            }

        }

        cnt[cntCount] = 0;
        this.suffix = new String(cnt, 0, cntCount);

    }

}
