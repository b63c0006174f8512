package com.solsavo.ecai.model;

public class ProductStyle {
    /** Not read by the app; kept so updateEditStyle sends it back. */
    private int id;
    private String style;
    private String img;
    /** 1 shown. */
    private int ishow;
    /** Greater than 0 when the category has products. */
    private int ishave;
    /** 1-based position. */
    private int shownum;

    public String getStyle() {
        return style;
    }

    public String getImg() {
        return img;
    }

    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }

    public int getIshave() {
        return ishave;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }
}
