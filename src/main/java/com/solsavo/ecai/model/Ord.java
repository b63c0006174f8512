/*
 * Holds one order detail row: title, num, price, unit and size as text with the numeric sizeid,
 * the ordering sub-user ouser and its userid, an isdo flag, amount and casenum as doubles, and
 * memo, mfee, rnum and stock. Price, size, casenum, memo, mfee and rnum have setters, so those can
 * be edited after the row is read; the rest stay as read.
 */
package com.solsavo.ecai.model;

public class Ord {
    private int id;
    private String title;
    private String num;
    private String price;
    private String unit;
    private String size;
    /**
     * setSize changes only the size text, not this id.
     */
    private int sizeid;
    private String suptime;
    /** Sub-user shown in the detail list. */
    private String ouser;
    private int userid;
    private int isdo;
    /**
     * amount and casenum are doubles while num and price are strings, so mixing them needs
     * parsing; an absent double reads as 0.0.
     */
    private double amount;
    private double casenum;
    private String memo;
    private String mfee;
    private String rnum;
    private String stock;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getSizeid() {
        return sizeid;
    }

    public String getSuptime() {
        return suptime;
    }

    public String getOuser() {
        return ouser;
    }

    public int getUserid() {
        return userid;
    }

    public int getIsdo() {
        return isdo;
    }

    public double getAmount() {
        return amount;
    }

    public double getCasenum() {
        return casenum;
    }

    public void setCasenum(double casenum) {
        this.casenum = casenum;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMfee() {
        return mfee;
    }

    public void setMfee(String mfee) {
        this.mfee = mfee;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getStock() {
        return stock;
    }
}
