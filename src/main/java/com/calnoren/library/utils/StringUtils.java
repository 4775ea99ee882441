package com.calnoren.library.utils;

import android.text.Editable;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        // The literal string "null" also counts as empty.
        return text == null || text.length() == 0 || text.equals("null");
    }

    public static boolean isEmpty(Editable text) {
        // An Editable never equals a String, so its text is compared.
        return text == null || text.length() == 0 || text.toString().equals("null");
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
