/*
 * Returns a fixed version string, independent of the installed package's version name.
 */
package com.solronix.phone.cpucoolmaster.utils;

public class VersionInfo {

    /**
     * 获取该应用的版本号
     * @return 应用版本号
     */
    public static String getVersion() {
        return "r1";
    }
}
