/*
 * Holds one product tied to a supplier: its id and title, the supplier's id and title, and an
 * image string, all read-only through getters.
 */
package com.solsavo.ecai.model;

public class LinkProduct {
    private int id;
    private int supid;
    private String suptitle;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public int getSupid() {
        return supid;
    }

    public String getSuptitle() {
        return suptitle;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
