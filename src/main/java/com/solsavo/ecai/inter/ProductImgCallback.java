/*
 * Passes one selected ProductImg object back through a single callback method.
 */
package com.solsavo.ecai.inter;

import com.solsavo.ecai.model.ProductImg;

public interface ProductImgCallback {
    void onSelectResult(ProductImg product);
}
