/*
 * Stand-in for the share SDK's settings (com.umeng.socialize.Config): the progress dialog that a
 * share shows while it runs (see ShareAction).
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
