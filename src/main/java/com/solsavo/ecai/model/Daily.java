/*
 * Holds one income or expense entry as read-only fields: the isin flag, the category and the
 * supplier each as a name plus a numeric id, four amount strings, a total text, dtime, manager and
 * the active flag.
 */
package com.solsavo.ecai.model;

public class Daily {
    private int id;
    /** 1 income, 0 expense. */
    private int isin;
    /** Category name. */
    private String style;
    /**
     * Id paired with the category name in style; it reads as 0 when absent, since an int cannot be
     * null.
     */
    private int styleid;
    /** Supplier name. */
    private String sup;
    private int supid;
    private String content;
    /** Amounts are numeric strings; expenses may be negative. */
    private String wx;
    /**
     * Like wx, zfb, xj and qt hold amounts as text, so callers must parse them before summing.
     */
    private String zfb;
    private String xj;
    private String qt;
    /** Total shown as text. */
    private String coin;
    private String dtime;
    private String manager;
    /** 1 valid, 0 voided. */
    private int active;

    public int getId() {
        return id;
    }

    public int getIsin() {
        return isin;
    }

    public String getStyle() {
        return style;
    }

    public int getStyleid() {
        return styleid;
    }

    public String getSup() {
        return sup;
    }

    public int getSupid() {
        return supid;
    }

    public String getContent() {
        return content;
    }

    public String getWx() {
        return wx;
    }

    public String getZfb() {
        return zfb;
    }

    public String getXj() {
        return xj;
    }

    public String getQt() {
        return qt;
    }

    public String getCoin() {
        return coin;
    }

    public String getDtime() {
        return dtime;
    }

    public String getManager() {
        return manager;
    }

    public int getActive() {
        return active;
    }
}
