/*
 * Carries the outcome of a router reboot command as an integer flag on top of the shared router
 * response.
 */
package com.solroza.almondplus.router;

public final class RebootResponse extends RouterResponse {
    private int flag;

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flagValue) {
        flag = flagValue;
    }
}
