/*
 * Hands a single selected name string back to the caller.
 */
package com.solsavo.ecai.inter;

public interface ListnameDialogCallback {
    void onSelectResult(String name);
}
