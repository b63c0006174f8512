package com.solsavo.ecai.stub;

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
}
