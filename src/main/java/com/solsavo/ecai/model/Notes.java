/*
 * Holds one note as four read-only strings: style, commen, manager and ntime; any field absent
 * from the data stays null.
 */
package com.solsavo.ecai.model;

public class Notes {
    private String style;
    private String commen;
    private String manager;
    private String ntime;

    public String getStyle() {
        return style;
    }

    public String getCommen() {
        return commen;
    }

    public String getManager() {
        return manager;
    }

    public String getNtime() {
        return ntime;
    }
}
