/*
 * Holds one debtor's name with amount, discount and paynum as text; being strings, they must be
 * parsed before any arithmetic, and a missing value stays null.
 */
package com.solsavo.ecai.model;

public class DailyDebt {
    private String name;
    /** amount, discount and paynum are numeric strings. */
    private String amount;
    private String discount;
    private String paynum;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaynum() {
        return paynum;
    }
}
