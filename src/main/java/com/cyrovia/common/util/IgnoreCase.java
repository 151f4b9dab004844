package com.cyrovia.common.util;

/**
 * A hash that agrees with String.equalsIgnoreCase: each character is folded the way
 * equalsIgnoreCase compares it (upper case, then lower case), so strings equal but for case hash
 * alike.
 */
public final class IgnoreCase {

    private IgnoreCase() {
    }

    public static int hash(String text) {
        int h = 0;
        for (int i = 0; i < text.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return h;
    }
}
