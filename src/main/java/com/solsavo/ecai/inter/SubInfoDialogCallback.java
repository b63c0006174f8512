package com.solsavo.ecai.inter;

public interface SubInfoDialogCallback {
    /**
     * pos comes back alongside the values. amount is text, not a number, so parse it before use.
     */
    void onSubInfoResult(String watype, String amount, int pos);
}
