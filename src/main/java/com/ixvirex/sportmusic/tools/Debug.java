/*
 * Holds a mutable static flag, false by default, shared across the whole process.
 */
package com.ixvirex.sportmusic.tools;

public class Debug {
    public static boolean DEBUG = false;

}
