/*
 * Reports one chosen unit back to the caller as plain text.
 */
package com.solsavo.ecai.inter;

public interface UnitDialogCallback {
    void onUnitResult(String unit);
}
