/*
 * Ignores image download failures, so the CmsDetails imagePath stays null.
 */
package com.solroza.almondplus.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CmsImageErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError volleyError) {

    }
}
