package com.solroza.almondplus.model;

import com.android.volley.aa;
import com.android.volley.u;

final class CmsImageErrorListener implements u {

    /**
     * Does nothing, so imagePath on the CmsDetails is never set here.
     */
    @Override
    public final void a(aa volleyError) {

    }
}
