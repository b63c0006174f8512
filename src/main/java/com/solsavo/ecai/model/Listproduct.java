/*
 * Holds one product row and is Serializable, so instances can be written out and read back with
 * Java serialization. Ids and flags are boxed Integer and may be null, while the descriptive
 * values, zj included, are text.
 */
package com.solsavo.ecai.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes it and makes older serialized copies fail with
 * InvalidClassException.
 */
public class Listproduct implements Serializable {
    //"isup":0,"xbz":"无（按 2.1出售）","szj":"2.1米|1x1",
    // "img":"01_20150225981568.jpg","id":1932,"listname":"布花",
    // "styleid":382,"zj":2,"title":"春水暮烟|42570"

    private Integer id;
    private String title;
    private String listname;
    /**
     * linkids is a single String, so any list it carries stays packed in that text and must be
     * split by the caller.
     */
    private String linkids;
    private Integer styleid;
    private String zj;
    private String xbz;
    private String sz;
    private String img;
    /**
     * isup and islock are boxed, so callers must handle null before unboxing either into an int.
     */
    private Integer isup;
    private Integer islock;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getLinkids() {
        return linkids;
    }

    public void setLinkids(String linkids) {
        this.linkids = linkids;
    }

    public Integer getStyleid() {
        return styleid;
    }

    public void setStyleid(Integer styleid) {
        this.styleid = styleid;
    }

    public String getZj() {
        return zj;
    }

    public void setZj(String zj) {
        this.zj = zj;
    }

    public String getXbz() {
        return xbz;
    }

    public void setXbz(String xbz) {
        this.xbz = xbz;
    }

    public String getSz() {
        return sz;
    }

    public void setSz(String sz) {
        this.sz = sz;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getIsup() {
        return isup;
    }

    public void setIsup(Integer isup) {
        this.isup = isup;
    }

    public Integer getIslock() {
        return islock;
    }

    public void setIslock(Integer islock) {
        this.islock = islock;
    }
}
