package com.solsavo.ecai.stub;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** ADUserMana_*: customers, suppliers, sub-users, bills. */
final class UserMana extends Mana {

    UserMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADUserMana_listUser", this::listUser);
        handlers.put("ADUserMana_doHideUser", p -> setShow(p, 0));
        handlers.put("ADUserMana_doShowUser", p -> setShow(p, 1));
        handlers.put("ADUserMana_newUser", p -> newUser(p, true));
        handlers.put("ADUserMana_newSupplier", p -> newUser(p, false));
        handlers.put("ADUserMana_findUser", p -> findUser(p, true));
        handlers.put("ADUserMana_findSupplier", p -> findUser(p, false));
        handlers.put("ADUserMana_editUser", p -> editUser(p, true));
        handlers.put("ADUserMana_editSupplier", p -> editUser(p, false));
        handlers.put("ADUserMana_checkPhone", p -> check(p, "customer", "phone"));
        handlers.put("ADUserMana_checkSupplierPhone", p -> check(p, "supplier", "phone"));
        handlers.put("ADUserMana_checkTitle", p -> check(p, "customer", "title"));
        handlers.put("ADUserMana_checkSupplierTitle", p -> check(p, "supplier", "title"));
        handlers.put("ADUserMana_editIniDebt", this::editIniDebt);
        handlers.put("ADUserMana_payInidebt", this::payInidebt);
    }

    /**
     * GET user (1 customers / 0 suppliers), shop, ishow (1 shown / 0 hidden) (UserController.listUser).
     * {shoplist:[{id, title, debt, inidebt, islock, address, phone}]}; debt = opening debt still
     * owed + what the open bills of that side still owe.
     */
    String listUser(Map<String, String> p) throws Exception {
        boolean customers = integer(p, "user") == 1;
        String table = customers ? "customer" : "supplier";
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("shoplist", db.query("SELECT u.id, u.title, u.inidebt + COALESCE((SELECT SUM(d.debt) FROM debt d"
                + " WHERE d.userid = u.id AND d.isin = ? AND d.isclose = 0), 0) debt, u.inidebt, u.islock,"
                + " u.address, u.phone FROM " + table + " u WHERE u.shop = ? AND u.ishow = ? ORDER BY u.sort, u.id",
                customers ? 1 : 0, integer(p, "shop"), integer(p, "ishow")));
        return json(res);
    }

    /** The table of the side a request names: user=0 suppliers, otherwise (or not sent) customers. */
    private static String side(Map<String, String> p) {
        return str(p, "user").equals("0") ? "supplier" : "customer";
    }

    /** POST userid, user (UserController.setUserHide / setUserShow): ishow 0 / 1. */
    String setShow(Map<String, String> p, int ishow) throws Exception {
        int n = db.update("UPDATE " + side(p) + " SET ishow = ? WHERE id = ?", ishow, integer(p, "userid"));
        return flag(n > 0, n > 0 ? "操作成功" : "没有这个用户");
    }

    /** The editor's User as JSON (EditUserActivity): fields left out by Gson read as "" / 0. */
    private static Map<?, ?> user(Map<String, String> p) {
        return new Gson().fromJson(str(p, "user"), Map.class);
    }

    private static String s(Map<?, ?> u, String key) {
        Object v = u.get(key);
        return v == null ? "" : v.toString();
    }

    private static int n(Map<?, ?> u, String key) {
        Object v = u.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    /** POST user (JSON), shopid (UserController.newUser / newSupplier). */
    String newUser(Map<String, String> p, boolean customer) throws Exception {
        Map<?, ?> u = user(p);
        if (customer) {
            db.insert("INSERT INTO customer (shop, title, phone, actitle, uno, manager, address, province, city, county,"
                    + " sort, isround, iszero) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    integer(p, "shopid"), s(u, "title"), s(u, "phone"), s(u, "actitle"), s(u, "uno"), s(u, "manager"),
                    s(u, "address"), s(u, "province"), s(u, "city"), s(u, "county"), n(u, "sort"), n(u, "isround"),
                    n(u, "iszero"));
        } else {
            db.insert("INSERT INTO supplier (shop, title, phone, actitle, uno, manager, address, ismain, ispre)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    integer(p, "shopid"), s(u, "title"), s(u, "phone"), s(u, "actitle"), s(u, "uno"), s(u, "manager"),
                    s(u, "address"), n(u, "ismain"), n(u, "ispre"));
        }
        return flag(true, "添加成功");
    }

    /** GET userid (UserController.findUser): the stored row, as EditUserActivity fills its fields. */
    String findUser(Map<String, String> p, boolean customer) throws Exception {
        return json(db.one("SELECT * FROM " + (customer ? "customer" : "supplier") + " WHERE id = ?",
                integer(p, "userid")));
    }

    /** POST user (JSON), oldid (UserController.editUser / editSupplier). */
    String editUser(Map<String, String> p, boolean customer) throws Exception {
        Map<?, ?> u = user(p);
        int n;
        if (customer) {
            // The region changes only when the picker was used.
            n = db.update("UPDATE customer SET title = ?, phone = ?, actitle = ?, uno = ?, manager = ?, address = ?,"
                    + " province = CASE WHEN ? = '' THEN province ELSE ? END,"
                    + " city = CASE WHEN ? = '' THEN city ELSE ? END, county = CASE WHEN ? = '' THEN county ELSE ? END,"
                    + " sort = ?, isround = ?, iszero = ? WHERE id = ?",
                    s(u, "title"), s(u, "phone"), s(u, "actitle"), s(u, "uno"), s(u, "manager"), s(u, "address"),
                    s(u, "province"), s(u, "province"), s(u, "city"), s(u, "city"), s(u, "county"), s(u, "county"),
                    n(u, "sort"), n(u, "isround"), n(u, "iszero"), integer(p, "oldid"));
        } else {
            n = db.update("UPDATE supplier SET title = ?, phone = ?, actitle = ?, uno = ?, manager = ?, address = ?,"
                    + " ismain = ?, ispre = ? WHERE id = ?",
                    s(u, "title"), s(u, "phone"), s(u, "actitle"), s(u, "uno"), s(u, "manager"), s(u, "address"),
                    n(u, "ismain"), n(u, "ispre"), integer(p, "oldid"));
        }
        return flag(n > 0, n > 0 ? "修改成功" : "没有这个用户");
    }

    /** POST phone|title, shop, userid (UserController.checkPhone / checkTitle): {isexist} among the others of the shop. */
    String check(Map<String, String> p, String table, String column) throws Exception {
        Map<String, Object> row = db.one("SELECT COUNT(*) n FROM " + table + " WHERE shop = ? AND " + column
                + " = ? AND id <> ?", integer(p, "shop"), str(p, column), integer(p, "userid"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("isexist", ((Number) row.get("n")).intValue() > 0 ? "1" : "0");
        return json(res);
    }

    /** POST userid, user, manaid, inidebt (UserController.updateIniDebt): the new opening debt. */
    String editIniDebt(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE " + side(p) + " SET inidebt = ? WHERE id = ?", num(p, "inidebt"), integer(p, "userid"));
        return flag(n > 0, n > 0 ? "修改成功" : "没有这个用户");
    }

    /**
     * POST wx, zfb, xj, qt, userid, user, manaid (UserController.payIniDebt, CoinSumDetailController):
     * lowers the opening debt by the four amounts and records the payment (debtid 0).
     */
    String payInidebt(Map<String, String> p) throws Exception {
        String table = side(p);
        Map<String, Object> u = db.one("SELECT shop, title, inidebt FROM " + table + " WHERE id = ?", integer(p, "userid"));
        if (u == null) return flag(false, "没有这个用户");
        double total = num(p, "wx") + num(p, "zfb") + num(p, "xj") + num(p, "qt");
        db.update("UPDATE " + table + " SET inidebt = inidebt - ? WHERE id = ?", total, integer(p, "userid"));
        db.insert("INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, zfb, xj, qt, debt, memo, manaid)"
                + " VALUES (?, 0, ?, ?, ?, CURRENT_DATE, ?, ?, ?, ?, ?, '初始还款', ?)",
                u.get("shop"), table.equals("customer") ? 1 : 0, integer(p, "userid"), u.get("title"),
                num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt"), total, integer(p, "manaid"));
        return flag(true, "还款成功");
    }
}
