/*
 * Holds one product with its category, units, storage, display settings, image, barcode and a set
 * of Prosize options. Because the whole object is sent back as JSON, every field goes back with
 * the value that was read, including id, size and bcode, which have no setters. Boxed fields left
 * null are left out of the output under Gson's default settings.
 */
package com.solsavo.ecai.model;

import java.util.Set;

/**
 * Read from ADProductMana_findProduct and sent back whole, as Gson JSON, to ADProductMana_updateProduct.
 */
public class Product {
    private Integer id;
    private String title;
    private String listname;
    /** Category name. */
    private String style;
    /**
     * Only a setter exists here; setStyle and setStyleid are separate, so changing the category
     * needs both calls to keep the name and the id in step.
     */
    private Integer styleid;
    /** Purchase unit. */
    private String size;
    private String unit;
    /**
     * A Double, so it is null when absent, and unboxing it then throws NullPointerException.
     */
    private Double pnum;
    /** 1 frozen, otherwise ambient. */
    private Integer storeway;
    private Integer exday;
    private Integer shownum;
    /** 1 shows the price. */
    private Integer showprice;
    /** Relative image path. */
    private String img;
    /** Base64 JPEG barcode, or empty. */
    private String bcode;
    /**
     * A Set, but Prosize does not override equals, so only the same instance counts as a
     * duplicate; two entries with equal field values both stay.
     */
    private Set<Prosize> prosizes;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setStyleid(Integer styleid) {
        this.styleid = styleid;
    }

    public String getSize() {
        return size;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getPnum() {
        return pnum;
    }

    public void setPnum(Double pnum) {
        this.pnum = pnum;
    }

    public Integer getStoreway() {
        return storeway;
    }

    public void setStoreway(Integer storeway) {
        this.storeway = storeway;
    }

    public Integer getExday() {
        return exday;
    }

    public void setExday(Integer exday) {
        this.exday = exday;
    }

    public Integer getShownum() {
        return shownum;
    }

    public void setShownum(Integer shownum) {
        this.shownum = shownum;
    }

    public Integer getShowprice() {
        return showprice;
    }

    public void setShowprice(Integer showprice) {
        this.showprice = showprice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBcode() {
        return bcode;
    }

    public Set<Prosize> getProsizes() {
        return prosizes;
    }

    public void setProsizes(Set<Prosize> prosizes) {
        this.prosizes = prosizes;
    }
}
