package com.solsavo.ecai.stub;

import java.util.Map;

/** ADProductMana_* lookups the purchase screens use besides ProductMana's: the product grid, a product's specs. */
final class PurchaseArea extends Mana {

    PurchaseArea(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADProductMana_listPreProduct", this::listPreProduct);
        handlers.put("ADProductMana_findSaleProduct", this::findSaleProduct);
    }

    /** GET page, psize, style (0 all), shop: the products on sale, [{id, title, img}], a page at a time. */
    String listPreProduct(Map<String, String> p) throws Exception {
        Db.Sql q = new Db.Sql("SELECT id, title, img FROM product WHERE shop = ? AND isup = 1", integer(p, "shop"))
                .and("styleid = ?", idOrAll(p, "style"));
        return json(db.query(q + " ORDER BY shownum, id LIMIT ? OFFSET ?", q.args(psize(p), offset(p))));
    }

    /**
     * GET prodid, sup (0 none): a product with its shown specs, {linkid (the supplier's link to it, 0
     * when none), pimg, ptitle, size:[{id (prosize id), sizeid, linkid, salsize, price, ounit, unit}]}.
     */
    String findSaleProduct(Map<String, String> p) throws Exception {
        int prod = integer(p, "prodid");
        Map<String, Object> res = db.one("SELECT COALESCE((SELECT MIN(l.id) FROM link l WHERE l.prodid = d.id"
                + " AND l.supid = ?), 0) linkid, d.img pimg, d.title ptitle FROM product d WHERE d.id = ?",
                integer(p, "sup"), prod);
        res.put("size", db.query("SELECT id, sizeid, ? linkid, salsize, price, ounit, unit FROM prosize"
                + " WHERE prodid = ? AND ishow = 1 ORDER BY id", res.get("linkid"), prod));
        return json(res);
    }
}
