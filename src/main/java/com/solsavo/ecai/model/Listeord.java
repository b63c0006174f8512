/*
 * Holds one row with ordtime text, a supplier id and title, and an isdo flag.
 */
package com.solsavo.ecai.model;

public class Listeord {
    /**
     * ordtime : 2017-08-15
     * supid : 1585
     * suptitle : 合板
     * isdo : 0
     */

    String ordtime;
    /**
     * supid and isdo are primitive int, so an absent value reads as 0 and cannot be told apart
     * from a real 0.
     */
    int supid;
    String suptitle;
    int isdo;

    public String getOrdtime() {
        return ordtime;
    }

    public void setOrdtime(String ordtime) {
        this.ordtime = ordtime;
    }

    public int getSupid() {
        return supid;
    }

    public void setSupid(int supid) {
        this.supid = supid;
    }

    public String getSuptitle() {
        return suptitle;
    }

    public void setSuptitle(String suptitle) {
        this.suptitle = suptitle;
    }

    public int getIsdo() {
        return isdo;
    }

    public void setIsdo(int isdo) {
        this.isdo = isdo;
    }
}
