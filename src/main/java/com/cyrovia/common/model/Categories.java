/*
 * Gson model holding the expense category names as plain strings.
 */
package com.cyrovia.common.model;

import java.util.List;

/**
 * Expense categories.
 */
public class Categories {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
