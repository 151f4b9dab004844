/*
 * Declares an empty Serializable class whose instances carry no data.
 */
package com.cyrovia.common.model;

import java.io.Serializable;

public class ErrorObject implements Serializable {
}
