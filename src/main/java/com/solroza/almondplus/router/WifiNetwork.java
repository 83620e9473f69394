package com.solroza.almondplus.router;

/**
 * One wireless network of a router. band is "2G", "5G", "Guest2G" or "Guest5G". enabled stays
 * null until a reply sets it.
 */
public final class WifiNetwork {
    final RouterInfo routerInfo;
    public String band;
    public String name;
    public String ssid;
    public String password;
    public String encryptedPassword;
    public String passwordSalt;
    public Boolean enabled;
    public boolean securityEnabled;
    public String security;
    public String securityType;
    public String encryptionType;
    public String wepKey;
    public String wirelessMode;
    public String countryRegion;
    public int channel;
    public String mac;
    public String hidden;

    public WifiNetwork(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }
}
