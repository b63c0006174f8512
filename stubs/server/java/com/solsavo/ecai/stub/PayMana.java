package com.solsavo.ecai.stub;

import java.util.List;
import java.util.Map;

/** ADPayMana_*: receivables, payments, daily ledger, salary. */
final class PayMana extends Mana {

    PayMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADPayMana_listDebtByOrder", this::listDebtByOrder);
        handlers.put("ADPayMana_listEDebtByOrder", this::listEDebtByOrder);
        handlers.put("ADPayMana_listSumDebt", p -> listSumDebt(p, "customer", 1));
        handlers.put("ADPayMana_listSumEDebt", p -> listSumDebt(p, "supplier", 0));
        handlers.put("ADPayMana_listSumDetail", this::listSumDetail);
        handlers.put("ADPayMana_payAllDebt", this::payAllDebt);
        handlers.put("ADPayMana_listPay", this::listPay);
        handlers.put("ADPayMana_editDebt", this::editDebt);
        handlers.put("ADPayMana_backDebt", this::backDebt);
        handlers.put("ADPayMana_listDailyStyle", p -> json(db.query("SELECT id, style FROM dailystyle ORDER BY id")));
        handlers.put("ADPayMana_listDaily", this::listDaily);
        handlers.put("ADPayMana_saveDaily", this::saveDaily);
        handlers.put("ADPayMana_editDaily", this::editDaily);
        handlers.put("ADPayMana_listSalary", this::listSalary);
        handlers.put("ADPayMana_showSalaryDetail", this::showSalaryDetail);
        handlers.put("ADPayMana_goCurMonSalary", this::goCurMonSalary);
        handlers.put("ADPayMana_saveSalary", this::saveSalary);
        handlers.put("ADPayMana_paySalary", this::paySalary);
        handlers.put("ADPayMana_listWorker", p -> json(db.query(
                "SELECT id, name FROM worker WHERE shop = ? AND islock = 0 ORDER BY id", integer(p, "shop"))));
        handlers.put("ADPayMana_listPreSalary", this::listPreSalary);
        handlers.put("ADPayMana_savePreSalary", this::savePreSalary);
        handlers.put("ADPayMana_findPrepay", this::findPrepay);
        handlers.put("ADPayMana_editPrepay", this::editPrepay);
        handlers.put("ADPayMana_delPrepay", this::delPrepay);
    }

    /**
     * GET shop, from, to, memid (0 all), page, psize (CoinController.listDebtByOrder): customer
     * bills newest first as Listsale rows. Page 1 is {list, amount, paynum, wx, zfb, xj, yh} with
     * the totals of the whole query; later pages are the bare array.
     */
    String listDebtByOrder(Map<String, String> p) throws Exception {
        return bills(p, "customer", 1, "memid");
    }

    /** GET shop, from, to, supid (supplier memid, 0 all), page, psize: supplier bills, shaped as listDebtByOrder. */
    String listEDebtByOrder(Map<String, String> p) throws Exception {
        return bills(p, "supplier", 0, "supid");
    }

    private String bills(Map<String, String> p, String table, int isin, String party) throws Exception {
        Db.Sql where = new Db.Sql(" FROM debt d JOIN " + table + " c ON c.id = d.userid WHERE d.isin = ? AND d.shop = ?",
                isin, integer(p, "shop"))
                .and("c.memid = ?", idOrAll(p, party))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        List<Map<String, Object>> list = db.query(SaleMana.BILL + where + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?",
                where.args(psize(p), offset(p)));
        if (offset(p) > 0) return json(list);
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(d.amount), 0) amount, COALESCE(SUM(d.debt), 0) paynum,"
                + " COALESCE(SUM(d.wx), 0) wx, COALESCE(SUM(d.zfb), 0) zfb, COALESCE(SUM(d.xj), 0) xj,"
                + " COALESCE(SUM(d.salyh), 0) yh" + where, where.args());
        res.put("list", list);
        return json(res);
    }

    /**
     * GET shop (CoinController.listDebtBySum): {paynum, list:[{userid, name, debt}]}, each party's
     * balance (opening debt plus open bills) where it is not 0, and their total.
     */
    String listSumDebt(Map<String, String> p, String table, int isin) throws Exception {
        List<Map<String, Object>> list = db.query("SELECT * FROM (SELECT u.id userid, u.title name, u.inidebt"
                + " + COALESCE((SELECT SUM(d.debt) FROM debt d WHERE d.isin = ? AND d.userid = u.id AND d.isclose = 0), 0) debt"
                + " FROM " + table + " u WHERE u.shop = ?) t WHERE debt <> 0 ORDER BY userid", isin, integer(p, "shop"));
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (Map<String, Object> row : list) sum = sum.add((java.math.BigDecimal) row.get("debt"));
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        res.put("paynum", text(sum));
        res.put("list", list);
        return json(res);
    }

    /**
     * GET shop, isin, userid (CoinSumDetailController.listDetail): the party's open debts as
     * Listsale rows, the opening debt first as debtid 0.
     */
    String listSumDetail(Map<String, String> p) throws Exception {
        int isin = integer(p, "isin");
        String table = isin == 1 ? "customer" : "supplier";
        List<Map<String, Object>> list = db.query("SELECT '期初欠款' buytime, title, id userid, 0 debtid, inidebt amount,"
                + " 0 camount, inidebt debt, 0 salyh FROM " + table + " WHERE id = ? AND shop = ? AND inidebt <> 0",
                integer(p, "userid"), integer(p, "shop"));
        list.addAll(db.query("SELECT d.dtime buytime, u.title, d.userid, d.id debtid, d.amount, d.camount, d.debt, d.salyh"
                + " FROM debt d JOIN " + table + " u ON u.id = d.userid WHERE d.isin = ? AND d.userid = ? AND d.shop = ?"
                + " AND d.isclose = 0 AND d.debt <> 0 ORDER BY d.dtime, d.id",
                isin, integer(p, "userid"), integer(p, "shop")));
        return json(list);
    }

    /**
     * POST wx, zfb, xj, qt, mode, userid, manaid (CoinSumDetailController.payAllDebt): one payment
     * of a customer (received) or a supplier (paid out), its side found from the id, spread over
     * the opening debt, then the open bills, oldest first.
     */
    String payAllDebt(Map<String, String> p) throws Exception {
        int userid = integer(p, "userid");
        String table = UserMana.side(db, userid);
        int isin = table.equals("customer") ? 1 : 0;
        Map<String, Object> user = db.one("SELECT shop, title, inidebt FROM " + table + " WHERE id = ?", userid);
        if (user == null) return flag(false, "用户不存在");
        double[] left = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        double ini = ((java.math.BigDecimal) user.get("inidebt")).doubleValue();
        if (ini > 0) {
            double[] part = take(left, ini);
            double sum = part[0] + part[1] + part[2] + part[3];
            db.update("UPDATE " + table + " SET inidebt = inidebt - ? WHERE id = ?", sum, userid);
            CoinArea.insertPay(db, user.get("shop"), 0, isin, userid, user.get("title"), null, part, p.get("manaid"));
        }
        for (Map<String, Object> d : db.query("SELECT id, debt FROM debt WHERE isin = ? AND userid = ? AND isclose = 0"
                + " AND debt > 0 ORDER BY dtime, id", isin, userid)) {
            double[] part = take(left, ((java.math.BigDecimal) d.get("debt")).doubleValue());
            if (part[0] + part[1] + part[2] + part[3] == 0) break;
            CoinArea.payBill(db, (Integer) d.get("id"), part, false, p.get("manaid"));
        }
        return flag(true, isin == 1 ? "收款成功" : "付款成功");
    }

    /** Takes up to max from the channels in order (wx, zfb, xj, qt), lowering what is left. */
    private static double[] take(double[] left, double max) {
        double[] part = new double[4];
        for (int i = 0; i < 4 && max > 0; i++) {
            part[i] = Math.min(left[i], max);
            left[i] -= part[i];
            max -= part[i];
        }
        return part;
    }

    /**
     * GET shop, from, to, userid (0 all), isin, page, psize (CoinController.listPayDetail):
     * payments newest first as Pay rows; debtid is the payment's id, which editDebt and backDebt
     * send back.
     */
    String listPay(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM pay p LEFT JOIN manager m ON m.id = p.manaid WHERE p.shop = ? AND p.isin = ?",
                integer(p, "shop"), integer(p, "isin"))
                .and("p.userid = ?", idOrAll(p, "userid"))
                .and("p.dtime >= ?", day(p, "from"))
                .and("p.dtime <= ?", day(p, "to"));
        return json(db.query("SELECT p.id debtid, p.name, p.dtime, p.actime, m.title manager, p.manaid, p.memo, p.debt,"
                + " p.wx, p.zfb, p.xj, p.qt" + where + " ORDER BY p.actime DESC, p.id DESC LIMIT ? OFFSET ?",
                where.args(psize(p), offset(p))));
    }

    /**
     * POST wx, zfb, xj, qt, close, debtid (payment id), manaid (CoinController.editPayDebt): the
     * payment takes the new amounts, and its bill (or the opening debt) moves by the difference;
     * close writes off what the bill still owes as discount (its salyh and the payment's qt).
     */
    String editDebt(Map<String, String> p) throws Exception {
        Map<String, Object> pay = db.one("SELECT * FROM pay WHERE id = ?", integer(p, "debtid"));
        if (pay == null) return flag(false, "付款记录不存在");
        double[] now = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        String[] col = {"wx", "zfb", "xj", "qt"};
        double[] diff = new double[4];
        for (int i = 0; i < 4; i++) diff[i] = now[i] - ((java.math.BigDecimal) pay.get(col[i])).doubleValue();
        now[3] += moveBalance(pay, diff, Boolean.parseBoolean(str(p, "close")));
        db.update("UPDATE pay SET wx = ?, zfb = ?, xj = ?, qt = ?, debt = ? WHERE id = ?",
                now[0], now[1], now[2], now[3], now[0] + now[1] + now[2] + now[3], pay.get("id"));
        return flag(true, "更改成功");
    }

    /**
     * POST wx, zfb, xj, qt, debtid (payment id), manaid (CoinController.backPayDebt): the amounts
     * are taken off the payment and owed again; the bill reopens.
     */
    String backDebt(Map<String, String> p) throws Exception {
        Map<String, Object> pay = db.one("SELECT * FROM pay WHERE id = ?", integer(p, "debtid"));
        if (pay == null) return flag(false, "付款记录不存在");
        double[] back = {-num(p, "wx"), -num(p, "zfb"), -num(p, "xj"), -num(p, "qt")};
        moveBalance(pay, back, false);
        db.update("UPDATE pay SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, qt = qt + ?, debt = debt + ? WHERE id = ?",
                back[0], back[1], back[2], back[3], back[0] + back[1] + back[2] + back[3], pay.get("id"));
        return flag(true, "退款成功");
    }

    /**
     * Applies a change of a payment's amounts to its bill, or to the party's opening debt; returns
     * what close wrote off.
     */
    private double moveBalance(Map<String, Object> pay, double[] diff, boolean close) throws Exception {
        double sum = diff[0] + diff[1] + diff[2] + diff[3];
        int debtid = (Integer) pay.get("debtid");
        if (debtid == 0) {
            db.update("UPDATE " + ((Integer) pay.get("isin") == 1 ? "customer" : "supplier")
                    + " SET inidebt = inidebt - ? WHERE id = ?", sum, pay.get("userid"));
            return 0;
        }
        db.update("UPDATE debt SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, qt = qt + ?, camount = camount + ?,"
                + " debt = debt - ? WHERE id = ?", diff[0], diff[1], diff[2], diff[3], sum, sum, debtid);
        double rest = close ? Math.max(0, ((java.math.BigDecimal) db.one("SELECT debt FROM debt WHERE id = ?", debtid)
                .get("debt")).doubleValue()) : 0;
        db.update("UPDATE debt SET isclose = CASE WHEN ? OR debt <= 0 THEN 1 ELSE 0 END,"
                + " salyh = salyh + ?, debt = CASE WHEN ? THEN 0 ELSE debt END WHERE id = ?", close, rest, close, debtid);
        return rest;
    }

    // ---- daily income and expense book ----

    /**
     * GET shop, from, to, isin (2 all), style (0 all), page, psize (DailyController.listDaily):
     * entries newest first as Daily rows, voided ones included. Expenses are stored negative.
     */
    String listDaily(Map<String, String> p) throws Exception {
        int isin = integer(p, "isin");
        Db.Sql where = new Db.Sql(" FROM daily d LEFT JOIN dailystyle t ON t.id = d.styleid LEFT JOIN supplier s ON s.id = d.supid"
                + " LEFT JOIN manager m ON m.id = d.manaid WHERE d.shop = ?", integer(p, "shop"))
                .and("d.isin = ?", isin == 2 ? null : isin)
                .and("d.styleid = ?", idOrAll(p, "style"))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        return json(db.query("SELECT d.id, d.isin, t.style, d.styleid, COALESCE(s.title, '') sup, d.supid, d.content,"
                + " d.wx, d.zfb, d.xj, d.qt, d.coin, d.dtime, m.title manager, d.active" + where
                + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?", where.args(psize(p), offset(p))));
    }

    /** POST wx, zfb, xj, qt, content, isin, sup, from (the shop's day cutoff hour), style, manaid, shop. */
    String saveDaily(Map<String, String> p) throws Exception {
        double[] v = signed(p);
        db.insert("INSERT INTO daily (shop, isin, styleid, supid, content, wx, zfb, xj, qt, coin, dtime, manaid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", integer(p, "shop"), integer(p, "isin"),
                integer(p, "style"), integer(p, "sup"), str(p, "content"), v[0], v[1], v[2], v[3],
                v[0] + v[1] + v[2] + v[3], accountDay(p), integer(p, "manaid"));
        return flag(true, "添加成功");
    }

    /** POST wx, zfb, xj, qt, content, isin, id, sup, from, style, active (0 voids), manaid. */
    String editDaily(Map<String, String> p) throws Exception {
        double[] v = signed(p);
        int n = db.update("UPDATE daily SET isin = ?, styleid = ?, supid = ?, content = ?, wx = ?, zfb = ?, xj = ?, qt = ?,"
                + " coin = ?, active = ?, manaid = ? WHERE id = ?", integer(p, "isin"), integer(p, "style"),
                integer(p, "sup"), str(p, "content"), v[0], v[1], v[2], v[3], v[0] + v[1] + v[2] + v[3],
                integer(p, "active"), integer(p, "manaid"), integer(p, "id"));
        return flag(n == 1, n == 1 ? "更改成功" : "记录不存在");
    }

    /** The four amounts, negative for an expense (isin 0). */
    private static double[] signed(Map<String, String> p) {
        int sign = integer(p, "isin") == 1 ? 1 : -1;
        return new double[]{sign * Math.abs(num(p, "wx")), sign * Math.abs(num(p, "zfb")),
                sign * Math.abs(num(p, "xj")), sign * Math.abs(num(p, "qt"))};
    }

    /** The business day: today, or tomorrow once past the cutoff hour "from" (0 = midnight). */
    private static java.sql.Date accountDay(Map<String, String> p) {
        return java.sql.Date.valueOf(StockMana.businessDay(integer(p, "from")));
    }

    // ---- salaries ----

    /** GET shop, from, to (yyyy-MM), page, psize: one row per month, newest first, {stime, fee, acfee, prefee}. */
    String listSalary(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM salary WHERE shop = ?", integer(p, "shop"))
                .and("stime >= ?", month(p, "from"))
                .and("stime <= ?", month(p, "to"));
        return json(db.query("SELECT stime, SUM(basefee + mq + bt) fee, SUM(acfee) acfee, SUM(prefee) prefee" + where
                + " GROUP BY stime ORDER BY stime DESC LIMIT ? OFFSET ?", where.args(psize(p), offset(p))));
    }

    private static String month(Map<String, String> p, String key) {
        String v = str(p, key);
        return v.isEmpty() ? null : v.substring(0, 7);
    }

    /** GET shop, stime: the month's sheet, one Salary row per worker. */
    String showSalaryDetail(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, workid, name, basefee, days, mq, bt, acfee, prefee, paynum, stime, memo"
                + " FROM salary WHERE shop = ? AND stime = ? ORDER BY workid", integer(p, "shop"), str(p, "stime")));
    }

    private static String thisMonth() {
        return java.time.LocalDate.now().toString().substring(0, 7);
    }

    /** A worker's advances of a month. */
    private double advances(Object workid, String month) throws Exception {
        return ((java.math.BigDecimal) db.one("SELECT COALESCE(SUM(prefee), 0) s FROM prepay WHERE workid = ? AND pretime = ?",
                workid, month).get("s")).doubleValue();
    }

    /**
     * GET shop: this month's sheet, one row per active worker: the saved row, or a draft (id 0)
     * with the last base pay, the month's days and no bonus; prefee is the month's advances.
     */
    String goCurMonSalary(Map<String, String> p) throws Exception {
        String month = thisMonth();
        List<Map<String, Object>> rows = db.query("SELECT COALESCE(s.id, 0) id, w.id workid, w.name,"
                + " COALESCE(s.basefee, (SELECT l.basefee FROM salary l WHERE l.workid = w.id ORDER BY l.stime DESC LIMIT 1), 0) basefee,"
                + " COALESCE(s.days, ?) days, COALESCE(s.mq, 0) mq, COALESCE(s.bt, 0) bt, s.acfee, COALESCE(s.paynum, 0) paynum,"
                + " ? stime, COALESCE(s.memo, '') memo FROM worker w LEFT JOIN salary s ON s.workid = w.id AND s.stime = ?"
                + " WHERE w.shop = ? AND w.islock = 0 ORDER BY w.id",
                java.time.LocalDate.now().lengthOfMonth(), month, month, integer(p, "shop"));
        for (Map<String, Object> r : rows) {
            if (r.get("acfee") == null) r.put("acfee", r.get("basefee"));
            r.put("prefee", text(java.math.BigDecimal.valueOf(advances(r.get("workid"), month))));
        }
        return json(rows);
    }

    /**
     * POST wages (the edited sheet as Salary rows), shop, manaid: stores this month's row of each
     * worker; acfee = base pay prorated by days worked, plus bonus and allowance, rounded.
     */
    String saveSalary(Map<String, String> p) throws Exception {
        String month = thisMonth();
        int monthDays = java.time.LocalDate.now().lengthOfMonth();
        List<Map<String, Object>> wages = new com.google.gson.Gson().fromJson(str(p, "wages"),
                new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> w : wages) {
            int workid = (int) Double.parseDouble(String.valueOf(w.get("workid")));
            double base = Double.parseDouble(String.valueOf(w.get("basefee")));
            double days = Double.parseDouble(String.valueOf(w.get("days")));
            double mq = Double.parseDouble(String.valueOf(w.get("mq")));
            double bt = Double.parseDouble(String.valueOf(w.get("bt")));
            double acfee = Math.max(0, Math.round(base / monthDays * days + mq + bt));
            Object memo = w.get("memo") == null ? "" : w.get("memo");
            double pre = advances(workid, month);
            int n = db.update("UPDATE salary SET basefee = ?, days = ?, mq = ?, bt = ?, acfee = ?, prefee = ?, memo = ?, iscal = 1,"
                    + " manaid = ? WHERE workid = ? AND stime = ?", base, days, mq, bt, acfee, pre, memo,
                    integer(p, "manaid"), workid, month);
            if (n == 0) {
                db.insert("INSERT INTO salary (shop, workid, name, stime, basefee, days, mq, bt, acfee, prefee, memo, iscal, manaid)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?)", integer(p, "shop"), workid, w.get("name"), month,
                        base, days, mq, bt, acfee, pre, memo, integer(p, "manaid"));
            }
        }
        return flag(true, "保存成功");
    }

    /** POST wx, zfb, xj, qt, sid (salary id), manaid: pays out part of a sheet row. */
    String paySalary(Map<String, String> p) throws Exception {
        double[] v = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        int n = db.update("UPDATE salary SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, qt = qt + ?, paynum = paynum + ?,"
                + " manaid = ? WHERE id = ?", v[0], v[1], v[2], v[3], v[0] + v[1] + v[2] + v[3],
                integer(p, "manaid"), integer(p, "sid"));
        return flag(n == 1, n == 1 ? "付款成功" : "请先保存本月工资");
    }

    // ---- salary advances ----

    /** GET shop, from, to (days), worker (0 all), page, psize: advances newest first as Salary rows. */
    String listPreSalary(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM prepay WHERE shop = ?", integer(p, "shop"))
                .and("workid = ?", idOrAll(p, "worker"))
                .and("pretime >= ?", month(p, "from"))
                .and("pretime <= ?", month(p, "to"));
        return json(db.query("SELECT id, workid, name, prefee, pretime, actime, memo, wx, zfb, xj, qt" + where
                + " ORDER BY actime DESC, id DESC LIMIT ? OFFSET ?", where.args(psize(p), offset(p))));
    }

    /** Keeps a saved sheet row's prefee equal to the month's advances. */
    private void syncAdvances(Object workid, Object month) throws Exception {
        db.update("UPDATE salary SET prefee = (SELECT COALESCE(SUM(prefee), 0) FROM prepay WHERE workid = ? AND pretime = ?)"
                + " WHERE workid = ? AND stime = ?", workid, month, workid, month);
    }

    /** POST worker, wx, zfb, xj, qt, memo, pretime (yyyy-MM), manaid: {info}. */
    String savePreSalary(Map<String, String> p) throws Exception {
        Map<String, Object> w = db.one("SELECT shop, name FROM worker WHERE id = ?", integer(p, "worker"));
        if (w == null) return flag(false, "员工不存在");
        double[] v = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        db.insert("INSERT INTO prepay (shop, workid, name, pretime, wx, zfb, xj, qt, prefee, memo, manaid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", w.get("shop"), integer(p, "worker"), w.get("name"),
                str(p, "pretime"), v[0], v[1], v[2], v[3], v[0] + v[1] + v[2] + v[3], str(p, "memo"), integer(p, "manaid"));
        syncAdvances(integer(p, "worker"), str(p, "pretime"));
        return flag(true, "预支成功");
    }

    /** GET oldid: one advance as a Salary object. */
    String findPrepay(Map<String, String> p) throws Exception {
        return json(db.one("SELECT id, workid, name, wx, zfb, xj, qt, prefee, pretime, actime, memo FROM prepay WHERE id = ?",
                integer(p, "oldid")));
    }

    /** POST oldid, wx, zfb, xj, qt, memo, month: {info}. */
    String editPrepay(Map<String, String> p) throws Exception {
        Map<String, Object> old = db.one("SELECT workid, pretime FROM prepay WHERE id = ?", integer(p, "oldid"));
        if (old == null) return flag(false, "预支记录不存在");
        double[] v = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        db.update("UPDATE prepay SET wx = ?, zfb = ?, xj = ?, qt = ?, prefee = ?, memo = ?, pretime = ? WHERE id = ?",
                v[0], v[1], v[2], v[3], v[0] + v[1] + v[2] + v[3], str(p, "memo"), str(p, "month"), integer(p, "oldid"));
        syncAdvances(old.get("workid"), old.get("pretime"));
        syncAdvances(old.get("workid"), str(p, "month"));
        return flag(true, "更改成功");
    }

    /** POST oldid: deletes an advance. */
    String delPrepay(Map<String, String> p) throws Exception {
        Map<String, Object> old = db.one("SELECT workid, pretime FROM prepay WHERE id = ?", integer(p, "oldid"));
        if (old == null) return flag(false, "预支记录不存在");
        db.update("DELETE FROM prepay WHERE id = ?", integer(p, "oldid"));
        syncAdvances(old.get("workid"), old.get("pretime"));
        return flag(true, "删除成功");
    }
}
