/*
 * Parses a loose boolean from the first character: 0, N, F or - give false; 1 to 9, T, Y or + give
 * true; an O-string is true only when its second letter is n. Null, empty or any other start
 * returns the default, which is false in the one-argument form.
 */
package com.syrovia.common;

import android.text.TextUtils;

public class DzBoolean {
	public static Boolean valueOf(String str) {
		return valueOf(str, false);
	}

	public static Boolean valueOf(String str, boolean defVal) {
		Boolean boo = null;
		if (TextUtils.isEmpty(str)) {
			boo = defVal;
		}
		else switch (str.charAt(0)) {
		case '0':
		case 'N':
		case 'n':
		case 'F':
		case 'f':
		case '-':
			boo = false;
			break;
		case 'O':
		case 'o':
			// Example: "on" and "ON" give true, while "off" and "o" give false.
			boo = str.length() == 1 || (str.charAt(1) != 'n' && str.charAt(1) != 'N') ? false : true;
			break;
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case 'T':
		case 't':
		case 'Y':
		case 'y':
		case '+':
			boo = true;
			break;
		default:
			boo = defVal;
			break;
		}
		return boo;
	}

}
