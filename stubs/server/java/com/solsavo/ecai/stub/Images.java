package com.solsavo.ecai.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The files the app loads from the server's base URL: what was uploaded to a path (table image), else
 * the plain placeholder that stubs/server/img holds for an image path the seed names, or for
 * img/wxcode/sale{shop}.jpg and purchase{shop}.jpg a QR code made from the shop's row.
 */
final class Images {

    private static final Pattern WXCODE = Pattern.compile("img/wxcode/(sale|purchase)(\\d+)\\.jpg");

    private final Db db;

    Images(Db db) {
        this.db = db;
    }

    void put(String path, byte[] data) throws Exception {
        db.update("MERGE INTO image (path, data) KEY (path) VALUES (?, ?)", path, data);
    }

    /** The file at that path (no leading slash), or null. */
    byte[] get(String path) throws Exception {
        Map<String, Object> row = db.one("SELECT data FROM image WHERE path = ?", path);
        if (row != null) return (byte[]) row.get("data");
        InputStream placeholder = path.startsWith("img/") ? Images.class.getResourceAsStream("/stubserver/" + path) : null;
        if (placeholder != null) {
            try (placeholder) {
                return placeholder.readAllBytes();
            }
        }
        Matcher m = WXCODE.matcher(path);
        if (!m.matches()) return null;
        Map<String, Object> shop = db.one("SELECT id, title FROM shop WHERE id = ?", Integer.parseInt(m.group(2)));
        if (shop == null) return null;
        // what a scan reads: the kind of code, the shop's id and name
        return qrJpeg("ecai:" + m.group(1) + ":" + shop.get("id") + ":" + shop.get("title"));
    }

    static byte[] qrJpeg(String content) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.MARGIN, 2));
        BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
