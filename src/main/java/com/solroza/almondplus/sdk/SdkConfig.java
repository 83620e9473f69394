/*
 * Holds app-wide connection settings that a static initializer sets when the class is first used:
 * a wildcard host pattern, a PEM certificate, the server host and an initially empty serverUrl.
 * Loading the class also points Analytics.trackerId at an XML resource and sets Logger.enabled to
 * false.
 */
package com.solroza.almondplus.sdk;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

public final class SdkConfig {
	public static String wildcardHost;

	public static String geoTrustRootCert;

	public static String serverHost;

	public static String serverUrl;

	static {
		SdkConfig.wildcardHost = "*.homehub.example";

		// PEM text with CRLF line breaks between its BEGIN and END markers; the lines must stay
		// intact for a PEM parser to read it.
		SdkConfig.geoTrustRootCert = "-----BEGIN CERTIFICATE-----\r\n"
				+ "MIIDVDCCAjygAwIBAgIDAjRWMA0GCSqGSIb3DQEBBQUAMEIxCzAJBgNVBAYTAlVT\r\n"
				+ "MRYwFAYDVQQKEw1HZW9UcnVzdCBJbmMuMRswGQYDVQQDExJHZW9UcnVzdCBHbG9i\r\n"
				+ "YWwgQ0EwHhcNMDIwNTIxMDQwMDAwWhcNMjIwNTIxMDQwMDAwWjBCMQswCQYDVQQG\r\n"
				+ "EwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEbMBkGA1UEAxMSR2VvVHJ1c3Qg\r\n"
				+ "R2xvYmFsIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2swYYzD9\r\n"
				+ "9BcjGlZ+W988bDjkcbd4kdS8odhM+KhDtgPpTSEHCIjaWC9mOSm9BXiLnTjoBbdq\r\n"
				+ "fnGk5sRgprDvgOSJKA+eJdbtg/OtppHHmMlCGDUUna2YRpIuT8rxh0PBFpVXLVDv\r\n"
				+ "iS2Aelet8u5fa9IAjbkU+BQVNdnARqN7csiRv8lVK83Qlz6cJmTM386DGXHKTubU\r\n"
				+ "1XupGc1V3sjs0l44U+VcT4wt/lAjNvxm5suOpDkZALeVAjmRCw7+OC7RHQWa9k0+\r\n"
				+ "bw8HHa8sHo9gOeL6NlMTOdReJivbPagUvTLrGAMoUgRx5aszPeE4uwc2hGKceeoW\r\n"
				+ "MPRfwCvocWvk+QIDAQABo1MwUTAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBTA\r\n"
				+ "ephojYn7qwVkDBF9qn1luMrMTjAfBgNVHSMEGDAWgBTAephojYn7qwVkDBF9qn1l\r\n"
				+ "uMrMTjANBgkqhkiG9w0BAQUFAAOCAQEANeMpauUvXVSOKVCUn5kaFOSPeCpilKIn\r\n"
				+ "Z57QzxpeR+nBsqTP3UEaBU6bS+5Kb1VSsyShNwrrZHYqLizz/Tt1kL/6cdjHPTfS\r\n"
				+ "tQWVYrmm3ok9Nns4d0iXrKYgjy6myQzCsplFAMfOEVEiIuCl6rYVSAlk6l5PdPcF\r\n"
				+ "PseKUgzbFbS9bZvlxrFUaKnjaZC2mqUPuLk/IH2uSrW4nOQdtqvmlKXBx4Ot2/Un\r\n"
				+ "hw4EbNX/3aBd7YdStysVAq45pmp06drE57xNNB6pXE0zX5IJL4hmXXeXxx12E6nV\r\n"
				+ "5fEWCRE11azbJHFwLJhWC9kXtNHjUStedejV0NxPNO3CBWaAocvmMw==\r\n"
				+ "-----END CERTIFICATE-----";

		SdkConfig.serverHost = "mobile.homehub.example";

		// AlmondPlusSDK.onCreate replaces this with the package versionName, so the empty value
		// only holds before that.
		SdkConfig.serverUrl = "";
		
		Analytics.trackerId = R.xml.global_tracker;
		
		// Because this runs in the static initializer, the setting takes effect from the first use
		// of SdkConfig, such as the serverUrl write in AlmondPlusSDK.onCreate.
		Logger.enabled = false;

	}
}
