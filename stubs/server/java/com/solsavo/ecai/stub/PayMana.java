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
}
