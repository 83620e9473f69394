/*
 * Holder for one history search query: the client and almond MACs, optional page key, today's date
 * and the type and value pair, plus error, extra and a count starting at "0".
 */
package com.solroza.almondplus.history;

public final class HistorySearchRequest {
    public String searchValue;
    public String searchType;
    public String clientMac;
    public String almondMac;
    public String pageKey;
    public String today;
    public String error = null;
    public String extra = null;
    public String count = "0";

    public HistorySearchRequest() {
    }

    /**
     * Argument order differs from field order: the almond MAC comes first, and the last argument
     * becomes searchValue.
     */
    public HistorySearchRequest(String almondMAc, String clientMac, String pageKey, String today, String searchType, String s) {
        this.clientMac = clientMac;
        this.almondMac = almondMAc;
        this.pageKey = pageKey;
        this.today = today;
        this.searchValue = s;
        this.searchType = searchType;
        error = null;
    }
}
