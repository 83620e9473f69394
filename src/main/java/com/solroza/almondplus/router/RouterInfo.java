/*
 * Holds a router summary parsed from a cloud response in public fields that the parser fills in
 * directly, including the router password, which is kept encrypted as bytes until decryptPassword
 * is called.
 */
package com.solroza.almondplus.router;

import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.request.AesCipher;
import com.solroza.almondplus.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class RouterInfo extends RouterResponse {
    public String login;
    public byte[] passwordBytes;
    public String tempPassword;
    public String routerUptime;
    public int appId;
    public int uptime;
    public List<SlaveInfo> slaves = new ArrayList<>();
    public String mac = null;
    public String firmwareVersion;
    public List wirelessSettings;
    public String url =  "";
    public String mode;
    public String wanIp = "";
    public String location;

    /**
     * Decrypts passwordBytes with AesCipher, using the given Almond MAC as the key and the integer
     * uptime as a decimal string; if anything throws, it logs the error and returns null.
     */
    public final String decryptPassword(String almondMac) {
        String result = null;
        try {
            result = AesCipher.decryptWithKey(passwordBytes, almondMac, String.valueOf(uptime));
        } catch (Exception e) {
            Logger.e("LoginInfoPasswordDecrypt", e.toString());
        }
        return result;
    }
}
