/*
 * Holds one order item with product id, linkid, title, stock, unit, size, memo, the ordered
 * quantity and its list of Prosize options. Unit, size, memo and onum have setters, so those
 * fields can be edited in code while the rest stay as read.
 */
package com.solsavo.ecai.model;

import java.util.List;

public class EordPub {
    private int prodid;
    /** Numeric string. */
    private String linkid;
    private String title;
    private String stock;
    private String unit;
    private String size;
    private String memo;
    /** Ordered quantity, an integer as text. */
    private String onum;
    /**
     * Null unless the data supplies a list, since the field has no initializer or setter.
     */
    private List<Prosize> prosizes;

    public int getProdid() {
        return prodid;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getTitle() {
        return title;
    }

    public String getStock() {
        return stock;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOnum() {
        return onum;
    }

    public void setOnum(String onum) {
        this.onum = onum;
    }

    public List<Prosize> getProsizes() {
        return prosizes;
    }
}
