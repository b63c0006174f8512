package com.solsavo.ecai.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** ADProductMana_*: the catalogue, the image library, styles, links and inspection reports. */
final class ProductMana extends Mana {

    /** Display prices of a list row: the shown whole (1/2), small-pack (3/4) and bulk (5) sizes, "0" when none. */
    private static final String PRICE = "(SELECT COALESCE(MAX(z.price), 0) FROM prosize z WHERE z.prodid = p.id AND z.ishow = 1 AND z.sizeid IN ";

    ProductMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADProductMana_listProdStyle", this::listProdStyle);
        handlers.put("ADProductMana_listProduct", this::listProduct);
        handlers.put("ADProductMana_listAddProdStyle", this::listAddProdStyle);
        handlers.put("ADProductMana_listProdimg", this::listProdimg);
        handlers.put("ADProductMana_saveProducts", this::saveProducts);
        handlers.put("ADProductMana_findProduct", this::findProduct);
        handlers.put("ADProductMana_getProductListname", this::getProductListname);
        handlers.put("ADProductMana_updateProduct", this::updateProduct);
        handlers.put("ADProductMana_updateBitmap", this::updateBitmap);
        handlers.put("ADProductMana_genBarCode", this::genBarCode);
        handlers.put("ADProductMana_lockProduct", p -> setState(p, "islock", 1));
        handlers.put("ADProductMana_unlockProduct", p -> setState(p, "islock", 0));
        handlers.put("ADProductMana_upProduct", p -> setState(p, "isup", 1));
        handlers.put("ADProductMana_downProduct", p -> setState(p, "isup", 0));
        handlers.put("ADProductMana_moveStyle", this::moveStyle);
        handlers.put("ADProductMana_listEditStyle", this::listEditStyle);
        handlers.put("ADProductMana_updateEditStyle", this::updateEditStyle);
        handlers.put("ADProductMana_listLinkProduct", this::listLinkProduct);
        handlers.put("ADProductMana_editLinkProduct", this::editLinkProduct);
        handlers.put("ADProductMana_showProductCheck", this::showProductCheck);
    }

    /** GET shop: the shop's shown styles in their order, [{id, style}]. */
    String listProdStyle(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, style FROM style WHERE shop = ? AND ishow = 1 ORDER BY shownum, id",
                integer(p, "shop")));
    }

    /** GET shop, ishow (1 on sale, 0 off), style (0 all), page, psize: Listproduct rows. */
    String listProduct(Map<String, String> p) throws Exception {
        Db.Sql sql = new Db.Sql("SELECT p.id, p.title, p.listname, p.linkids, p.styleid, p.img, p.isup, p.islock, "
                + PRICE + "(1, 2)) zj, " + PRICE + "(3, 4)) xbz, " + PRICE + "(5)) sz"
                + " FROM product p WHERE p.shop = ? AND p.isup = ?", integer(p, "shop"), integer(p, "ishow"))
                .and("p.styleid = ?", idOrAll(p, "style"));
        List<Map<String, Object>> rows = db.query(sql + " ORDER BY p.shownum, p.id LIMIT ? OFFSET ?",
                sql.args(psize(p), offset(p)));
        for (Map<String, Object> row : rows) {
            for (String k : new String[]{"zj", "xbz", "sz"}) {
                String v = text(row.get(k));
                row.put(k, Double.parseDouble(v) == 0 ? "0" : v);
            }
        }
        return json(rows);
    }

    /** GET: the image library's styles, [{id, style}]. */
    String listAddProdStyle(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, style FROM imgstyle ORDER BY id"));
    }

    /** GET style (0 all), page, psize: library images [{id, title, img}]. */
    String listProdimg(Map<String, String> p) throws Exception {
        Db.Sql sql = new Db.Sql("SELECT id, title, img FROM prodimg WHERE 1 = 1").and("style = ?", idOrAll(p, "style"));
        return json(db.query(sql + " ORDER BY id LIMIT ? OFFSET ?", sql.args(psize(p), offset(p))));
    }

    /** POST products (JSON [{id, title, img}]), shop: one new product per library image. */
    String saveProducts(Map<String, String> p) throws Exception {
        JsonArray list = JsonParser.parseString(str(p, "products")).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject img = e.getAsJsonObject();
            db.insert("INSERT INTO product (shop, title, img) VALUES (?, ?, ?)",
                    integer(p, "shop"), img.get("title").getAsString(), img.get("img").getAsString());
        }
        return flag(true, "成功添加" + list.size() + "个商品");
    }

    /** GET prodid: the product with its style name and all five sizes (those not stored yet as id 0, hidden). */
    String findProduct(Map<String, String> p) throws Exception {
        Map<String, Object> product = db.one("SELECT p.id, p.title, p.listname, COALESCE(s.style, '') style, p.styleid,"
                + " p.size, p.unit, p.pnum, p.storeway, p.exday, p.shownum, p.showprice, p.img, p.bcode"
                + " FROM product p LEFT JOIN style s ON s.id = p.styleid WHERE p.id = ?", integer(p, "prodid"));
        if (product == null) return "null";
        List<Map<String, Object>> sizes = new ArrayList<>();
        for (int sizeid = 1; sizeid <= 5; sizeid++) {
            Map<String, Object> size = db.one("SELECT id, sizeid, salsize, price, ounit, unit, comm, threshold, weight, ishow"
                    + " FROM prosize WHERE prodid = ? AND sizeid = ? ORDER BY id", product.get("id"), sizeid);
            if (size == null) {
                size = new LinkedHashMap<>();
                size.put("id", 0);
                size.put("sizeid", sizeid);
                for (String k : new String[]{"salsize", "ounit", "unit", "comm"}) size.put(k, "");
                for (String k : new String[]{"price", "threshold", "weight", "ishow"}) size.put(k, 0);
            }
            sizes.add(size);
        }
        product.put("prosizes", sizes);
        return json(product);
    }

    /** GET: the allowed 品相 names as plain text "a,b,c". */
    String getProductListname(Map<String, String> p) throws Exception {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : db.query("SELECT title FROM listname ORDER BY id")) {
            names.add((String) row.get("title"));
        }
        return String.join(",", names);
    }

    /** POST product (the app's Product as JSON): its fields, and its sizes by id (id 0 inserted). */
    String updateProduct(Map<String, String> p) throws Exception {
        JsonObject o = JsonParser.parseString(str(p, "product")).getAsJsonObject();
        int id = o.get("id").getAsInt();
        int n = db.update("UPDATE product SET title = ?, listname = ?, styleid = ?, unit = ?, pnum = ?, storeway = ?,"
                        + " exday = ?, shownum = ?, showprice = ?, img = ? WHERE id = ?",
                s(o, "title"), s(o, "listname"), o.get("styleid").getAsInt(), s(o, "unit"), o.get("pnum").getAsDouble(),
                o.get("storeway").getAsInt(), o.get("exday").getAsInt(), o.get("shownum").getAsInt(),
                o.get("showprice").getAsInt(), s(o, "img"), id);
        if (o.has("prosizes")) {
            for (JsonElement e : o.getAsJsonArray("prosizes")) {
                JsonObject z = e.getAsJsonObject();
                Object[] v = {s(z, "salsize"), z.get("price").getAsDouble(), s(z, "ounit"), s(z, "unit"), s(z, "comm"),
                        z.get("threshold").getAsDouble(), z.get("weight").getAsDouble(), z.get("ishow").getAsInt()};
                if (z.get("id").getAsInt() > 0) {
                    db.update("UPDATE prosize SET salsize = ?, price = ?, ounit = ?, unit = ?, comm = ?, threshold = ?,"
                            + " weight = ?, ishow = ? WHERE id = ? AND prodid = ?",
                            v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], z.get("id").getAsInt(), id);
                } else {
                    db.insert("INSERT INTO prosize (salsize, price, ounit, unit, comm, threshold, weight, ishow, prodid, sizeid)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], id, z.get("sizeid").getAsInt());
                }
            }
        }
        return flag(n > 0, n > 0 ? "商品已保存" : "没有此商品");
    }

    /** POST img (base64 JPEG), isup, prodid: stores the image and makes it the product's image. */
    String updateBitmap(Map<String, String> p) throws Exception {
        int prodid = integer(p, "prodid");
        Map<String, Object> count = db.one("SELECT COUNT(*) n FROM image WHERE path LIKE ?", "img/product/" + prodid + "\\_%");
        String path = "img/product/" + prodid + "_" + (((Number) count.get("n")).intValue() + 1) + ".jpg";
        db.update("INSERT INTO image (path, data) VALUES (?, ?)", path, Base64.getDecoder().decode(str(p, "img")));
        int n = db.update("UPDATE product SET img = ? WHERE id = ?", path, prodid);
        return flag(n > 0, n > 0 ? "图片已上传" : "没有此商品");
    }

    /**
     * POST prodid: an EAN-13 barcode of the in-store number 2 + shop (4 digits) + product id (7
     * digits), kept as the product's bcode; info is the base64 JPEG.
     */
    String genBarCode(Map<String, String> p) throws Exception {
        Map<String, Object> product = db.one("SELECT id, shop FROM product WHERE id = ?", integer(p, "prodid"));
        if (product == null) return flag(false, "没有此商品");
        String code = String.format("2%04d%07d", (Integer) product.get("shop"), (Integer) product.get("id"));
        String b64 = jpeg(new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 300, 120));
        db.update("UPDATE product SET bcode = ? WHERE id = ?", b64, product.get("id"));
        return flag(true, b64);
    }

    /** POST prodid, manager: sets islock or isup of the product. */
    String setState(Map<String, String> p, String column, int value) throws Exception {
        int n = db.update("UPDATE product SET " + column + " = ? WHERE id = ?", value, integer(p, "prodid"));
        return flag(n > 0, n > 0 ? "" : "没有此商品");
    }

    /** POST isall, moveids ("3,8"), style (current, 0 all), target, shop: moves products to the target style. */
    String moveStyle(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        int target = integer(p, "target");
        if (integer(p, "isall") == 1) {
            Db.Sql sql = new Db.Sql("UPDATE product SET styleid = ? WHERE shop = ?", target, shop)
                    .and("styleid = ?", idOrAll(p, "style"));
            db.update(sql.toString(), sql.args());
        } else {
            for (String id : str(p, "moveids").split(",")) {
                if (!id.isEmpty()) {
                    db.update("UPDATE product SET styleid = ? WHERE id = ? AND shop = ?", target, Integer.parseInt(id), shop);
                }
            }
        }
        return flag(true, "");
    }

    /** GET shop: every style with ishave = its number of products, in order. */
    String listEditStyle(Map<String, String> p) throws Exception {
        return json(db.query("SELECT s.id, s.style, s.img, s.ishow, s.shownum,"
                + " (SELECT COUNT(*) FROM product p WHERE p.styleid = s.id) ishave"
                + " FROM style s WHERE s.shop = ? ORDER BY s.shownum, s.id", integer(p, "shop")));
    }

    /** POST style (JSON [ProductStyle]), shop: stores each style's ishow and shownum. */
    String updateEditStyle(Map<String, String> p) throws Exception {
        for (JsonElement e : JsonParser.parseString(str(p, "style")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            db.update("UPDATE style SET ishow = ?, shownum = ? WHERE id = ? AND shop = ?",
                    s.get("ishow").getAsInt(), s.get("shownum").getAsInt(), s.get("id").getAsInt(), integer(p, "shop"));
        }
        return flag(true, "");
    }

    /** GET shop, listname: the shop's suppliers' products of that 品相, [{id, supid, suptitle, title, img}]. */
    String listLinkProduct(Map<String, String> p) throws Exception {
        return json(db.query("SELECT l.id, l.supid, s.title suptitle, l.title, l.img FROM link l"
                + " JOIN supplier s ON s.id = l.supid WHERE s.shop = ? AND l.listname = ? ORDER BY s.sort, l.id",
                integer(p, "shop"), str(p, "listname")));
    }

    /** POST prodid, links ("supid-id,..."): stores the product's links. */
    String editLinkProduct(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE product SET linkids = ? WHERE id = ?", str(p, "links"), integer(p, "prodid"));
        return flag(n > 0, "");
    }

    /**
     * GET prodid: the product's latest inspection report with its company and the shop's market,
     * or null. A report without a stored QR code gets one of its number.
     */
    String showProductCheck(Map<String, String> p) throws Exception {
        Map<String, Object> check = db.one("SELECT c.logo, c.title main, k.qcode, c.manager, c.phone, c.address, k.cno,"
                + " k.channel, k.title, k.type, k.item, k.way, k.obj, k.ophone, k.oaddress, k.num, k.state, k.rate,"
                + " k.result, k.rtime, k.ctime, s.market FROM pcheck k JOIN shop s ON s.id = k.shop"
                + " LEFT JOIN checkcorp c ON c.id = k.corpid WHERE k.prodid = ? ORDER BY k.id DESC",
                integer(p, "prodid"));
        if (check == null) return "null";
        if (((String) check.get("qcode")).isEmpty()) {
            check.put("qcode", jpeg(new QRCodeWriter().encode((String) check.get("cno"), BarcodeFormat.QR_CODE, 200, 200)));
        }
        return json(check);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A black-on-white JPEG of the matrix, base64. */
    private static String jpeg(BitMatrix m) throws IOException {
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
