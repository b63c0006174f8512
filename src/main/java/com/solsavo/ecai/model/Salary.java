/*
 * Mutable record for one employee pay entry. It keeps ids, attendance, pay amounts, advance and
 * settlement details, the paying manager and a per-channel payment split. Money values and times
 * are Strings, days is a Double, and the markers are Integers. The accessor pairs only store and
 * return fields, so nothing here computes the payable or paid amounts from their parts or checks
 * that the channel amounts add up.
 */
package com.solsavo.ecai.model;

public class Salary {
    /**
     * Boxed Integer, null until set, as are workid, ispre, iscal, isfirst and manaid; unboxing any
     * of them before a setter runs throws NullPointerException.
     */
    private Integer id;//id
    private Integer workid;//员工id
    private String name;//员工姓名
    /**
     * Money kept as text, like the other fee fields, prefee and paynum; summing them, for example
     * basefee plus other amounts into acfee, needs each string parsed first, and a null or blank
     * one fails that parse.
     */
    private String basefee;//基本工资
    /**
     * The only Double here, so fractional attendance such as 21.5 fits, and it stays null rather
     * than 0.0 when unset.
     */
    private Double days;//出勤天数
    private String mq;//满勤奖
    private String bt;//基础津贴
    private String acfee;//应发工资
    private String memo;//备注
    /**
     * Times are free text; no format or order between stime, pretime and actime is enforced.
     */
    private String stime;//生成时间
    private String prefee;//预支金额
    private String pretime;//预支时间
    private String actime;//结算时间
    /**
     * No value range is enforced on these markers; any Integer or null is stored.
     */
    private Integer ispre;//是否预支
    private Integer iscal;//是否结算
    private Integer isfirst;//是否有课时
    private String paynum;//实发金额
    private Integer manaid;//管理组主体
    private String manager;//管理员（支付人）
    /**
     * These String fields are separate columns, and no code here checks them against paynum; a
     * caller that splits a payment must keep the parts and the total consistent itself.
     */
    private String wx;//微信支付
    private String zfb;//支付宝支付
    private String xj;//现金支付
    private String qt;//其他自定义支付方式

    /**
     * The accessors store and return references without copying; String, Integer and Double are
     * immutable, so returned values cannot change this object.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getWorkid() {
        return workid;
    }

    public void setWorkid(Integer workid) {
        this.workid = workid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBasefee() {
        return basefee;
    }

    public void setBasefee(String basefee) {
        this.basefee = basefee;
    }

    public Double getDays() {
        return days;
    }

    public void setDays(Double days) {
        this.days = days;
    }

    public String getMq() {
        return mq;
    }

    public void setMq(String mq) {
        this.mq = mq;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getAcfee() {
        return acfee;
    }

    public void setAcfee(String acfee) {
        this.acfee = acfee;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getPrefee() {
        return prefee;
    }

    public void setPrefee(String prefee) {
        this.prefee = prefee;
    }

    public String getPretime() {
        return pretime;
    }

    public void setPretime(String pretime) {
        this.pretime = pretime;
    }

    public String getActime() {
        return actime;
    }

    public void setActime(String actime) {
        this.actime = actime;
    }

    public Integer getIspre() {
        return ispre;
    }

    public void setIspre(Integer ispre) {
        this.ispre = ispre;
    }

    public Integer getIscal() {
        return iscal;
    }

    public void setIscal(Integer iscal) {
        this.iscal = iscal;
    }

    public Integer getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(Integer isfirst) {
        this.isfirst = isfirst;
    }

    public Integer getManaid() {
        return manaid;
    }

    public void setManaid(Integer manaid) {
        this.manaid = manaid;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getPaynum() {
        return paynum;
    }

    public void setPaynum(String paynum) {
        this.paynum = paynum;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getZfb() {
        return zfb;
    }

    public void setZfb(String zfb) {
        this.zfb = zfb;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }
}
