/*
 * Mutable record for one organisation and its money totals. The no-argument constructor fills
 * every field with a non-null default, so a new instance never returns null from a getter. The
 * setters accept any value, including null, with no checks. Each getter and setter reads or writes
 * a single field, and getters are grouped before setters for most fields.
 */
package com.solsavo.ecai.model;

public class Shop {
    private Integer id;
    private String title;//名称
    private String alias;//简称
    private Integer shopid;//类型 1 酒店商超2 物流3 银行4 批发5 市场6 个体餐饮7
    private Integer manaid;//管理分组
    /**
     * Double and the other money totals are boxed; the constructor starts them at 0.0, but a
     * setter can later store null.
     */
    private Double gross;
    private Double sgross;
    private Double gcost;//欠款额,有正有负
    private Double sgcost;//预收款
    private Double bcoin;

    /**
     * Kept as text; the constructor stores the string "0", not null or empty.
     */
    private String acountime;//统计时间

    private Integer isuper;//是否是超管 0-超管 1-否

    /**
     * All twelve fields get a value here. The five money fields are assigned 0.0 twice with the
     * same result, and isuper is set to 0 and then to 1. The later assignment wins, so a new Shop
     * reports isuper 1.
     */
    public Shop() {
        this.gross=0.0;
        this.sgross=0.0;
        this.gcost=0.0;
        this.sgcost=0.0;
        this.bcoin=0.0;
        this.acountime="0";
        this.id=0;
        this.isuper=0;
        this.shopid=0;
        this.manaid=0;
        this.title="";
        this.alias="";
        this.gross= 0.0;
        this.sgross= 0.0;
        this.gcost= 0.0;
        this.sgcost= 0.0;
        this.isuper=1;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public Integer getShopid() {
        return shopid;
    }

    public Integer getManaid() {
        return manaid;
    }

    public Double getGross() {
        return gross;
    }

    public Double getSgross() {
        return sgross;
    }

    public Double getGcost() {
        return gcost;
    }

    public Double getSgcost() {
        return sgcost;
    }

    /**
     * Setters store any value, including null, which replaces the constructor's non-null default
     * and makes the matching getter return null.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setShopid(Integer shopid) {
        this.shopid = shopid;
    }

    public void setManaid(Integer manaid) {
        this.manaid = manaid;
    }

    public void setGross(Double gross) {
        this.gross = gross;
    }

    public void setSgross(Double sgross) {
        this.sgross = sgross;
    }

    public void setGcost(Double gcost) {
        this.gcost = gcost;
    }

    public void setSgcost(Double sgcost) {
        this.sgcost = sgcost;
    }

    /**
     * Declared after the other setters but works the same: a plain read and write of bcoin, which
     * starts at 0.0.
     */
    public Double getBcoin() {
        return bcoin;
    }

    public void setBcoin(Double bcoin) {
        this.bcoin = bcoin;
    }

    public String getAcountime() {
        return acountime;
    }

    public void setAcountime(String acountime) {
        this.acountime = acountime;
    }

    public Integer getIsuper() {
        return isuper;
    }

    public void setIsuper(Integer isuper) {
        this.isuper = isuper;
    }
}
