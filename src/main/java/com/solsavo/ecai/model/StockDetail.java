/*
 * Holds one detail row: user plus num, casenum, price and amount, all as read-only strings that
 * must be parsed before any arithmetic.
 */
package com.solsavo.ecai.model;

public class StockDetail {
    private String user;
    private String num;
    private String casenum;
    private String price;
    private String amount;

    public String getUser() {
        return user;
    }

    public String getNum() {
        return num;
    }

    public String getCasenum() {
        return casenum;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }
}
