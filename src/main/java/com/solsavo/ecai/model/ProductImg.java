package com.solsavo.ecai.model;

import java.io.Serializable;

/**
 * Serializable because it is returned in an Intent extra ("prodimg").
 */
public class ProductImg implements Serializable {
    private int id;
    private String title;
    /** Relative image path. */
    private String img;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
