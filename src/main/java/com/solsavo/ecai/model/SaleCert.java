/*
 * Holds one sale settlement: name, buytime, amount, the wx, zfb and xj amounts, debt and curyh as
 * doubles, plus the ispay and isclose flags, all read-only.
 */
package com.solsavo.ecai.model;

public class SaleCert {
    private String name;
    private String buytime;
    /**
     * The money fields are doubles, so sums can show binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double amount;
    private double wx;
    private double zfb;
    private double xj;
    /** 1 = settled. */
    private int ispay;
    private double debt;
    /** Discount, summed as a number. */
    private double curyh;
    private int isclose;

    public String getName() {
        return name;
    }

    public String getBuytime() {
        return buytime;
    }

    public double getAmount() {
        return amount;
    }

    public double getWx() {
        return wx;
    }

    public double getZfb() {
        return zfb;
    }

    public double getXj() {
        return xj;
    }

    public int getIspay() {
        return ispay;
    }

    public double getDebt() {
        return debt;
    }

    public double getCuryh() {
        return curyh;
    }

    public int getIsclose() {
        return isclose;
    }
}
