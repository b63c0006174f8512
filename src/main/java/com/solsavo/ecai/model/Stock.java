/*
 * Holds one stock count row for a product: the row and product ids, the product title, stime and
 * the quantities ynum, tpur, tsale, tnum, cnum and rnum, plus loss, all as text. Only cnum and
 * loss have setters, so a counted figure and its loss can be entered while the other figures stay
 * as read.
 */
package com.solsavo.ecai.model;

public class Stock {
    private int id;
    private int prodid;
    private String ptitle;
    private String stime;
    private String ynum;
    private String tpur;
    private String tsale;
    private String tnum;
    /** Counted quantity as text. */
    private String cnum;
    private String rnum;
    private String loss;

    public int getId() {
        return id;
    }

    public int getProdid() {
        return prodid;
    }

    public String getPtitle() {
        return ptitle;
    }

    public String getStime() {
        return stime;
    }

    public String getYnum() {
        return ynum;
    }

    public String getTpur() {
        return tpur;
    }

    public String getTsale() {
        return tsale;
    }

    public String getTnum() {
        return tnum;
    }

    public String getCnum() {
        return cnum;
    }

    public void setCnum(String cnum) {
        this.cnum = cnum;
    }

    public String getRnum() {
        return rnum;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }
}
