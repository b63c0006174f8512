/*
 * Holds one sale line with quantity, price and amount as doubles and an isdo flag; num and price
 * have setters, amount has none.
 */
package com.solsavo.ecai.model;

public class SaleLeft {
    private int id;
    private String title;
    private double num;
    private String unit;
    private double price;
    /**
     * Not recomputed here: after setNum(2) on a row with price 3.5 and amount 3.5, getAmount still
     * returns 3.5.
     */
    private double amount;
    /** 0 = may be deleted. */
    private int isdo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public int getIsdo() {
        return isdo;
    }
}
