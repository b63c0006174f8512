/*
 * Records PdfDocument pages under Robolectric by giving each started page a TextCanvas, which
 * stores every non-blank text draw as a Run already mapped through the canvas matrix. startPage
 * appends to infos and pages together, so index i in both lists describes the same page. writeTo
 * walks them in start order and emits a PDF 1.4 file with fixed catalog, page tree and Helvetica
 * font objects, then a page and a content stream per page, then an xref of byte offsets; only
 * text, position and size reach the output.
 */
package com.solsavo.ecai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.text.MeasuredText;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's PDF engine, which Robolectric lacks (PdfDocument's natives are absent): each page is
 * drawn on a canvas that keeps every text run with its place, and writeTo writes a PDF with one
 * text object per run (the text as UTF-16BE hex).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<TextCanvas> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        TextCanvas c = new TextCanvas(info.getPageWidth(), info.getPageHeight());
        infos.add(info);
        pages.add(c);
        // The returned Page is the framework's own type wrapped around the TextCanvas, so
        // everything the caller draws on it lands in this page's run list.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, c), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    /**
     * Nothing to flush: runs are kept as they are drawn, so a page's text is written even if it is
     * never finished.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return infos;
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        List<Integer> at = new ArrayList<>();
        int n = pages.size();
        // objects: 1 catalog, 2 pages, 3 font, then a page and its contents for each page
        StringBuilder kids = new StringBuilder();
        // Object numbers follow the order of obj calls starting at 1, so page i is object 4+2i and
        // its contents 5+2i; with two pages Kids reads 4 0 R 6 0 R.
        for (int i = 0; i < n; i++) kids.append(4 + 2 * i).append(" 0 R ");
        write(b, "%PDF-1.4\n");
        obj(b, at, "<< /Type /Catalog /Pages 2 0 R >>");
        obj(b, at, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        obj(b, at, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            int h = infos.get(i).getPageHeight();
            obj(b, at, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + infos.get(i).getPageWidth() + " " + h
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            StringBuilder s = new StringBuilder();
            for (Run r : pages.get(i).runs) {
                // PDF y grows upward from the bottom while canvas y grows downward, so the
                // baseline is flipped: on a page 842 high, y 100 becomes 742.
                s.append(String.format("BT /F1 %.1f Tf %.1f %.1f Td <", r.size, r.x, h - r.y));
                // Each UTF-16BE byte becomes two hex digits, so A is 0041; Formatter prints a
                // negative byte unsigned, so 0xE9 stays E9.
                for (byte c : r.text.getBytes(StandardCharsets.UTF_16BE)) s.append(String.format("%02X", c));
                s.append("> Tj ET\n");
            }
            // Length is counted in chars, and write emits one byte per char below 256.
            obj(b, at, "<< /Length " + s.length() + " >>\nstream\n" + s + "endstream");
        }
        int xref = b.size();
        // The xref holds one entry per object plus the free entry for object 0, hence at.size() +
        // 1; each in-use entry is the 10-digit offset recorded by obj.
        StringBuilder x = new StringBuilder("xref\n0 " + (at.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : at) x.append(String.format("%010d 00000 n \n", o));
        x.append("trailer\n<< /Size ").append(at.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(b, x.toString());
        b.writeTo(out);
    }

    private static void obj(ByteArrayOutputStream b, List<Integer> at, String body) throws IOException {
        // The offset is taken before writing, and at.size() after adding is the new object's
        // number, so numbering is 1-based and fixed by call order.
        at.add(b.size());
        write(b, at.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream b, String s) throws IOException {
        // ISO-8859-1 maps each char below 256 to one byte, which keeps b.size() a true byte offset
        // for the xref.
        b.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static final class Run {
        final String text;
        final float x, y, size;

        Run(String text, float x, float y, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /** A bitmap canvas that also keeps each text run, placed by the current matrix. */
    private static final class TextCanvas extends Canvas {
        final List<Run> runs = new ArrayList<>();

        TextCanvas(int w, int h) {
            // createBitmap rejects a zero size, so a page declared 0 wide or high still gets a
            // 1-pixel bitmap.
            super(Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888));
        }

        private void keep(CharSequence text, float x, float y, Paint paint) {
            // Blank runs are dropped, so spaces drawn on their own never reach the PDF.
            if (text.toString().trim().isEmpty()) return;
            float[] p = {x, y};
            Matrix m = new Matrix();
            // Mapping through the current matrix turns translate and scale calls into page
            // coordinates; the text size is taken from the paint, unscaled.
            getMatrix(m);
            m.mapPoints(p);
            runs.add(new Run(text.toString(), p[0], p[1], paint.getTextSize()));
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            keep(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            keep(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            keep(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            keep(text.subSequence(start, end), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                                float x, float y, boolean isRtl, Paint paint) {
            keep(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                                float x, float y, boolean isRtl, Paint paint) {
            keep(text.subSequence(start, end), x, y, paint);
        }

        @Override
        public void drawTextRun(MeasuredText text, int start, int end, int contextStart, int contextEnd,
                                float x, float y, boolean isRtl, Paint paint) {
            // A MeasuredText without chars yields an empty run, which keep drops.
            keep(text.getChars() == null ? "" : new String(text.getChars(), start, end - start), x, y, paint);
        }
    }
}
