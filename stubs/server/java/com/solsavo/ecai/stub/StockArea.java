package com.solsavo.ecai.stub;

import java.util.Map;

/** Endpoints of other prefixes that the stock screen calls. */
final class StockArea extends Mana {

    StockArea(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADProductMana_listProdStyle", this::listProdStyle);
    }

    /** GET shop (StockController.listProdStyle, the style drawer): [{id, style}] of the shop's shown styles. */
    String listProdStyle(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, style FROM style WHERE shop = ? AND ishow = 1 ORDER BY shownum, id",
                integer(p, "shop")));
    }
}
