/*
 * Holds one company's details as private fields with getters only; with no setters or constructor,
 * the fields can be filled only by reflection, such as a JSON mapper, and otherwise stay 0 and
 * null.
 */
package com.solsavo.ecai.model;

public class CheckCorp {
    private int id;
    private String title;
    private String uno;
    private String manager;
    private String phone;
    private String address;
    /** Relative image path on the server. */
    private String logo;
    /** Relative image path on the server. */
    private String mark;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUno() {
        return uno;
    }

    public String getManager() {
        return manager;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    public String getMark() {
        return mark;
    }
}
