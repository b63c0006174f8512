/*
 * Holds one menu entry with id, name, memid and ispre; id and name have setters, while memid and
 * ispre are read-only and read as 0 when absent.
 */
package com.solsavo.ecai.model;

public class UserMenu {
    private int id;
    private String name;
    private int memid;
    private int ispre;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemid() {
        return memid;
    }

    public int getIspre() {
        return ispre;
    }
}
