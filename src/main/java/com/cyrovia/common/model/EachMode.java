/*
 * Declares an empty class with no fields or methods.
 */
package com.cyrovia.common.model;

public class EachMode {
}
