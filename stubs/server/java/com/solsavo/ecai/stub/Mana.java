package com.solsavo.ecai.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the handler groups, one subclass per URL prefix (ADShopMana_ -> ShopMana, ...). A
 * subclass registers each endpoint by name in register() and answers it in a method that takes the
 * request's parameters and returns the response body: a JSON object or array, or plain text.
 */
abstract class Mana {

    /** One endpoint: the merged query and form parameters in, the response body out. */
    interface Handler {
        String handle(Map<String, String> p) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The app's GlobalParam.pageSize, used when a list request sends no psize. */
    static final int PAGE_SIZE = 60;

    final Db db;

    Mana(Db db) {
        this.db = db;
    }

    abstract void register(Map<String, Handler> handlers);

    // ---- parameters: the app sends every value as text; "" and "null" mean "not given" ----

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    /** An integer parameter ("3" or "3.0"); 0 when not given. */
    static int integer(Map<String, String> p, String key) {
        String v = str(p, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double num(Map<String, String> p, String key) {
        String v = str(p, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** An id used as a filter, where 0 means "all": null (no condition) for 0. */
    static Integer idOrAll(Map<String, String> p, String key) {
        int id = integer(p, key);
        return id == 0 ? null : id;
    }

    /** A day bound ("yyyy-MM-dd", or a moment "yyyy-MM-dd HH:mm:ss" cut to its day); null when not given. */
    static java.sql.Date day(Map<String, String> p, String key) {
        String v = str(p, key);
        return v.isEmpty() ? null : java.sql.Date.valueOf(v.substring(0, 10));
    }

    static int psize(Map<String, String> p) {
        int n = integer(p, "psize");
        return n > 0 ? n : PAGE_SIZE;
    }

    /** Rows to skip for the 1-based page. */
    static int offset(Map<String, String> p) {
        return (Math.max(integer(p, "page"), 1) - 1) * psize(p);
    }

    // ---- answers ----

    static String json(Object value) {
        return GSON.toJson(value);
    }

    /** The write result the app reads: {"flag":"1"|"0","info":...}. */
    static String flag(boolean ok, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", ok ? "1" : "0");
        m.put("info", info);
        return json(m);
    }

    /** A value as the text the app parses with Integer.valueOf / Double.valueOf. */
    static String text(Object v) {
        if (v == null) return "";
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        return String.valueOf(v);
    }
}
