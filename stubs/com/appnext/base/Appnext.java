// Stand-in for the Appnext SDK's com.appnext.base.Appnext: SDK start-up; the blank ads of this
// stand-in need no set-up and nothing contacts a server.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
