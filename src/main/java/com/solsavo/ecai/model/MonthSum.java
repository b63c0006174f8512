/*
 * Holds one curMonth's figures as arrays: a two-dimensional grid and per-item totals for the Mout
 * side, the same pair for the Min side, and itemMout labels. Nothing checks that rows of
 * detailMout line up with sumMout or itemMout, and every field starts null.
 */
package com.solsavo.ecai.model;

public class MonthSum {
    /** 月支出金额列表  */
    private Double[][] detailMout;
    /** 各项支出汇总  */
    private Double[] sumMout;
    /** 支出分门项 */
    private String[] itemMout;

    /** 月收入金额列表  */
    private Double[][] detailMin;
    /** 各项收入汇总  */
    private Double[] sumMin;

    /** 当前月份  */
    private String curMonth;

    public String getCurMonth() {
        return curMonth;
    }

    public void setCurMonth(String curMonth) {
        this.curMonth = curMonth;
    }

    /**
     * Returns the stored array itself, and its Double elements may be null even when the array is
     * set.
     */
    public Double[][] getDetailMout() {
        return detailMout;
    }

    public void setDetailMout(Double[][] detailMout) {
        this.detailMout = detailMout;
    }

    public Double[] getSumMout() {
        return sumMout;
    }

    public void setSumMout(Double[] sumMout) {
        this.sumMout = sumMout;
    }

    public String[] getItemMout() {
        return itemMout;
    }

    public void setItemMout(String[] itemMout) {
        this.itemMout = itemMout;
    }

    public Double[][] getDetailMin() {
        return detailMin;
    }

    public void setDetailMin(Double[][] detailMin) {
        this.detailMin = detailMin;
    }

    public Double[] getSumMin() {
        return sumMin;
    }

    public void setSumMin(Double[] sumMin) {
        this.sumMin = sumMin;
    }
}
