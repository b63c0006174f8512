/*
 * Holds one ledger entry as a plain bean with a text item and style, a total amount, four
 * per-channel amounts and an ismain flag. Nothing ties amount to the sum of wx, xj, zfb and nopay,
 * so callers that need them to agree must set them that way.
 */
package com.solsavo.ecai.model;

public class Account {
    /**
     * item : dspdsf
     * amount : 12.0
     * wx : 0.0
     * xj : 12.0
     * zfb : 0.0
     * nopay : 0.0
     * style : 入账
     * ismain : 1
     */

    String item;
    /**
     * Boxed Double, so an unset amount is null, and unboxing it into a double throws
     * NullPointerException.
     */
    Double amount;
    Double wx;
    Double xj;
    Double zfb;
    Double nopay;
    String style;
    Integer ismain;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getWx() {
        return wx;
    }

    public void setWx(Double wx) {
        this.wx = wx;
    }

    public Double getXj() {
        return xj;
    }

    public void setXj(Double xj) {
        this.xj = xj;
    }

    public Double getZfb() {
        return zfb;
    }

    public void setZfb(Double zfb) {
        this.zfb = zfb;
    }

    public Double getNopay() {
        return nopay;
    }

    public void setNopay(Double nopay) {
        this.nopay = nopay;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Integer getIsmain() {
        return ismain;
    }

    public void setIsmain(Integer ismain) {
        this.ismain = ismain;
    }
}
