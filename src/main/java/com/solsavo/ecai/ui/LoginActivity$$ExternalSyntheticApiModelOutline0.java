/*
 * Declares an empty final class in this UI package, with no members.
 */
package com.solsavo.ecai.ui;

public final /* synthetic */ class LoginActivity$$ExternalSyntheticApiModelOutline0 {
}
