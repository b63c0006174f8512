package com.solsavo.ecai.inter;

/**
 * Implementers get all seven values in one call. unitText stays unparsed text, while
 * smallNum arrives as a double.
 */
public interface BuyAddCallback {
    void onSubInfoResult(int sizeId, int linkId, String unitText, double price,
                         double num, double bigNum, double smallNum);
}
