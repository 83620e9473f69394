/*
 * String helpers for escaping quotes in XML text, comparing possibly-null strings, array
 * membership and blank checks.
 */
package com.solroza.almondplus.util;

public final class StringUtils {

	/**
	 * Copies the text unchanged except each run between a '>' and the next '<'. Inside that run,
	 * double and single quotes become &quot; and &apos;. For example, "<a>it's</a>" gives
	 * "<a>it&apos;s</a>".
	 */
	public static String escapeXmlText(String data) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);

			if (ch == '>') {
				result.append('>');
				
				StringBuilder attribValue = new StringBuilder();
				// Skips past the '>'; the inner loop stops on the '<', which is appended here and
				// then passed over by the outer loop's increment, while a run reaching the end
				// appends nothing more.
				i++;
				while (i < data.length() && data.charAt(i) != '<') {
					attribValue.append(data.charAt(i));
					i++;
				}
				result.append(escapeXmlAttribute(attribValue.toString()));
				if (i < data.length()) {
					result.append('<');
				}
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}
	
	private static String escapeXmlAttribute(String data) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);

			String replacement;
			switch (ch) {
			case '\"':
				replacement = "&quot;";
				break;
			case '\'':
				replacement = "&apos;";
				break;
			default:
				replacement = String.valueOf(ch);
			}
			result.append(replacement);
		}
		return new String(result);
	}

	public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
		// && binds tighter than ||: two nulls compare equal, one null compares unequal, otherwise
		// the case-insensitive comparison decides.
		return a == null && b == null || (a != null && b != null) && a.equalsIgnoreCase(b);
	}

	public static boolean equalsNullSafe(String a, String b) {
		return a == null && b == null || (a != null && b != null) && a.equals(b);
	}

	public static boolean containsString(String[] cmndTypes, String commandType) {
		boolean ret = false;
		for (String string : cmndTypes) {
			// commandType must be non-null; null elements in the array are allowed and simply do
			// not match.
			if (commandType.equals(string)) {
				ret = true;
				Logger.e("String Utils", " Got "+string);
				break;
			}
		}
		return ret;
	}

	public static boolean isBlank(String stringToValidate) {
		// Treats null, "null" in any case and whitespace-only text as blank.
		return stringToValidate == null || stringToValidate.equalsIgnoreCase("null") || stringToValidate.trim().length() == 0;
	}

}
