package com.solsavo.ecai.model;

public class Sumdebt {
    private int userid;
    private String name;
    /** Numeric string; passed on as the "allDebt" extra. */
    private String debt;

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getDebt() {
        return debt;
    }
}
