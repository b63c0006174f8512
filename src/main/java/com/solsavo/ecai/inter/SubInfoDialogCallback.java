package com.solsavo.ecai.inter;

public interface SubInfoDialogCallback {
    /**
     * ishare comes back alongside the values. mobile is text, not a number.
     */
    void onSubInfoResult(String title, String mobile, int ishare);
}
