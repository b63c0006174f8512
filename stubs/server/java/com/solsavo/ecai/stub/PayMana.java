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
    }

    /**
     * GET shop, from, to, memid (0 all), page, psize (CoinController.listDebtByOrder): customer
     * bills newest first as Listsale rows. Page 1 is {list, amount, paynum, wx, zfb, xj, yh} with
     * the totals of the whole query; later pages are the bare array.
     */
    String listDebtByOrder(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM debt d JOIN customer c ON c.id = d.userid WHERE d.isin = 1 AND d.shop = ?",
                integer(p, "shop"))
                .and("c.memid = ?", idOrAll(p, "memid"))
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

    /** GET shop, from, to, supid (supplier memid, 0 all), page, psize: supplier bills, shaped as listDebtByOrder. */
    String listEDebtByOrder(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM debt d JOIN supplier c ON c.id = d.userid WHERE d.isin = 0 AND d.shop = ?",
                integer(p, "shop"))
                .and("c.memid = ?", idOrAll(p, "supid"))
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
     * of a customer spread over the opening debt, then the open bills, oldest first.
     */
    String payAllDebt(Map<String, String> p) throws Exception {
        int userid = integer(p, "userid");
        Map<String, Object> user = db.one("SELECT shop, title, inidebt FROM customer WHERE id = ?", userid);
        if (user == null) return flag(false, "用户不存在");
        double[] left = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        double ini = ((java.math.BigDecimal) user.get("inidebt")).doubleValue();
        if (ini > 0) {
            double[] part = take(left, ini);
            double sum = part[0] + part[1] + part[2] + part[3];
            db.update("UPDATE customer SET inidebt = inidebt - ? WHERE id = ?", sum, userid);
            CoinArea.insertPay(db, user.get("shop"), 0, 1, userid, user.get("title"), null, part, p.get("manaid"));
        }
        for (Map<String, Object> d : db.query("SELECT id, debt FROM debt WHERE isin = 1 AND userid = ? AND isclose = 0"
                + " AND debt > 0 ORDER BY dtime, id", userid)) {
            double[] part = take(left, ((java.math.BigDecimal) d.get("debt")).doubleValue());
            if (part[0] + part[1] + part[2] + part[3] == 0) break;
            CoinArea.payBill(db, (Integer) d.get("id"), part, false, p.get("manaid"));
        }
        return flag(true, "收款成功");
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
     * payment takes the new amounts, and its bill (or the opening debt) moves by the difference.
     */
    String editDebt(Map<String, String> p) throws Exception {
        Map<String, Object> pay = db.one("SELECT * FROM pay WHERE id = ?", integer(p, "debtid"));
        if (pay == null) return flag(false, "付款记录不存在");
        double[] now = {num(p, "wx"), num(p, "zfb"), num(p, "xj"), num(p, "qt")};
        String[] col = {"wx", "zfb", "xj", "qt"};
        double[] diff = new double[4];
        for (int i = 0; i < 4; i++) diff[i] = now[i] - ((java.math.BigDecimal) pay.get(col[i])).doubleValue();
        moveBalance(pay, diff, Boolean.parseBoolean(str(p, "close")));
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

    /** Applies a change of a payment's amounts to its bill, or to the party's opening debt. */
    private void moveBalance(Map<String, Object> pay, double[] diff, boolean close) throws Exception {
        double sum = diff[0] + diff[1] + diff[2] + diff[3];
        int debtid = (Integer) pay.get("debtid");
        if (debtid == 0) {
            db.update("UPDATE " + ((Integer) pay.get("isin") == 1 ? "customer" : "supplier")
                    + " SET inidebt = inidebt - ? WHERE id = ?", sum, pay.get("userid"));
            return;
        }
        db.update("UPDATE debt SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, qt = qt + ?, camount = camount + ?,"
                + " debt = debt - ? WHERE id = ?", diff[0], diff[1], diff[2], diff[3], sum, sum, debtid);
        db.update("UPDATE debt SET isclose = CASE WHEN ? OR debt <= 0 THEN 1 ELSE 0 END,"
                + " debt = CASE WHEN ? THEN 0 ELSE debt END WHERE id = ?", close, close, debtid);
    }
}
