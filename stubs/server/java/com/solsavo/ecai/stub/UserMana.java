package com.solsavo.ecai.stub;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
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
        handlers.put("ADUserMana_listSubuser", this::listSubuser);
        handlers.put("ADUserMana_showOrduser", this::showOrduser);
        handlers.put("ADUserMana_newAjaxOrduser", this::newOrduser);
        handlers.put("ADUserMana_editAjaxOrduser", this::editOrduser);
        handlers.put("ADUserMana_listBillByOrder", p -> bill(p, rows(p, true, true)));
        handlers.put("ADUserMana_listBillByDay", p -> bill(p, byDay(rows(p, true, true))));
        handlers.put("ADUserMana_listBillByFlow", this::listBillByFlow);
        handlers.put("ADUserMana_listBillBySale", p -> bill(p, sorted(p, rows(p, true, false))));
        handlers.put("ADUserMana_listBillByPay", p -> bill(p, sorted(p, rows(p, false, true))));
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

    /**
     * The table of a party named by its id alone: supplier ids have a range of their own
     * (schema.sql), so an id that is a supplier's is no customer's.
     */
    static String side(Db db, int id) throws Exception {
        return db.one("SELECT id FROM supplier WHERE id = ?", id) != null ? "supplier" : "customer";
    }

    /** POST userid (UserController.setUserHide / setUserShow): ishow 0 / 1. */
    String setShow(Map<String, String> p, int ishow) throws Exception {
        int n = db.update("UPDATE " + side(db, integer(p, "userid")) + " SET ishow = ? WHERE id = ?",
                ishow, integer(p, "userid"));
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

    /** POST userid, manaid, inidebt (UserController.updateIniDebt): the new opening debt. */
    String editIniDebt(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE " + side(db, integer(p, "userid")) + " SET inidebt = ? WHERE id = ?",
                num(p, "inidebt"), integer(p, "userid"));
        return flag(n > 0, n > 0 ? "修改成功" : "没有这个用户");
    }

    /**
     * POST wx, zfb, xj, qt, userid, manaid (UserController.payIniDebt, CoinSumDetailController):
     * lowers the opening debt by the four amounts and records the payment (debtid 0).
     */
    String payInidebt(Map<String, String> p) throws Exception {
        String table = side(db, integer(p, "userid"));
        Map<String, Object> u = db.one("SELECT shop, title, inidebt FROM " + table + " WHERE id = ?", integer(p, "userid"));
        if (u == null) return flag(false, "没有这个用户");
        double total = num(p, "wx") + num(p, "zfb") + num(p, "xj") + num(p, "qt");
        db.update("UPDATE " + table + " SET inidebt = inidebt - ? WHERE id = ?", total, integer(p, "userid"));
        db.insert("INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, zfb, xj, qt, debt, memo, manaid)"
                + " VALUES (?, 0, ?, ?, ?, CURRENT_DATE, ?, ?, ?, ?, ?, '还初始欠款', ?)",
                u.get("shop"), table.equals("customer") ? 1 : 0, integer(p, "userid"), u.get("title"),
                num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt"), total, integer(p, "manaid"));
        return flag(true, "还款成功");
    }

    // ---- second-level users (orduser) of a customer ----

    /** GET shop (= the customer's id; EditSubActivity.listSubUser): [{id, rid, title, phone, ishare}]. */
    String listSubuser(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, rid, title, phone, ishare FROM orduser WHERE rid = ? ORDER BY id",
                integer(p, "shop")));
    }

    /** GET userid (OrdSaleController.listOrdUser): [{id, name}]. */
    String showOrduser(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name FROM orduser WHERE rid = ? ORDER BY id", integer(p, "userid")));
    }

    /** POST curid (customer id), title, phone, ishow (share flag) (EditSubActivity.addSubUser). */
    String newOrduser(Map<String, String> p) throws Exception {
        if (db.one("SELECT id FROM customer WHERE id = ?", integer(p, "curid")) == null) return flag(false, "没有这个客户");
        db.insert("INSERT INTO orduser (rid, title, phone, ishare) VALUES (?, ?, ?, ?)",
                integer(p, "curid"), str(p, "title"), str(p, "phone"), integer(p, "ishow"));
        return flag(true, "添加成功");
    }

    /** POST curid (sub-user id), title, phone, ishow (EditSubActivity.editSubUser). */
    String editOrduser(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE orduser SET title = ?, phone = ?, ishare = ? WHERE id = ?",
                str(p, "title"), str(p, "phone"), integer(p, "ishow"), integer(p, "curid"));
        return flag(n > 0, n > 0 ? "修改成功" : "没有这个二级用户");
    }

    // ---- statements (UserBillController.loadBill): GET user, isuser, from, to, page, psize, isup ----

    /** The print header of a statement: the buyer (title...) and the seller (sutitle...), one side the shop. */
    private Map<String, Object> party(Map<String, String> p) throws Exception {
        if (integer(p, "isuser") == 1) {
            return db.one("SELECT c.title, c.phone, c.manager, c.address, c.inidebt, h.title sutitle, h.phone suphone,"
                    + " h.manager sumanager, h.address suaddress FROM customer c JOIN shop h ON h.id = c.shop WHERE c.id = ?",
                    integer(p, "user"));
        }
        return db.one("SELECT s.title sutitle, s.phone suphone, s.manager sumanager, s.address suaddress, s.inidebt,"
                + " h.title, h.phone, h.manager FROM supplier s JOIN shop h ON h.id = s.shop WHERE s.id = ?", integer(p, "user"));
    }

    /**
     * The party's bills (ispay 0) and payments against them (ispay 1) in the date range, oldest
     * first, as the app's Listdebt. Opening-debt repayments (debtid 0) are listed but already
     * lowered inidebt, so they never count in the totals.
     */
    private List<Map<String, Object>> rows(Map<String, String> p, boolean bills, boolean pays) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (bills) {
            Db.Sql where = new Db.Sql(" FROM debt d LEFT JOIN manager m ON m.id = d.manaid WHERE d.isin = ? AND d.userid = ?",
                    integer(p, "isuser"), integer(p, "user"))
                    .and("d.dtime >= ?", day(p, "from"))
                    .and("d.dtime <= ?", day(p, "to"));
            rows.addAll(db.query("SELECT d.id, d.userid, d.id debtid, d.dtime, CAST(d.dtime AS VARCHAR) actime,"
                    + " '0' inidebt, d.debt, d.amount, d.salyh curyh, d.isclose, 0 ispay, d.wx, d.zfb, d.xj, d.qt,"
                    + " COALESCE(m.title, '') manager, d.memo" + where, where.args()));
        }
        if (pays) {
            Db.Sql where = new Db.Sql(" FROM pay y LEFT JOIN manager m ON m.id = y.manaid WHERE y.isin = ? AND y.userid = ?",
                    integer(p, "isuser"), integer(p, "user"))
                    .and("y.dtime >= ?", day(p, "from"))
                    .and("y.dtime <= ?", day(p, "to"));
            rows.addAll(db.query("SELECT y.id, y.userid, y.debtid, y.dtime, y.actime, y.name, '0' inidebt, 0 debt,"
                    + " y.wx + y.zfb + y.xj amount, y.qt curyh, 1 isclose, 1 ispay, y.wx, y.zfb, y.xj, y.qt,"
                    + " COALESCE(m.title, '') manager, y.memo" + where, where.args()));
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("dtime"))
                .thenComparing(r -> ((Number) r.get("ispay")).intValue())
                .thenComparing(r -> ((Number) r.get("id")).intValue()));
        return rows;
    }

    /** Newest first unless isup is true (BillSale/BillPay's sort icon). */
    private static List<Map<String, Object>> sorted(Map<String, String> p, List<Map<String, Object>> rows) {
        if (!str(p, "isup").equals("true")) java.util.Collections.reverse(rows);
        return rows;
    }

    /** One bill row and one payment row a day, with that day's sums. */
    private static List<Map<String, Object>> byDay(List<Map<String, Object>> rows) {
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> d = days.get(r.get("dtime") + "/" + r.get("ispay"));
            if (d == null) {
                days.put(r.get("dtime") + "/" + r.get("ispay"), new LinkedHashMap<>(r));
                continue;
            }
            for (String k : new String[] {"debt", "amount", "curyh", "wx", "zfb", "xj", "qt"}) {
                d.put(k, dec(d.get(k)).add(dec(r.get(k))));
            }
            d.put("isclose", Math.min(((Number) d.get("isclose")).intValue(), ((Number) r.get("isclose")).intValue()));
        }
        return new ArrayList<>(days.values());
    }

    private static BigDecimal dec(Object v) {
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(String.valueOf(v));
    }

    /**
     * {user, billinfo:{predebt, amount, payment, discount} as text, debt:[page of rows]}: predebt is
     * what was owed before the range (opening debt, then earlier bills less earlier payments).
     */
    private String bill(Map<String, String> p, List<Map<String, Object>> rows) throws Exception {
        Map<String, Object> user = party(p);
        String table = integer(p, "isuser") == 1 ? "customer" : "supplier";
        Map<String, Object> before = db.one("SELECT u.inidebt"
                + " + COALESCE((SELECT SUM(d.amount) FROM debt d WHERE d.isin = ? AND d.userid = u.id AND d.dtime < ?), 0)"
                + " - COALESCE((SELECT SUM(y.debt) FROM pay y WHERE y.isin = ? AND y.userid = u.id AND y.debtid <> 0"
                + " AND y.dtime < ?), 0) predebt FROM " + table + " u WHERE u.id = ?",
                integer(p, "isuser"), from(p), integer(p, "isuser"), from(p), integer(p, "user"));
        Db.Sql bills = new Db.Sql(" FROM debt d WHERE d.isin = ? AND d.userid = ?", integer(p, "isuser"), integer(p, "user"))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        Db.Sql pays = new Db.Sql(" FROM pay y WHERE y.isin = ? AND y.userid = ? AND y.debtid <> 0",
                integer(p, "isuser"), integer(p, "user"))
                .and("y.dtime >= ?", day(p, "from"))
                .and("y.dtime <= ?", day(p, "to"));
        Map<String, Object> sums = db.one("SELECT (SELECT COALESCE(SUM(d.amount), 0)" + bills + ") amount,"
                + " (SELECT COALESCE(SUM(y.wx + y.zfb + y.xj), 0)" + pays + ") payment,"
                + " (SELECT COALESCE(SUM(y.qt), 0)" + pays + ") discount",
                concat(bills.args(), pays.args(), pays.args()));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("predebt", text(before == null ? 0 : before.get("predebt")));
        for (String k : new String[] {"amount", "payment", "discount"}) info.put(k, text(sums.get(k)));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("user", user);
        res.put("billinfo", info);
        res.put("debt", page(p, rows));
        return json(res);
    }

    /** The day before which the range starts; with no from, nothing is before it. */
    private static java.sql.Date from(Map<String, String> p) {
        java.sql.Date from = day(p, "from");
        return from == null ? java.sql.Date.valueOf("1900-01-01") : from;
    }

    private static Object[] concat(Object[]... parts) {
        List<Object> all = new ArrayList<>();
        for (Object[] a : parts) all.addAll(java.util.Arrays.asList(a));
        return all.toArray();
    }

    private static List<Map<String, Object>> page(Map<String, String> p, List<Map<String, Object>> rows) {
        int from = Math.min(offset(p), rows.size());
        return rows.subList(from, Math.min(from + psize(p), rows.size()));
    }

    /** {user, debt:[rows with remain]}: the running balance from what was owed before the range. */
    String listBillByFlow(Map<String, String> p) throws Exception {
        List<Map<String, Object>> rows = rows(p, true, true);
        Map<String, Object> info = new Gson().fromJson(bill(p, List.of()), Map.class);
        BigDecimal remain = new BigDecimal((String) ((Map<?, ?>) info.get("billinfo")).get("predebt"));
        for (Map<String, Object> r : rows) {
            if (((Number) r.get("ispay")).intValue() == 0) {
                remain = remain.add(dec(r.get("amount")));
            } else if (((Number) r.get("debtid")).intValue() != 0) {
                remain = remain.subtract(dec(r.get("amount"))).subtract(dec(r.get("curyh")));
            }
            r.put("remain", text(remain));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("user", party(p));
        res.put("debt", page(p, rows));
        return json(res);
    }
}
