/*
 * An Activity that overrides nothing and inherits all its behaviour.
 */
package com.ixvirex.sportmusic.share;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
