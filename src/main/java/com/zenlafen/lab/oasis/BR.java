/*
 * Declares a single binding id, _all, with the value zero.
 */
package com.zenlafen.lab.oasis;

public class BR {
    public static final int _all = 0;
}
