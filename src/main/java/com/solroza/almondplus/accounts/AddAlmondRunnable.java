/*
 * Runs on the UI thread for command 85: treats the reply itself as an Almond and refreshes that
 * Almond's card as editable through Accounts.refreshAlmond.
 */
package com.solroza.almondplus.accounts;

import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.request.CloudRequest;

final class AddAlmondRunnable implements Runnable {
    final Accounts accounts;
    final CloudRequest response;

    AddAlmondRunnable(Accounts accounts, CloudRequest response) {
        this.accounts = accounts;
        this.response = response;
    }

    @Override
    public final void run() {
        Almond a = (Almond) response;
        accounts.refreshAlmond(a, true);
    }
}
