/*
 * Holds one row of per-product stock figures: an int product id, a title and five count fields
 * kept as text. Each is read and replaced through its own accessor pair.
 */
package com.solsavo.ecai.model;

public class StockAnaly {
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int prodid;
    private String ptitle;
    /**
     * The five count fields are Strings, so no relation between them is kept or checked here. Any
     * arithmetic, such as comparing total with remain, needs each value parsed first, and a null
     * or blank one fails that parse.
     */
    private String total;
    private String ordnum;
    private String buynum;
    private String nobuy;
    private String remain;

    public int getProdid() {
        return prodid;
    }

    public void setProdid(int prodid) {
        this.prodid = prodid;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrdnum() {
        return ordnum;
    }

    public void setOrdnum(String ordnum) {
        this.ordnum = ordnum;
    }

    public String getBuynum() {
        return buynum;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public String getNobuy() {
        return nobuy;
    }

    public void setNobuy(String nobuy) {
        this.nobuy = nobuy;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }
}
