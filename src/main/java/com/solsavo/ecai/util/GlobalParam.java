/*
 * Application subclass used as a process-wide holder for the current shop, the HTTP manager, the
 * tablet flag and data handed to printing. Callers reach it by casting the application context, as
 * UserFragment does. Each field stays null or false until a caller sets it, and this class keeps
 * the values only in memory. The page size is fixed at 60.
 */
package com.solsavo.ecai.util;

import android.app.Application;

import com.solsavo.ecai.model.Shop;

import java.util.List;

import org.json.JSONObject;

public class GlobalParam extends Application {
    private Shop globalShop;
    private HttpManager httpManager;
    private boolean isPad;
    private List<?> printList;
    private JSONObject printObject;
    private final int pageSize = 60;

    public GlobalParam() {
    }

    public Shop getGlobalShop() {
        return globalShop;
    }

    public boolean isPad() {
        return isPad;
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    public void setGlobalShop(Shop globalShop) {
        this.globalShop = globalShop;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public List<?> getPrintList() {
        return printList;
    }

    public void setPrintList(List<?> printList) {
        this.printList = printList;
    }

    public JSONObject getPrintObject() {
        return printObject;
    }

    public void setPrintObject(JSONObject printObject) {
        this.printObject = printObject;
    }

    public int getPageSize() {
        return pageSize;
    }
}
