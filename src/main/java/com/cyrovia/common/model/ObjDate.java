/*
 * Holds one date string; with no accessors, only same-package code can reach it.
 */
package com.cyrovia.common.model;

public class ObjDate {
    String date;
}
