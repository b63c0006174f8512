/*
 * Read-only pair of an id and a style name.
 */
package com.solsavo.ecai.model;

public class SelectStyle {
    private int id;
    private String style;

    public int getId() {
        return id;
    }

    public String getStyle() {
        return style;
    }
}
