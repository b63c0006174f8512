/*
 * Holds one payment record against a debt: debtid, the name, dtime and actime, the manager's name
 * and id, a memo, and the debt plus four amount parts as strings. All five money fields have
 * setters, so callers can rewrite them after the row is read.
 */
package com.solsavo.ecai.model;

public class Pay {
    private int debtid;
    private String name;
    private String dtime;
    private String actime;
    private String manager;
    private int manaid;
    private String memo;
    /** Money values are strings, parsed with Double.parseDouble by the callers. */
    private String debt;
    /**
     * Each of wx, zfb, xj and qt must hold text that Double.parseDouble accepts; when callers
     * parse it, null throws NullPointerException and other text throws NumberFormatException.
     */
    private String wx;
    private String zfb;
    private String xj;
    private String qt;

    public int getDebtid() {
        return debtid;
    }

    public String getName() {
        return name;
    }

    public String getDtime() {
        return dtime;
    }

    public String getActime() {
        return actime;
    }

    public String getManager() {
        return manager;
    }

    public int getManaid() {
        return manaid;
    }

    public String getMemo() {
        return memo;
    }

    public String getDebt() {
        return debt;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }
}
