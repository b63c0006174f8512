/*
 * Holds one debt entry tied to an order, with ids, order number and time, a title, two money
 * amounts and a closed marker. Each field is read and replaced through its own accessor pair with
 * no validation.
 */
package com.solsavo.ecai.model;

public class PurchaseDebt {
    /**
     * Every numeric field is primitive, so an unset value reads as 0 or 0.0 and cannot be told
     * apart from a stored zero.
     */
    private int debtid;
    private int shopid;
    private String ordnum;
    private String ordtime;
    private String title;
    /**
     * amount and paynum are double, so sums carry binary rounding; 0.1 plus 0.2 gives
     * 0.30000000000000004, and display code needs explicit rounding.
     */
    private double amount;
    private double paynum;
    /**
     * Plain int with no range enforced; any value, including negatives, is kept as given.
     */
    private int isclose;

    public int getDebtid() {
        return debtid;
    }

    public void setDebtid(int debtid) {
        this.debtid = debtid;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getOrdnum() {
        return ordnum;
    }

    public void setOrdnum(String ordnum) {
        this.ordnum = ordnum;
    }

    public String getOrdtime() {
        return ordtime;
    }

    public void setOrdtime(String ordtime) {
        this.ordtime = ordtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPaynum() {
        return paynum;
    }

    public void setPaynum(double paynum) {
        this.paynum = paynum;
    }

    public int getIsclose() {
        return isclose;
    }

    public void setIsclose(int isclose) {
        this.isclose = isclose;
    }
}
