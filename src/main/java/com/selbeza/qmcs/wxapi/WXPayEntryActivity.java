/*
 * Declares an empty Activity subclass that inherits all of Activity's behaviour unchanged.
 */
package com.selbeza.qmcs.wxapi;

import android.app.Activity;

public class WXPayEntryActivity extends Activity {
}
