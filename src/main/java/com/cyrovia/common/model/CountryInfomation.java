/*
 * data is typed Object, so its shape depends on whoever casts it. CountryState wraps a single
 * circle string.
 */
package com.cyrovia.common.model;

public class CountryInfomation {
    private Object data;

    public Object getData() {
        return data;
    }

    public static class CountryState {
        private String circle;

        public String getCircle() {
            return circle;
        }
    }
}
