// Stand-in for the lock-screen library's extension hook, which an app may supply through
// LockScreenSettings.ConfigProvider; this app supplies none.
package com.nozzleapi.lockscreen;

public interface LockScreenExtension {
}
