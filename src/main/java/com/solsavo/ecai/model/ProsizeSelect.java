/*
 * Carries one selectable size option: ids, a size label, a numeric price and two unit strings,
 * each read and replaced through a plain accessor pair.
 */
package com.solsavo.ecai.model;

public class ProsizeSelect {
    /**
     * No access modifier, so classes in the same package can read and write these fields directly,
     * bypassing the setters; the int fields start at 0.
     */
    int id;
    int sizeid;
    int linkid;
    String salsize;
    /**
     * Primitive double, so it is 0.0 until set and can never be null or blank, unlike the text
     * prices in Probuy.
     */
    double price;
    String ounit;
    String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSizeid() {
        return sizeid;
    }

    public void setSizeid(int sizeid) {
        this.sizeid = sizeid;
    }

    public int getLinkid() {
        return linkid;
    }

    public void setLinkid(int linkid) {
        this.linkid = linkid;
    }

    public String getSalsize() {
        return salsize;
    }

    public void setSalsize(String salsize) {
        this.salsize = salsize;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOunit() {
        return ounit;
    }

    public void setOunit(String ounit) {
        this.ounit = ounit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
