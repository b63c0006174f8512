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
     * paynum (still owed), market, buys:[lines]}. Supplier lines come from the purchase lines (eord).
     */
    String listSaleDetail(Map<String, String> p) throws Exception {
        boolean customer = integer(p, "isuser") == 1;
        Map<String, Object> user = customer
                ? db.one("SELECT c.title, c.phone, c.manager, c.address, h.title sutitle, h.phone suphone, h.manager sumanager,"
                        + " h.address suaddress FROM customer c JOIN shop h ON h.id = c.shop WHERE c.id = ?", integer(p, "user"))
                : db.one("SELECT s.title sutitle, s.phone suphone, s.manager sumanager, s.address suaddress, h.title, h.phone,"
                        + " h.manager FROM supplier s JOIN shop h ON h.id = s.shop WHERE s.id = ?", integer(p, "user"));
        Map<String, Object> res = db.one("SELECT COALESCE(MAX(d.id), 0) debtid, COALESCE(SUM(d.amount), 0) amount,"
                + " COALESCE(SUM(d.weight), 0) weight, COALESCE(SUM(d.debt), 0) paynum FROM debt d"
                + " WHERE d.isin = ? AND d.userid = ? AND d.dtime = ?", customer ? 1 : 0, integer(p, "user"), day(p, "buytime"));
        List<Map<String, Object>> buys = customer
                ? db.query("SELECT id, title, salsize, unit, num, casenum, price, curprice, amount, mfee, memo, buytime,"
                        + " isdel, islack, isback, ouser FROM probuy WHERE debtid = ? ORDER BY id", res.get("debtid"))
                : db.query("SELECT id, title, size salsize, unit, num, 1 casenum, price, price curprice, amount, afee mfee,"
                        + " memo, buytime, 0 isdel, 0 islack, isback, '' ouser FROM eord WHERE debtid = ? ORDER BY id",
                        res.get("debtid"));
        // group > 1 when the lines go to more than one sub-user; market 1 when any line carries a market fee
        res.put("group", buys.stream().map(b -> b.get("ouser")).distinct().count());
        res.put("market", buys.stream().anyMatch(b -> ((java.math.BigDecimal) b.get("mfee")).signum() != 0) ? 1 : 0);
        res.put("user", user);
        res.put("buys", buys);
        res.put("debtid", text(res.get("debtid")));
        res.put("paynum", text(res.get("paynum")));
        return json(res);
    }
}
