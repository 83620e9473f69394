/*
 * Turns cloud almond-list JSON into Almond objects and merges it with
 * CloudCommandRouter.almondList, the shared list of known almonds. parseAlmondList and
 * updateAlmondList look each entry up by MAC with findAlmondByMac. When a match exists they reuse
 * that object, so updates land on instances other code already holds. parseAlmond always builds a
 * fresh object and never touches the shared list. updateAlmondList appends unknown MACs to the
 * shared list itself, while parseAlmondList only returns its result for the caller to install.
 */
package com.solroza.almondplus.model;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlmondListParser {

    /**
     * Returns almonds in the order of the Almond array, or an empty list when that key is absent.
     * Optional keys overwrite a field only when present, so a reused almond keeps its earlier
     * values for absent keys. AlmondName is always written and becomes "" when missing.
     */
    public static List parseAlmondList(JSONObject object) {
        Logger.d("devuser", "Entered the getAlmondPlusMACList list");
        List almondplusList = new ArrayList();
        if (object.has("Almond")) {
            JSONArray jsonArray = object.optJSONArray("Almond");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentJsonObject = jsonArray.optJSONObject(i);
                String mac = currentJsonObject.optString("AlmondMAC");
                Almond almondplus = findAlmondByMac(mac, CloudCommandRouter.almondList);
                if (almondplus == null) {
                    almondplus = new Almond();
                    almondplus.setMac(mac);
                }
                almondplus.setName(currentJsonObject.optString("AlmondName"));
                if (currentJsonObject.has("ProductType")) {
                    almondplus.productType = currentJsonObject.optString("ProductType");
                }
                if (currentJsonObject.has("FirmwareVersion")) {
                    almondplus.firmwareVersion = currentJsonObject.optString("FirmwareVersion");
                }
                if (currentJsonObject.has("Ownership")) {
                    almondplus.ownership = currentJsonObject.optString("Ownership");
                }
                if (currentJsonObject.has("Mode")) {
                    almondplus.setMode(ParseUtils.toInt(currentJsonObject.optString("Mode")));
                }
                if (currentJsonObject.has("Status")) {
                    // Status "1" in any letter case means online. Any other present value,
                    // including "0" or "", marks the almond offline.
                    almondplus.online = StringUtils.equalsIgnoreCaseNullSafe(currentJsonObject.optString("Status"), "1");
                }
                // cmsProvider is set before parsing, so it stays "SCSI" even when CMSDetails is
                // not an object. In that case the JSONException is only printed and cmsDetails
                // keeps its previous value. A successful parse also queues the image download.
                if (currentJsonObject.has("CMSDetails")) {
                    almondplus.cmsProvider = "SCSI";
                    try {
                        almondplus.cmsDetails = CmsDetails.parseCmsDetails(currentJsonObject.getJSONObject("CMSDetails"), mac);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                if (currentJsonObject.has("IP")) {
                    try {
                        almondplus.ip = currentJsonObject.getString("IP");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (currentJsonObject.has("Device")) {
                    try {
                        almondplus.device = currentJsonObject.getString("Device");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                almondplusList.add(almondplus);
            }


        }
        return almondplusList;
    }

    /**
     * Matches MACs case-insensitively, so "aa:bb" finds an almond stored as "AA:BB". When MACs
     * repeat, the first match in list order wins. A null list or no match gives null.
     */
    public static Almond findAlmondByMac(String mac, List almondList) {
        if (almondList != null) {
            for (Iterator almondIterator = almondList.iterator(); almondIterator.hasNext(); ) {
                Almond almond = (Almond) almondIterator.next();
                if (StringUtils.equalsIgnoreCaseNullSafe(mac, almond.getMac())) {
                    return almond;
                }
            }

        }
        return null;
    }

    /**
     * Applies affiliation data to the shared list in place. An unknown MAC gets a new Almond,
     * which is appended only after its users are filled in. An EmailID array adds secondary users.
     * OwnerEmailID is read only when EmailID is absent, so an entry carrying both keys sets no
     * owner email.
     */
    public static void updateAlmondList(JSONObject object) {
        Logger.d("devuser", "Entered the updateAlmondPlusMACList list");
        if (object.has("Almond")) {
            JSONArray almondArray = object.optJSONArray("Almond");
            int i = 0;
            while (i < almondArray.length()) {
                boolean isNew = false;
                JSONObject currentAlmond = almondArray.optJSONObject(i);
                String almondMac = currentAlmond.optString("AlmondMAC");

                Almond almond = (Almond) findAlmondByMac(almondMac, CloudCommandRouter.almondList);
                if (almond == null) {
                    almond = new Almond();
                    almond.setMac(almondMac);
                    isNew = true;
                }
                if (currentAlmond.has("EmailID")) {
                    JSONArray jsonEmailID = currentAlmond.optJSONArray("EmailID");
                    for (int j = 0; j < jsonEmailID.length(); j++) {
                        JSONObject jsonEmailObj = jsonEmailID.optJSONObject(j);
                        // Null elements of the EmailID array are skipped. A missing SecondaryEmail
                        // or UserID is stored as an empty string.
                        if (jsonEmailObj != null) {
                            almond.addSecondaryUser(jsonEmailObj.optString("SecondaryEmail"),
                                    jsonEmailObj.optString("UserID"));
                        }
                    }
                } else if (currentAlmond.has("OwnerEmailID")) {
                    almond.setOwnerEmail(currentAlmond.optString("OwnerEmailID"));
                }
                if (isNew) {

                    CloudCommandRouter.almondList.add(almond);
                }
                i++;
            }

        }
    }

    /**
     * Builds a new Almond from one almond record. Unlike parseAlmondList, absent keys give null
     * fields rather than "", and the mode is never set, so it stays 0.
     */
    public static Almond parseAlmond(JSONObject almondJson) {
        Almond almond;
        try {
            almond = new Almond();
            if (almondJson != null) {
                almond.setMac(almondJson.has("AlmondMAC") ? almondJson.optString("AlmondMAC") : null);
                almond.setName(almondJson.has("AlmondName") ? almondJson.optString("AlmondName") : null);
                almond.productType = almondJson.has("ProductType") ? almondJson.optString("ProductType") : null;
                almond.firmwareVersion = almondJson.has("FirmwareVersion") ? almondJson.optString("FirmwareVersion") : null;
                almond.ownership = almondJson.has("Ownership") ? almondJson.optString("Ownership") : null;
                // A missing Status counts as online. A present one counts as online when it is "1" or true.
                almond.online = !almondJson.has("Status") || almondJson.optBoolean("Status")
                        || StringUtils.equalsIgnoreCaseNullSafe(almondJson.optString("Status"), "1");
                // The owner email is read only when ownership is "S" in either case. Otherwise it
                // keeps its default "".
                if (StringUtils.equalsIgnoreCaseNullSafe(almond.ownership, "S")) {
                    almond.setOwnerEmail(almondJson.optString("OwnerEmailID"));
                }

            }
        } catch (NullPointerException nullPointerException) {
            // A NullPointerException from the steps above is logged and answered with an empty
            // Almond, so callers always receive a non-null object.
            Logger.d("AlmondListParser", "Either the json object or the almond might have been null " + nullPointerException);

            almond = new Almond();
        }

        return almond;
    }
}
