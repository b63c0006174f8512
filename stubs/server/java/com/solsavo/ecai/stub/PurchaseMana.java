package com.solsavo.ecai.stub;

import java.util.Map;

/** ADPurchaseMana_*: suppliers, purchase orders, receipts, purchase bills. */
final class PurchaseMana extends Mana {

    PurchaseMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADPurchaseMana_listSupplier", this::listSupplier);
        handlers.put("ADPurchaseMana_listEordDebt", this::listEordDebt);
    }

    /** GET shop (PurchaseController.listSupplier): [{id, name, ispre}] of the shown suppliers. */
    String listSupplier(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name, ispre FROM supplier WHERE shop = ? AND ishow = 1 ORDER BY sort, id",
                integer(p, "shop")));
    }

    /**
     * GET sup (0 all), from, to, shop, page, psize (PurchaseController.listPurchase): purchase
     * bills newest first, {ord:[{debtid, shopid (= supplier id), ordnum, ordtime, title, amount,
     * paynum (owed), isclose}], amount, paynum}. The app adds up the totals of every page it
     * loads, so they are this page's totals.
     */
    String listEordDebt(Map<String, String> p) throws Exception {
        Db.Sql page = new Db.Sql("SELECT d.id debtid, d.userid shopid, d.ordnum, d.dtime ordtime, s.title, d.amount,"
                + " d.debt paynum, d.isclose FROM debt d JOIN supplier s ON s.id = d.userid"
                + " WHERE d.isin = 0 AND d.shop = ?", integer(p, "shop"))
                .and("d.userid = ?", idOrAll(p, "sup"))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        String rows = page + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?";
        Object[] args = page.args(psize(p), offset(p));
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(amount), 0) amount, COALESCE(SUM(paynum), 0) paynum"
                + " FROM (" + rows + ") t", args);
        res.put("ord", db.query(rows, args));
        return json(res);
    }
}
