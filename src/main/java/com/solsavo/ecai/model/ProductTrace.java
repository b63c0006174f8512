/*
 * Holds one trace entry for a product: its line id, title, num and unit, buytime and batch, all
 * read-only.
 */
package com.solsavo.ecai.model;

public class ProductTrace {
    /** Buy or sale line id. */
    private int id;
    private String title;
    /**
     * Kept as text, so it needs parsing before any arithmetic.
     */
    private String num;
    private String unit;
    private String buytime;
    private String batch;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public String getBuytime() {
        return buytime;
    }

    public String getBatch() {
        return batch;
    }
}
