/*
 * Serializable holder for one history load: ordered entries, a count, and the almond and client
 * MACs.
 */
package com.solroza.almondplus.history;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class HistoryResult implements Serializable
{
    public LinkedHashMap entries;
    public int count;
    public String almondMac;
    public String clientMac;
}
