/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.soltarix.android.ezvoice;

public abstract class AbstractBase {
}
