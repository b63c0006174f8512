package com.solsavo.ecai.inter;

public interface SaleEditCallback {
    /**
     * memo is the only text value. saleId and action are ints, and every other amount is a double.
     */
    void onSubInfoResult(int saleId, double price, double num,
                         String memo, double big_basket, double small_basket, int action);
}
