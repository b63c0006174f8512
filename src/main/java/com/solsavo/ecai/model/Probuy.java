/*
 * Mutable record for one product purchase row. It holds Integer ids and flags, while quantities,
 * prices, fees, people, dates and the total are all plain text. Each getter and setter pair reads
 * or replaces one private field with no checks, parsing or side effects, so calls may come in any
 * order. Nothing in the class relates one field to another, so a total kept in amount is whatever
 * the caller stored, not something worked out here.
 */
package com.solsavo.ecai.model;

public class Probuy {
    /**
     * Boxed Integer with no initializer, so it is null on a new instance; unboxing it, for example
     * in an int comparison, throws NullPointerException until a setter has run.
     */
    private Integer id;//id
    private Integer sizeid;//商品规格id
    private Integer userid;//供方主体id
    private String title;//商品名称

    private String bcode;//商品编号

    private String orishop;//供应商
    private String salsize;//商品规格
    private String unit;//基本单位
    /**
     * Held as a String, like casenum, price, curprice, mfee and amount, so any arithmetic on them
     * needs a parse first, and a blank or non-numeric value makes Double.parseDouble throw
     * NumberFormatException rather than give zero.
     */
    private String num;//进货件数
    private String casenum;//单位倍率

    private String price;//进价
    private String curprice;//现价

    private String mfee;//搬运费
    private String ouser;//采购人
    private String amount;//成本总额

    /**
     * Dates are free text with no format enforced, so sorting or comparing two buytime values as
     * strings only matches date order if every writer used the same zero-padded layout.
     */
    private String buytime;//进货日期
    private String storeway;//入库方式

    private String exday;//保质期
    private String memo;//备注
    /**
     * The codes in these flag comments are not checked; any Integer, including null, can be stored
     * and read back unchanged.
     */
    private Integer ishow;//是否开单显示 0-显示 1-隐藏
    private Integer islack;//是否缺货 0-停售 1-正常
    private Integer isback;//是否结转下月 0否 1是

    private Integer basket;//是否开通购物车

    private Integer isdel;//预留删除

    /**
     * Getters hand back the stored reference and setters overwrite it without copying; String and
     * Integer are immutable, so a caller cannot change this object's state through a returned
     * value.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSizeid() {
        return sizeid;
    }

    public void setSizeid(Integer sizeid) {
        this.sizeid = sizeid;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBcode() {
        return bcode;
    }

    public void setBcode(String bcode) {
        this.bcode = bcode;
    }

    public String getOrishop() {
        return orishop;
    }

    public void setOrishop(String orishop) {
        this.orishop = orishop;
    }

    public String getSalsize() {
        return salsize;
    }

    public void setSalsize(String salsize) {
        this.salsize = salsize;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCasenum() {
        return casenum;
    }

    public void setCasenum(String casenum) {
        this.casenum = casenum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurprice() {
        return curprice;
    }

    public void setCurprice(String curprice) {
        this.curprice = curprice;
    }

    public String getMfee() {
        return mfee;
    }

    public void setMfee(String mfee) {
        this.mfee = mfee;
    }

    public String getOuser() {
        return ouser;
    }

    public void setOuser(String ouser) {
        this.ouser = ouser;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getStoreway() {
        return storeway;
    }

    public void setStoreway(String storeway) {
        this.storeway = storeway;
    }

    public String getExday() {
        return exday;
    }

    public void setExday(String exday) {
        this.exday = exday;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Integer getIshow() {
        return ishow;
    }

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
    }

    public Integer getIslack() {
        return islack;
    }

    public void setIslack(Integer islack) {
        this.islack = islack;
    }

    public Integer getIsback() {
        return isback;
    }

    public void setIsback(Integer isback) {
        this.isback = isback;
    }

    public Integer getBasket() {
        return basket;
    }

    public void setBasket(Integer basket) {
        this.basket = basket;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }
}
