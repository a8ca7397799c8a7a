/*
 * Enum helpers: parsing a constant by its exact name with a fallback, and stepping forward or back
 * through the constants with wraparound.
 */
package com.syrovia.common;

import android.text.TextUtils;

public class DzEnum {
    public static <T extends Enum<T>> T valueOf(Class<T> t, String valueString, T defaultValue) {
        if (!TextUtils.isEmpty(valueString)) {
            try {
                // A name that matches no constant leaves defaultValue.
                defaultValue = Enum.valueOf(t, valueString);
            } catch (Exception e) {}
        }
        return defaultValue;
    }

    public static <T extends Enum<T>> T nextValue(T value, T[] values) {
        // Indexes by ordinal, so values must be the enum's values() order; the last of three
        // constants, ordinal 2, wraps to 0.
        int ord = value.ordinal() + 1;
        if (ord >= values.length) {
            ord = 0;
        }
        return values[ord];
    }

    public static <T extends Enum<T>> T prevValue(T value, T[] values) {
        int ord = value.ordinal() - 1;
        if (ord < 0) {
            ord = values.length - 1;
        }
        return values[ord];
    }
}
