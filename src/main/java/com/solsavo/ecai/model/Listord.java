/*
 * Holds one row pairing ordtime and suptime text with memid, userid, a title and an isdo flag.
 */
package com.solsavo.ecai.model;

public class Listord {
    /**
     * ordtime : 2017-07-03
     * suptime : 2017-07-03
     * memid : 0
     * userid : 103
     * isdo : 0
     */

    String ordtime;
    String suptime;
    /**
     * memid and userid share one int declaration. As primitives they default to 0, so a zero id
     * may only mean unset.
     */
    int memid, userid;
    String title;
    /**
     * isdo is also a primitive int, so it is never null, and a missing value looks like 0.
     */
    int isdo;

    public String getOrdtime() {
        return ordtime;
    }

    public void setOrdtime(String ordtime) {
        this.ordtime = ordtime;
    }

    public String getSuptime() {
        return suptime;
    }

    public void setSuptime(String suptime) {
        this.suptime = suptime;
    }

    public int getMemid() {
        return memid;
    }

    public void setMemid(int memid) {
        this.memid = memid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsdo() {
        return isdo;
    }

    public void setIsdo(int isdo) {
        this.isdo = isdo;
    }
}
