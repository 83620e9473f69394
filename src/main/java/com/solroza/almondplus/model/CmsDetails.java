/*
 * Holds an almond's CMS billing details: currency, code, Stripe key, subscription plans and the
 * local path of its image. parseCmsDetails fills these from JSON and queues a Volley image
 * download on the shared RequestQueueManager queue. When the image arrives, CmsImageListener calls
 * saveImage, which writes a PNG to app-private storage and puts its path in imagePath. So
 * imagePath stays null until the download finishes, and stays null if it fails.
 */
package com.solroza.almondplus.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.sdk.RequestQueueManager;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CmsDetails {
    public String code;
    public String currency;
    public String stripeKey;
    public String imagePath;
    public PlanEntry[] plans;

   /**
    * The strings start empty and imagePath starts null. plans stays null unless a Plans value is
    * parsed.
    */
   public CmsDetails() {
        this.imagePath = null;
        this.currency = "";
        this.code = "";
        this.stripeKey = "";
    }

    public static CmsDetails parseCmsDetails(JSONObject cmsDetailJsonobj, String almondMac) {

        CmsDetails cmsDetails = new CmsDetails();
        Logger.d("CMSDetails", "cmsdetails : Image Url : " + cmsDetailJsonobj.optString("Image"));
        String imageUrl = cmsDetailJsonobj.optString("Image");
        if (!StringUtils.isBlank(imageUrl)) {
            // A maximum width and height of 0 ask Volley for the full-size image. The listener
            // writes into this same CmsDetails object later, after this method has returned.
            RequestQueueManager.getInstance().add(new ImageRequest(imageUrl, new CmsImageListener(cmsDetails, almondMac), 0, 0, null, new CmsImageErrorListener()));

        }

        cmsDetails.currency = cmsDetailJsonobj.optString("Currency");
        cmsDetails.code = cmsDetailJsonobj.optString("Code");
        cmsDetails.stripeKey = cmsDetailJsonobj.optString("StripeKey");
        try {
            // Plans is read as text and reparsed, so both a JSON array and a string holding array
            // text work. A JSONException part way through stops the loop and is only printed;
            // plans keeps its full length, with null in the slots never reached.
            if (!StringUtils.isBlank(cmsDetailJsonobj.optString("Plans"))) {
                JSONArray jsontArray = new JSONArray(cmsDetailJsonobj.optString("Plans"));


                cmsDetails.plans = new PlanEntry[jsontArray.length()];
                Logger.d("CMSDetails", "Plans details : " + jsontArray.toString());
                for (int i = 0; i < jsontArray.length(); i++) {
                    JSONObject jsonObject = jsontArray.getJSONObject(i);
                    cmsDetails.plans[i] = new PlanEntry();
                    cmsDetails.plans[i].planId = jsonObject.optString("PlanName");
                    cmsDetails.plans[i].planDescription = jsonObject.optString("PlanDescription");
                    JSONArray array = jsonObject.optJSONArray("SolrozaService");
                    cmsDetails.plans[i].services = buildServiceSuffix(array);
                    cmsDetails.plans[i].period = jsonObject.optString("typeOfPlan");
                    cmsDetails.plans[i].cmsService = jsonObject.optString("CMSService");
                    cmsDetails.plans[i].planAmount = jsonObject.optString("PlanAmount");


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return cmsDetails;
    }

    /**
     * Joins one tag per element with "_": an element containing "Pro" adds CMS, and one containing
     * "IoT" adds IoT. For example, ["Pro Monitor", "IoT Guard"] gives "CMS_IoT". A null or empty
     * array gives "".
     */
    private static String buildServiceSuffix(JSONArray arr) {
        String planName = "";
        if (arr != null) {

            for (int i = 0; i < arr.length(); i++) {
                try {
                    if (!StringUtils.isBlank(planName)) {
                        planName += "_";
                    }
                    if (arr.getString(i).contains("Pro"))
                        planName += "CMS";
                    if (arr.getString(i).contains("IoT"))
                        planName += "IoT";
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return planName;
    }

    /**
     * Saves the image as <almondMac>.png in the app-private AlmondImages directory, replacing any
     * earlier file of that name. It returns the absolute path, or null on any failure.
     */
    static String saveImage(Bitmap bitmap, String almondMac) {
        /*
         * Store image inside the folder
         */
        ContextWrapper cw = new ContextWrapper(AlmondPlusSDK.getAppContext());
        File directory = cw.getDir("AlmondImages", Context.MODE_PRIVATE);

        File mypath = new File(directory, almondMac + ".png");
        try {
            // A MAC whose canonical path leaves the directory, such as one containing "../",
            // returns null before anything is written.
            String basePath = directory.getCanonicalPath() + File.separator;
            if (!mypath.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream when writing failed before the explicit close. After a successful
            // write, this second close has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return mypath.getAbsolutePath();

    }

}
