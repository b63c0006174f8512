/*
 * Holds one member's identity and contact fields, with a sex string and a lock flag, all
 * read-only; unset strings stay null and islock stays 0.
 */
package com.solsavo.ecai.model;

public class Member {
    private int id;
    private String name;
    private String phone;
    private String address;
    private String icard;
    /** "男" or "女". */
    private String sex;
    /** 1 = disabled. */
    private int islock;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIcard() {
        return icard;
    }

    public String getSex() {
        return sex;
    }

    public int getIslock() {
        return islock;
    }
}
