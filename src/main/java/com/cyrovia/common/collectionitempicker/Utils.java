package com.cyrovia.common.collectionitempicker;

public class Utils {

    /**
     * Upper-cases the first letter of each word and lower-cases the rest, so "ram KUMAR" gives
     * "Ram Kumar".
     */
    public static String toTitleCase(String input) {
        StringBuilder sb = new StringBuilder(input.length());
        boolean wordStart = true;
        for (char c : input.toCharArray()) {
            sb.append(wordStart ? Character.toTitleCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
