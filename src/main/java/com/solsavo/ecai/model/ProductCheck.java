/*
 * Holds one check record as twenty-two read-only strings with no setters or constructor, so every
 * value comes from reflection-based filling, and any field missing from the data stays null. Even
 * fields such as num, rate, rtime and ctime are kept as text, so any arithmetic or date handling
 * needs parsing by the caller.
 */
package com.solsavo.ecai.model;

public class ProductCheck {
    private String logo;
    private String main;
    private String qcode;
    private String manager;
    private String phone;
    private String address;
    private String cno;
    private String channel;
    private String title;
    private String type;
    private String item;
    private String way;
    private String obj;
    private String ophone;
    private String oaddress;
    private String num;
    private String state;
    private String rate;
    private String result;
    private String rtime;
    private String ctime;
    private String market;

    /**
     * None of these getters replaces null with a default, so code that puts these values into
     * views must handle null itself.
     */
    public String getLogo() {
        return logo;
    }

    public String getMain() {
        return main;
    }

    public String getQcode() {
        return qcode;
    }

    public String getManager() {
        return manager;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCno() {
        return cno;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getItem() {
        return item;
    }

    public String getWay() {
        return way;
    }

    public String getObj() {
        return obj;
    }

    public String getOphone() {
        return ophone;
    }

    public String getOaddress() {
        return oaddress;
    }

    public String getNum() {
        return num;
    }

    public String getState() {
        return state;
    }

    public String getRate() {
        return rate;
    }

    public String getResult() {
        return result;
    }

    public String getRtime() {
        return rtime;
    }

    public String getCtime() {
        return ctime;
    }

    public String getMarket() {
        return market;
    }
}
