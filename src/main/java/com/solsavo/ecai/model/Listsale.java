/*
 * Holds one sale record with buytime and title as text, ids and flags as boxed Integer, and every
 * amount as boxed Double. Unlike Listdebt, the money fields are already numeric, so no parsing is
 * needed. Each one can still be null, and unboxing a null into double arithmetic throws
 * NullPointerException.
 */
package com.solsavo.ecai.model;

public class Listsale {
    /**
     * buytime : 2017-09-17
     * userid : 103
     * memid : 36055
     * debtid : 0
     * amount : 1194
     * camount : 1194
     * debt : 0
     * salyh : 0
     * isclose : 0
     * ishow : 1
     * wx : 0
     * zfb : 0
     * xj : 0
     * qt : 100
     */

    private String buytime;
    /**
     * title has no initial value, so it stays null until set.
     */
    private String title;
    private Integer userid;
    private Integer memid;
    private Integer debtid;
    /**
     * amount and camount are separate fields, and nothing here keeps them equal or derives one
     * from the other.
     */
    private Double amount;
    private Double camount;
    private Double debt;
    /**
     * salyh is stored on its own and is never subtracted from amount by this class.
     */
    private Double salyh;
    private Integer isclose;
    private Integer ishow;
    /**
     * wx, zfb, xj and qt are Double here. Code that sums them should treat null as zero
     * explicitly, since unboxing a null Double during addition throws.
     */
    private Double wx;
    private Double zfb;
    private Double xj;
    private Double qt;

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getMemid() {
        return memid;
    }

    public void setMemid(Integer memid) {
        this.memid = memid;
    }

    public Integer getDebtid() {
        return debtid;
    }

    public void setDebtid(Integer debtid) {
        this.debtid = debtid;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getCamount() {
        return camount;
    }

    public void setCamount(Double camount) {
        this.camount = camount;
    }

    public Double getDebt() {
        return debt;
    }

    public void setDebt(Double debt) {
        this.debt = debt;
    }

    public Double getSalyh() {
        return salyh;
    }

    public void setSalyh(Double salyh) {
        this.salyh = salyh;
    }

    public Integer getIsclose() {
        return isclose;
    }

    public void setIsclose(Integer isclose) {
        this.isclose = isclose;
    }

    public Integer getIshow() {
        return ishow;
    }

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
    }

    public Double getWx() {
        return wx;
    }

    public void setWx(Double wx) {
        this.wx = wx;
    }

    public Double getZfb() {
        return zfb;
    }

    public void setZfb(Double zfb) {
        this.zfb = zfb;
    }

    public Double getXj() {
        return xj;
    }

    public void setXj(Double xj) {
        this.xj = xj;
    }

    public Double getQt() {
        return qt;
    }

    public void setQt(Double qt) {
        this.qt = qt;
    }
}
