/*
 * Mutable record for one party: contact and invoicing details, a separate supplier-side set of
 * company details, a split address, and several Integer settings for display, rounding, zeroing,
 * pre-filling and supplier ranking. Every field is read and replaced through its own accessor
 * pair. No field has an initializer and no setter checks its input.
 */
package com.solsavo.ecai.model;

public class User {
    /**
     * Boxed Integer with no initializer; like every Integer setting below, it is null on a new
     * User, and unboxing it before a setter runs throws NullPointerException.
     */
    private Integer id;
    private String title;//名称
    /**
     * The whole address and its province, city and county parts are stored independently, so
     * nothing keeps them in agreement.
     */
    private String address;//地址
    private String phone;//电话
    private String actitle;//开票单位
    private String uno;//开票税号

    private String province;//省份
    private String city;//市
    private String county;//区
    /**
     * The su-prefixed fields form a second, separate set of company, tax number, phone, manager
     * and address values, kept apart from actitle and uno.
     */
    private String suactitle;//供方公司名称
    private String suno;//供方税号
    private String suphone;//供方电话
    private String sumanager;//供方经理
    private String suaddress;//供方地址
    private String manager;//负责人
    private Integer ishow;//是否开单显示 0-显示 1-隐藏

    /**
     * The default named in the comment is not applied in this class: a fresh User holds null here
     * until setIsround runs, so a caller that needs that default must supply it.
     */
    private Integer isround;//是否整单取整 0-不取整 1-取整(默认)

    /**
     * Stored as Integer, while SaleParam keeps an iszero as primitive int, so copying this value
     * across unboxes it and fails when it is null.
     */
    private Integer iszero;//归零方式 0-总额归零 1-明细归零

    private Integer ispre;//是否预填历史售价 0-打开流水填价(默认) 1-直接填价

    /**
     * The three codes in the comment are not enforced, and any Integer or null is accepted.
     */
    private Integer ismain;//是否为主要供货商 0-低频供货商 1-高频主要供货商 2-高频非主要供货商

    /**
     * Nullable Integer; sorting Users by it with natural ordering throws NullPointerException on a
     * null sort unless nulls are handled first.
     */
    private Integer sort;//主要供货商顺序

    /**
     * Getters return stored references and setters assign without copying; all field types are
     * immutable, so sharing them cannot alter this object.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getActitle() {
        return actitle;
    }

    public void setActitle(String actitle) {
        this.actitle = actitle;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getSuactitle() {
        return suactitle;
    }

    public void setSuactitle(String suactitle) {
        this.suactitle = suactitle;
    }

    public String getSuno() {
        return suno;
    }

    public void setSuno(String suno) {
        this.suno = suno;
    }

    public String getSuphone() {
        return suphone;
    }

    public void setSuphone(String suphone) {
        this.suphone = suphone;
    }

    public String getSumanager() {
        return sumanager;
    }

    public void setSumanager(String sumanager) {
        this.sumanager = sumanager;
    }

    public String getSuaddress() {
        return suaddress;
    }

    public void setSuaddress(String suaddress) {
        this.suaddress = suaddress;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public Integer getIshow() {
        return ishow;
    }

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
    }

    public Integer getIsround() {
        return isround;
    }

    public void setIsround(Integer isround) {
        this.isround = isround;
    }

    public Integer getIszero() {
        return iszero;
    }

    public void setIszero(Integer iszero) {
        this.iszero = iszero;
    }

    public Integer getIspre() {
        return ispre;
    }

    public void setIspre(Integer ispre) {
        this.ispre = ispre;
    }

    public Integer getIsmain() {
        return ismain;
    }

    public void setIsmain(Integer ismain) {
        this.ismain = ismain;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
