// Stand-in for an obfuscated outside singleton com.a.a.a (its library is not known): the app
// only calls a().c() while the live screen is destroyed (TerminalDevice.onDestroy), between its
// other stop/cleanup calls, so a() is the instance and c() its stop; there is nothing to stop in
// the stand-in, so c() logs.
package com.a.a;

import com.blankj.utilcode.util.LogUtils;

public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void c() {
        LogUtils.debug("a", "stop");
    }
}
