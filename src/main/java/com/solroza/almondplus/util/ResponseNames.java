/*
 * Lists four response command names in one public static array.
 */
package com.solroza.almondplus.util;

public final class ResponseNames {
	public static String[] responseNames = {
		"LogoutAllResponse",
		"ValidateAccountResponse",
		"ResetPasswordResponse",
		"SignupResponse"
	};
}
