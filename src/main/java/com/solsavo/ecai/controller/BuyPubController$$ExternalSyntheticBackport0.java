/*
 * Declares an empty final class with no fields or methods.
 */
package com.solsavo.ecai.controller;

public final class BuyPubController$$ExternalSyntheticBackport0
{
}
