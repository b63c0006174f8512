/*
 * Holds one manager account: id, title, phone, pword and two 0/1 flags; only id and title have
 * setters, the rest are read-only.
 */
package com.solsavo.ecai.model;

public class Manager {
    /**
     * Reads as 0 until set, since an int has no null.
     */
    private int id;
    private String title;
    private String phone;
    private String pword;
    /** 1 = super admin. */
    private int isuper;
    /** 1 = locked. */
    private int isfrozen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public String getPword() {
        return pword;
    }

    public int getIsuper() {
        return isuper;
    }

    public int getIsfrozen() {
        return isfrozen;
    }
}
