/*
 * Describes one way a product is sold: the sizeid kind, the salsize label, price, ounit list,
 * unit, comm text, threshold, weight and the on-sale flag. Every field except id and sizeid has a
 * setter, so a size's kind is fixed once read, while its pricing and units can be edited.
 */
package com.solsavo.ecai.model;

public class Prosize {
    private int id;
    /** 1 整件·整件出售, 2 整件·计量出售, 3 小包装·整件出售, 4 小包装·计量出售, 5 散装. */
    private int sizeid;
    private String salsize;
    /**
     * price, threshold and weight are doubles, so absent values read as 0.0 rather than null.
     */
    private double price;
    /** Order units separated by ",". */
    private String ounit;
    private String unit;
    private String comm;
    private double threshold;
    private double weight;
    /** 1 on sale. */
    private int ishow;

    public int getId() {
        return id;
    }

    public int getSizeid() {
        return sizeid;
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

    /**
     * Takes the whole comma-joined list as one string; splitting it on "," gives the units, so
     * "a,b" yields a and b.
     */
    public void setOunit(String ounit) {
        this.ounit = ounit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }
}
