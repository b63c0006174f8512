/*
 * Holds a customer, supplier or sub-user row with boxed fields, so each value stays null until its
 * setter assigns it. A caller that unboxes getId, getDebt or getIshare into a primitive gets a
 * NullPointerException if that field was never set.
 */
package com.solsavo.ecai.model;

/**
 * Filled by hand from JSON rows: a customer or supplier in UserController, a sub-user in EditSubActivity.
 */
public class Listshop {
    private Integer id;
    /** Customer a sub-user belongs to. */
    private Integer rid;
    private String title;
    private String address;
    private String phone;
    /**
     * Double rather than double, so an unset debt is null and not 0; the same holds for inidebt.
     */
    private Double debt;
    private Double inidebt;
    /**
     * No getter exists for islock or rid, so once set, these values cannot be read back through
     * the class's methods.
     */
    private Integer islock;
    private Integer ishare;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getDebt() {
        return debt;
    }

    public void setDebt(Double debt) {
        this.debt = debt;
    }

    public Double getInidebt() {
        return inidebt;
    }

    public void setInidebt(Double inidebt) {
        this.inidebt = inidebt;
    }

    public void setIslock(Integer islock) {
        this.islock = islock;
    }

    public Integer getIshare() {
        return ishare;
    }

    public void setIshare(Integer ishare) {
        this.ishare = ishare;
    }
}
