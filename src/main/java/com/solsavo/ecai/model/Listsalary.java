/*
 * Holds one salary row with stime, fee, acfee and prefee, all stored as text.
 */
package com.solsavo.ecai.model;

public class Listsalary {
    /**
     * stime : 2017-08
     * fee : 4426.4
     * acfee : 5510
     * prefee : 1+2月预发
     */

    private String stime;
    /**
     * fee and acfee must be parsed before any arithmetic.
     */
    private String fee;
    private String acfee;
    /**
     * prefee is a String like the rest, and its sample value mixes digits and words, so it cannot
     * be assumed numeric.
     */
    private String prefee;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAcfee() {
        return acfee;
    }

    public void setAcfee(String acfee) {
        this.acfee = acfee;
    }

    public String getPrefee() {
        return prefee;
    }

    public void setPrefee(String prefee) {
        this.prefee = prefee;
    }
}
