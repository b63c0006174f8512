/*
 * Holds one product's price summary: a boxed prodid, a title, many figures kept as text, and a
 * primitive pagesize. Every figure from tstock to tszj is a String, so callers parse before
 * computing, and blank text makes Double.parseDouble throw.
 */
package com.solsavo.ecai.model;

public class Price {
    /**
     * tszj : 他收质价
     * ybzd : 月保质点
     * tbzd : 他保质点
     * tbzj : 他保质价
     * tzjd : 他质点
     * tzjj : 他质价
     * yszj : 月收质价
     * pagesize : 1
     * tstock : 他库存
     * yzjd : 月质点
     * yzjj : 月质价
     * ybzj : 月保质价
     * title : 商品名称
     * yprice : 月均价
     * tpur : 他进货
     * tprice : 他均价
     * salsize : 多行信息
     */

    private Integer prodid;
    /**
     * title may be null, since no field here has an initial value except pagesize's implicit 0.
     */
    private String title;
    /**
     * salsize is one String. If it carries several lines, they stay joined in that text and the
     * caller splits them.
     */
    private String salsize;
    private String tstock;
    private String yprice;
    private String tprice;
    private String tpur;
    /**
     * The y and t prefixed pairs share a shape but are independent fields, and no getter combines
     * or checks them against each other.
     */
    private String yzjj;
    private String yzjd;
    private String ybzj;
    private String ybzd;
    private String yszj;
    private String tzjj;
    private String tzjd;
    private String tbzj;
    private String tbzd;
    private String tszj;
    /**
     * pagesize is a primitive int, so an absent value reads as 0. Code that divides by it or loops
     * over it must handle that case.
     */
    private int pagesize;

    /**
     * prodid is boxed Integer and can be null. Compare ids with equals, because == on Integer
     * compares references outside the small cached range.
     */
    public Integer getProdid() {
        return prodid;
    }

    public void setProdid(Integer prodid) {
        this.prodid = prodid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalsize() {
        return salsize;
    }

    public void setSalsize(String salsize) {
        this.salsize = salsize;
    }

    public String getTstock() {
        return tstock;
    }

    public void setTstock(String tstock) {
        this.tstock = tstock;
    }

    public String getYprice() {
        return yprice;
    }

    public void setYprice(String yprice) {
        this.yprice = yprice;
    }

    public String getTprice() {
        return tprice;
    }

    public void setTprice(String tprice) {
        this.tprice = tprice;
    }

    public String getTpur() {
        return tpur;
    }

    public void setTpur(String tpur) {
        this.tpur = tpur;
    }

    public String getYzjj() {
        return yzjj;
    }

    public void setYzjj(String yzjj) {
        this.yzjj = yzjj;
    }

    public String getYzjd() {
        return yzjd;
    }

    public void setYzjd(String yzjd) {
        this.yzjd = yzjd;
    }

    public String getYbzj() {
        return ybzj;
    }

    public void setYbzj(String ybzj) {
        this.ybzj = ybzj;
    }

    public String getYbzd() {
        return ybzd;
    }

    public void setYbzd(String ybzd) {
        this.ybzd = ybzd;
    }

    public String getYszj() {
        return yszj;
    }

    public void setYszj(String yszj) {
        this.yszj = yszj;
    }

    public String getTzjj() {
        return tzjj;
    }

    public void setTzjj(String tzjj) {
        this.tzjj = tzjj;
    }

    public String getTzjd() {
        return tzjd;
    }

    public void setTzjd(String tzjd) {
        this.tzjd = tzjd;
    }

    public String getTbzj() {
        return tbzj;
    }

    public void setTbzj(String tbzj) {
        this.tbzj = tbzj;
    }

    public String getTbzd() {
        return tbzd;
    }

    public void setTbzd(String tbzd) {
        this.tbzd = tbzd;
    }

    public String getTszj() {
        return tszj;
    }

    public void setTszj(String tszj) {
        this.tszj = tszj;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
