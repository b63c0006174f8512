/*
 * Carries one debt record as a bean of boxed ids and flags, with text for every money and time
 * value. Amounts such as inidebt, debt, amount, remain, wx, zfb, xj and qt are String, so
 * arithmetic needs parsing first, and the text may keep formatting such as a trailing .00. Integer
 * fields are boxed, so a missing value is null rather than 0.
 */
package com.solsavo.ecai.model;

public class Listdebt {
    /**
     * id : 5040
     * userid : 2
     * debtid : 0
     * size : 1
     * rsize : 0
     * dtime : 2017-06-06
     * actime : 2017-06-11
     * otime : 2017-06-12
     * name : 哈哈哈
     * inidebt : 0
     * debt : 0
     * amount : 140
     * lastnum : 1
     * remain : 0.00
     * paynum : 0
     * curyh : 未付款
     * isclose : 0
     * ispay : 0
     * iscon : 0
     * wx : 0
     * zfb : 0
     * xj : 0
     * qt : 20
     * manager : 代办会计
     * memo : nunarc
     */

    private Integer id;
    /**
     * userid and debtid are boxed Integer, and == on two of them compares references, which is
     * reliable only inside the small cached range, so use equals or unbox first.
     */
    private Integer userid;
    private Integer debtid;
    private Integer size;
    private Integer rsize;
    /**
     * dtime, actime and otime are raw text. Nothing here parses them, so sorting by them compares
     * strings character by character.
     */
    private String dtime;
    private String actime;
    private String otime;
    private String name;
    /**
     * inidebt and debt hold amounts as text, unlike Listsale where debt is a Double, so moving a
     * value between the two types needs a conversion.
     */
    private String inidebt;
    private String debt;
    private String amount;
    /**
     * lastnum and paynum are text even when they hold counts, so parse them before adding or
     * comparing.
     */
    private String lastnum;
    /**
     * Text with two decimals parses with Double.parseDouble, but an empty string throws
     * NumberFormatException and null throws NullPointerException.
     */
    private String remain;
    private String paynum;
    private String curyh;
    /**
     * isclose, ispay and iscon are boxed flags, and unboxing a null one in an if test throws
     * NullPointerException.
     */
    private Integer isclose;
    private Integer ispay;
    private Integer iscon;
    /**
     * The four channel amounts are String here but Double in Listsale.
     */
    private String wx;
    private String zfb;
    private String xj;
    private String qt;
    private String manager;
    private String memo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Integer getDebtid() {
        return debtid;
    }

    public void setDebtid(Integer debtid) {
        this.debtid = debtid;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getRsize() {
        return rsize;
    }

    public void setRsize(Integer rsize) {
        this.rsize = rsize;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getActime() {
        return actime;
    }

    public void setActime(String actime) {
        this.actime = actime;
    }

    public String getOtime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInidebt() {
        return inidebt;
    }

    public void setInidebt(String inidebt) {
        this.inidebt = inidebt;
    }

    public String getDebt() {
        return debt;
    }

    public void setDebt(String debt) {
        this.debt = debt;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLastnum() {
        return lastnum;
    }

    public void setLastnum(String lastnum) {
        this.lastnum = lastnum;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getPaynum() {
        return paynum;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public String getCuryh() {
        return curyh;
    }

    public void setCuryh(String curyh) {
        this.curyh = curyh;
    }

    public Integer getIsclose() {
        return isclose;
    }

    public void setIsclose(Integer isclose) {
        this.isclose = isclose;
    }

    public Integer getIspay() {
        return ispay;
    }

    public void setIspay(Integer ispay) {
        this.ispay = ispay;
    }

    public Integer getIscon() {
        return iscon;
    }

    public void setIscon(Integer iscon) {
        this.iscon = iscon;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
