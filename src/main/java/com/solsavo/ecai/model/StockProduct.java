/*
 * Holds one product's stock entry: an int id, a title, an image string and a Double quantity, each
 * read and replaced through a plain accessor pair.
 */
package com.solsavo.ecai.model;

public class StockProduct {
    private int prodid;
    private String ptitle;
    private String img;
    /**
     * Boxed Double, null until set, unlike the primitive prodid that starts at 0.
     */
    private Double stock;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Double getStock() {
        return stock;
    }

    public void setStock(Double stock) {
        this.stock = stock;
    }
}
