package com.solsavo.ecai.stub;

import java.util.Map;

/**
 * Traceability: ADProductMana_* trace and certificate endpoints and ADShopMana_*checkcorp*. A
 * trace follows goods from the purchase lines (eord) into the sale lines (probuy): a sale line
 * came from the shop's latest purchase of the same product received on or before its day.
 * Customers and suppliers are named by their member id (memid), so one id tells which it is.
 */
final class TraceArea extends Mana {

    TraceArea(Db db) {
        super(db);
    }

    /** Joins the purchase a sale line b came from as e (none: nulls). */
    static final String SOURCE = " LEFT JOIN eord e ON e.id = (SELECT x.id FROM eord x WHERE x.shop = b.shop"
            + " AND x.prodid = b.prodid AND x.buytime <= b.buytime ORDER BY x.buytime DESC, x.id DESC LIMIT 1)";

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADProductMana_listUser", this::listUser);
        handlers.put("ADProductMana_listCheckProduct", this::listCheckProduct);
        handlers.put("ADProductMana_listTrace", this::listTrace);
    }

    /** GET shop, isuser (1 customers, 0 suppliers): [{id (memid), name}] of the shown ones. */
    String listUser(Map<String, String> p) throws Exception {
        String table = integer(p, "isuser") == 1 ? "customer" : "supplier";
        return json(db.query("SELECT memid id, title name, memid FROM " + table
                + " WHERE shop = ? AND ishow = 1 ORDER BY sort, id", integer(p, "shop")));
    }

    /** GET shop: [{id, name}] of the shop's products. */
    String listCheckProduct(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name FROM product WHERE shop = ? ORDER BY styleid, shownum, id",
                integer(p, "shop")));
    }

    /**
     * GET shop, queryid, byshop, buytime ("" all days). byshop 1: the products a customer bought or
     * a supplier delivered; byshop 0: the suppliers and then the customers of a product, by day. Each row's id is
     * the purchase line it traces to (0: none), its batch that purchase's batch.
     */
    String listTrace(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        int id = integer(p, "queryid");
        java.sql.Date day = day(p, "buytime");
        if (integer(p, "byshop") == 0) {
            Db.Sql bought = new Db.Sql("SELECT e.id, s.title, e.num, e.unit, e.buytime, e.batch, 0 side"
                    + " FROM eord e JOIN supplier s ON s.id = e.supid WHERE e.buytime IS NOT NULL AND e.shop = ? AND e.prodid = ?",
                    shop, id).and("e.buytime = ?", day);
            Db.Sql sold = new Db.Sql("SELECT COALESCE(e.id, 0), c.title, b.num, b.unit, b.buytime,"
                    + " COALESCE(e.batch, ''), 1 FROM probuy b JOIN customer c ON c.id = b.userid" + SOURCE
                    + " WHERE b.isdel = 0 AND b.shop = ? AND b.prodid = ?", shop, id).and("b.buytime = ?", day);
            Object[] args = new Db.Sql("", bought.args()).args(sold.args());
            return json(db.query(bought + " UNION ALL " + sold + " ORDER BY buytime, side, title", args));
        }
        if (db.one("SELECT id FROM customer WHERE shop = ? AND memid = ?", shop, id) != null) {
            Db.Sql sold = new Db.Sql("SELECT COALESCE(e.id, 0) id, b.title, b.num, b.unit, b.buytime,"
                    + " COALESCE(e.batch, '') batch FROM probuy b JOIN customer c ON c.id = b.userid" + SOURCE
                    + " WHERE b.isdel = 0 AND b.shop = ? AND c.memid = ?", shop, id).and("b.buytime = ?", day);
            return json(db.query(sold + " ORDER BY b.buytime, b.id", sold.args()));
        }
        Db.Sql bought = new Db.Sql("SELECT e.id, e.title, e.num, e.unit, e.buytime, e.batch FROM eord e"
                + " JOIN supplier s ON s.id = e.supid WHERE e.buytime IS NOT NULL AND e.shop = ? AND s.memid = ?",
                shop, id).and("e.buytime = ?", day);
        return json(db.query(bought + " ORDER BY e.buytime, e.id", bought.args()));
    }
}
