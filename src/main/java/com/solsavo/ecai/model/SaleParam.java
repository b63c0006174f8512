/*
 * Holds one set of sale parameters: numeric amounts and weights, a source string, a price key and
 * an integer marker. Each is read and replaced through an accessor pair with no checks.
 */
package com.solsavo.ecai.model;

public class SaleParam {
    private int id;
    /**
     * Primitive doubles, like the weight and deposit fields, so each reads 0.0 until set and
     * cannot be null.
     */
    private double bcoin;
    /**
     * A field named from is legal Java because from is not a reserved word in the language.
     */
    private String from;
    private double bweight;
    private double sweight;

    private double bdeposit;
    private double sdeposit;
    private String pricekey;
    /**
     * Primitive int, while User declares iszero as Integer; copying User.getIszero() into
     * setIszero unboxes it and throws NullPointerException when the User value is null.
     */
    private int iszero;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getBcoin() {
        return bcoin;
    }

    public void setBcoin(double bcoin) {
        this.bcoin = bcoin;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public double getBweight() {
        return bweight;
    }

    public void setBweight(double bweight) {
        this.bweight = bweight;
    }

    public double getSweight() {
        return sweight;
    }

    public void setSweight(double sweight) {
        this.sweight = sweight;
    }


    public double getBdeposit() {
        return bdeposit;
    }

    public void setBdeposit(double bdeposit) {
        this.bdeposit = bdeposit;
    }

    public double getSdeposit() {
        return sdeposit;
    }

    public void setSdeposit(double sdeposit) {
        this.sdeposit = sdeposit;
    }

    public String getPricekey() {
        return pricekey;
    }

    public void setPricekey(String pricekey) {
        this.pricekey = pricekey;
    }

    public int getIszero() {
        return iszero;
    }

    public void setIszero(int iszero) {
        this.iszero = iszero;
    }
}
