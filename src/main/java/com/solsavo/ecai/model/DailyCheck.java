/*
 * Gathers one dtime's figures: Out and In sums split by channel, running balances in sumCollect,
 * amounts already in (sumHasIn), the pd counts, and three lists of Account entries. It only stores
 * values. No method here derives sumOut, sumIn or any array slot from the others, so whoever fills
 * it must set each total itself. Fields carry no access modifier, so classes in the same package
 * can read and write them directly without going through the setters.
 */
package com.solsavo.ecai.model;

import java.util.ArrayList;
import java.util.List;

public class DailyCheck {
    /** 基本参数 */
    String dtime;
    /** 支出总记录 yh */
    double sumXjOut = 0, sumWxOut = 0, sumZfbOut = 0, sumNopayOut = 0, sumOut = 0, sumDebt = 0, bcoin = 0;
    /** 收入总记录 yh */
    double sumXjIn = 0, sumWxIn = 0, sumZfbIn = 0, dailyIn = 0, qtXjIn = 0, qtWxIn = 0, qtZfbIn = 0, sumNopayIn = 0, sumIn = 0;
    /** 累计账户余额 yh */
    double[] sumCollect = {0, 0, 0, 0, 0, 0};
    /** 已入账款 yh */
    double[] sumHasIn = {0, 0, 0};
    /** 盘点 yh */
    double pdXj = 0, pdWx = 0, pdZfb = 0;
    /** 进货开支记录 [] */
    List<Account> purList = new ArrayList<>();
    /** 其他开支记录 [] */
    List<Account> outList = new ArrayList<>();
    /** 其他收入记录 [] */
    List<Account> qtList = new ArrayList<>();

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    /**
     * Every double total starts at 0, so a getter returns 0 instead of failing when nothing was
     * set. A real zero and an untouched field therefore look the same.
     */
    public double getSumXjOut() {
        return sumXjOut;
    }

    public void setSumXjOut(double sumXjOut) {
        this.sumXjOut = sumXjOut;
    }

    public double getSumWxOut() {
        return sumWxOut;
    }

    public void setSumWxOut(double sumWxOut) {
        this.sumWxOut = sumWxOut;
    }

    public double getSumZfbOut() {
        return sumZfbOut;
    }

    public void setSumZfbOut(double sumZfbOut) {
        this.sumZfbOut = sumZfbOut;
    }

    public double getSumNopayOut() {
        return sumNopayOut;
    }

    public void setSumNopayOut(double sumNopayOut) {
        this.sumNopayOut = sumNopayOut;
    }

    public double getSumOut() {
        return sumOut;
    }

    public void setSumOut(double sumOut) {
        this.sumOut = sumOut;
    }

    public double getSumDebt() {
        return sumDebt;
    }

    public void setSumDebt(double sumDebt) {
        this.sumDebt = sumDebt;
    }

    public double getBcoin() {
        return bcoin;
    }

    public void setBcoin(double bcoin) {
        this.bcoin = bcoin;
    }

    public double getSumXjIn() {
        return sumXjIn;
    }

    public void setSumXjIn(double sumXjIn) {
        this.sumXjIn = sumXjIn;
    }

    public double getSumWxIn() {
        return sumWxIn;
    }

    public void setSumWxIn(double sumWxIn) {
        this.sumWxIn = sumWxIn;
    }

    public double getSumZfbIn() {
        return sumZfbIn;
    }

    public void setSumZfbIn(double sumZfbIn) {
        this.sumZfbIn = sumZfbIn;
    }

    public double getDailyIn() {
        return dailyIn;
    }

    public void setDailyIn(double dailyIn) {
        this.dailyIn = dailyIn;
    }

    public double getQtXjIn() {
        return qtXjIn;
    }

    public void setQtXjIn(double qtXjIn) {
        this.qtXjIn = qtXjIn;
    }

    public double getQtWxIn() {
        return qtWxIn;
    }

    public void setQtWxIn(double qtWxIn) {
        this.qtWxIn = qtWxIn;
    }

    public double getQtZfbIn() {
        return qtZfbIn;
    }

    public void setQtZfbIn(double qtZfbIn) {
        this.qtZfbIn = qtZfbIn;
    }

    public double getSumNopayIn() {
        return sumNopayIn;
    }

    public void setSumNopayIn(double sumNopayIn) {
        this.sumNopayIn = sumNopayIn;
    }

    public double getSumIn() {
        return sumIn;
    }

    public void setSumIn(double sumIn) {
        this.sumIn = sumIn;
    }

    /**
     * Returns the stored six-slot array itself, not a copy, so writing into the result changes
     * this object.
     */
    public double[] getSumCollect() {
        return sumCollect;
    }

    /**
     * Stores the given reference as is and accepts any length, or null. Code that reads six fixed
     * slots depends on the caller passing an array of that length.
     */
    public void setSumCollect(double[] sumCollect) {
        this.sumCollect = sumCollect;
    }

    /**
     * Starts as three zeros and, like getSumCollect, hands out the live array.
     */
    public double[] getSumHasIn() {
        return sumHasIn;
    }

    public void setSumHasIn(double[] sumHasIn) {
        this.sumHasIn = sumHasIn;
    }

    /**
     * pdXj, pdWx and pdZfb are kept apart from the In and Out sums and are never compared with
     * them here.
     */
    public double getPdXj() {
        return pdXj;
    }

    public void setPdXj(double pdXj) {
        this.pdXj = pdXj;
    }

    public double getPdWx() {
        return pdWx;
    }

    public void setPdWx(double pdWx) {
        this.pdWx = pdWx;
    }

    public double getPdZfb() {
        return pdZfb;
    }

    public void setPdZfb(double pdZfb) {
        this.pdZfb = pdZfb;
    }

    /**
     * Begins as an empty ArrayList, so iteration works before any set call. The returned list is
     * the stored one, so adding to it adds to this record.
     */
    public List<Account> getPurList() {
        return purList;
    }

    /**
     * Replaces the list reference outright. Passing null makes later getPurList callers receive
     * null instead of an empty list.
     */
    public void setPurList(List<Account> purList) {
        this.purList = purList;
    }

    public List<Account> getOutList() {
        return outList;
    }

    public void setOutList(List<Account> outList) {
        this.outList = outList;
    }

    public List<Account> getQtList() {
        return qtList;
    }

    public void setQtList(List<Account> qtList) {
        this.qtList = qtList;
    }
}
