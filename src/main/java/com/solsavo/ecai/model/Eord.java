/*
 * Holds one order line with quantities, price, fee and count as text, plus flags for return and
 * purchase state. Only onum and cnum have setters, so those two quantities are the only fields
 * code can change after the row is read.
 */
package com.solsavo.ecai.model;

public class Eord {
    private int id;
    private String title;
    private String rnum;
    /** Ordered quantity as text. */
    private String onum;
    private String unit;
    private String num;
    private String size;
    /** Confirmed quantity as text. */
    private String cnum;
    private String price;
    private String afee;
    private String count;
    /** 1 = returned. */
    private int isback;
    private String memo;
    /** 0 = not yet made into a purchase. */
    private int isdo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRnum() {
        return rnum;
    }

    public String getOnum() {
        return onum;
    }

    /**
     * Stores the ordered quantity as given, with no check that it parses as a number.
     */
    public void setOnum(String onum) {
        this.onum = onum;
    }

    public String getUnit() {
        return unit;
    }

    public String getNum() {
        return num;
    }

    public String getSize() {
        return size;
    }

    public String getCnum() {
        return cnum;
    }

    /**
     * Same as setOnum, but for the confirmed quantity; the two are kept apart, so changing one
     * leaves the other as it was.
     */
    public void setCnum(String cnum) {
        this.cnum = cnum;
    }

    public String getPrice() {
        return price;
    }

    public String getAfee() {
        return afee;
    }

    public String getCount() {
        return count;
    }

    public int getIsback() {
        return isback;
    }

    public String getMemo() {
        return memo;
    }

    public int getIsdo() {
        return isdo;
    }
}
