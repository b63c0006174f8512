package com.solsavo.ecai.inter;

/**
 * Implementers get all seven values in one call. The time value stays unparsed text, while
 * arrivedate arrives as a double.
 */
public interface BuyAddCallback {
    void onSubInfoResult(int proId, int style, String time, double price,
                         double postage, double paytotal, double arrivedate);
}
