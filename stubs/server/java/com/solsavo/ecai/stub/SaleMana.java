package com.solsavo.ecai.stub;

import java.util.List;
import java.util.Map;

/** ADSaleMana_*: orders, sales, sale details, prices. */
final class SaleMana extends Mana {

    SaleMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADSaleMana_listUser", this::listUser);
        handlers.put("ADSaleMana_listSale", this::listSale);
        handlers.put("ADSaleMana_listSaleDetail", this::listSaleDetail);
    }

    /** GET shop (Sale/Coin/OrdSale/Report listCustomer): [{id, name, memid}] of the shown customers. */
    String listUser(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name, memid FROM customer WHERE shop = ? AND ishow = 1 ORDER BY sort, id",
                integer(p, "shop")));
    }

    /**
     * GET mem (customer memid, 0 all), from, to, shop, page, psize (SaleController.listSale): sale
     * bills newest first, {amount, wx, zfb, xj, debt, yh, buys:[Listsale]}; the totals are of the
     * whole query, the app shows them as they come with each page.
     */
    String listSale(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM debt d JOIN customer c ON c.id = d.userid WHERE d.isin = 1 AND d.shop = ?",
                integer(p, "shop"))
                .and("c.memid = ?", idOrAll(p, "mem"))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(d.amount), 0) amount, COALESCE(SUM(d.wx), 0) wx,"
                + " COALESCE(SUM(d.zfb), 0) zfb, COALESCE(SUM(d.xj), 0) xj, COALESCE(SUM(d.debt), 0) debt,"
                + " COALESCE(SUM(d.salyh), 0) yh" + where, where.args());
        res.put("buys", db.query(BILL + where + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?",
                where.args(psize(p), offset(p))));
        return json(res);
    }

    /** A sale bill as the app's Listsale; goes before " FROM debt d JOIN customer c ...". */
    static final String BILL = "SELECT d.dtime buytime, c.title, d.userid, c.memid, d.id debtid, d.amount, d.camount,"
            + " d.debt, d.salyh, d.isclose, d.ishow, d.wx, d.zfb, d.xj, d.qt";

    /**
     * GET user, isuser (1 customer / 0 supplier), buytime, page, psize (BillDetailController,
     * SaleDetailController): the party's bill of that day, {user, amount, weight, group, debtid,
     * paynum (still owed), market, buys:[lines]}.
     */
    String listSaleDetail(Map<String, String> p) throws Exception {
        return integer(p, "isuser") == 1 ? customerBill(p) : supplierBill(p);
    }

    /**
     * A customer's sale lines of the day; with more than one receiver the lines come in groups,
     * each after a head row (id 0, title the receiver, amount its subtotal). isdel 1: the line may
     * still be deleted (its bill is open).
     */
    private String customerBill(Map<String, String> p) throws Exception {
        int user = integer(p, "user");
        java.sql.Date day = day(p, "buytime");
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        Map<String, Object> head = db.one("SELECT c.title, c.phone, c.manager, c.address, s.title sutitle, s.phone suphone,"
                + " s.address suaddress, s.manager sumanager FROM customer c JOIN shop s ON s.id = c.shop WHERE c.id = ?", user);
        res.put("user", head);
        Map<String, Object> sums = db.one("SELECT COALESCE(SUM(b.amount), 0) amount,"
                + " CAST(COALESCE(SUM(b.num * COALESCE(z.weight, 0)), 0) AS DECIMAL(12,2)) weight,"
                + " COUNT(DISTINCT b.ouser) grp FROM probuy b LEFT JOIN prosize z ON z.id = b.sizeid WHERE b.userid = ? AND b.buytime = ?",
                user, day);
        res.put("amount", text(sums.get("amount")));
        res.put("weight", text(sums.get("weight")));
        res.put("group", ((Number) sums.get("grp")).intValue());
        Map<String, Object> debt = db.one("SELECT id, debt FROM debt WHERE isin = 1 AND userid = ? AND dtime = ?", user, day);
        res.put("debtid", debt == null ? 0 : debt.get("id"));
        res.put("paynum", debt == null ? "0" : text(debt.get("debt")));
        res.put("market", 0);
        List<Map<String, Object>> lines = db.query("SELECT b.id, b.title, b.salsize, b.unit, b.num, b.casenum, b.price, b.curprice,"
                + " b.amount, b.mfee, b.memo, b.buytime, CASE WHEN COALESCE(d.isclose, 0) = 0 THEN 1 ELSE 0 END isdel, b.islack,"
                + " b.isback, b.ouser ouid, COALESCE(o.title, c.title) ouser FROM probuy b JOIN customer c ON c.id = b.userid"
                + " LEFT JOIN orduser o ON o.id = b.ouser LEFT JOIN debt d ON d.id = b.debtid"
                + " WHERE b.userid = ? AND b.buytime = ? ORDER BY b.ouser, b.id", user, day);
        List<Map<String, Object>> buys = new java.util.ArrayList<>();
        for (Map<String, Object> line : lines) {
            if ((Integer) res.get("group") > 1 && (buys.isEmpty() || !line.get("ouid").equals(buys.get(buys.size() - 1).get("ouid")))) {
                Map<String, Object> group = new java.util.LinkedHashMap<>();
                group.put("id", 0);
                group.put("title", line.get("ouser"));
                group.put("amount", text(db.one("SELECT SUM(amount) s FROM probuy WHERE userid = ? AND buytime = ? AND ouser = ?",
                        user, day, line.get("ouid")).get("s")));
                group.put("ouid", line.get("ouid"));
                buys.add(group);
            }
            buys.add(line);
        }
        res.put("buys", buys);
        return json(res);
    }

    /** A supplier's bill of the day, its lines from the purchase lines (eord). */
    private String supplierBill(Map<String, String> p) throws Exception {
        // both parties' details: the print screen reads the shop's side too
        Map<String, Object> user = db.one("SELECT s.title sutitle, s.phone suphone, s.manager sumanager, s.address suaddress,"
                + " h.title, h.phone, h.manager FROM supplier s JOIN shop h ON h.id = s.shop WHERE s.id = ?", integer(p, "user"));
        Map<String, Object> res = db.one("SELECT COALESCE(MAX(d.id), 0) debtid, COALESCE(SUM(d.amount), 0) amount,"
                + " COALESCE(SUM(d.debt), 0) paynum FROM debt d"
                + " WHERE d.isin = 0 AND d.userid = ? AND d.dtime = ?", integer(p, "user"), day(p, "buytime"));
        List<Map<String, Object>> buys = db.query("SELECT id, title, size salsize, unit, num, 1 casenum, price,"
                + " price curprice, amount, afee mfee, memo, buytime, 0 isdel, 0 islack, isback, '' ouser FROM eord"
                + " WHERE debtid = ? ORDER BY id", res.get("debtid"));
        res.put("amount", text(res.get("amount")));
        // the weight of the lines the bill is priced on, as the purchase detail (listBuyDetail) sums it
        res.put("weight", text(db.one("SELECT COALESCE(SUM(cnum), 0) w FROM eord WHERE debtid = ?", res.get("debtid")).get("w")));
        // market 1 when any line carries a market fee
        res.put("group", 1);
        res.put("market", buys.stream().anyMatch(b -> ((java.math.BigDecimal) b.get("mfee")).signum() != 0) ? 1 : 0);
        res.put("user", user);
        res.put("buys", buys);
        res.put("debtid", text(res.get("debtid")));
        res.put("paynum", text(res.get("paynum")));
        return json(res);
    }
}
