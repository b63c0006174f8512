/*
 * Pairs a category id with its name; it has setters for both, so it can be built in code as well
 * as filled from data.
 */
package com.solsavo.ecai.model;

public class DailyStyle {
    private int id;
    private String style;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
