/*
 * An empty type that declares no fields or methods, so instances carry no data.
 */
package com.cyrovia.common.model;

public class GetDocumentResponse {
}
