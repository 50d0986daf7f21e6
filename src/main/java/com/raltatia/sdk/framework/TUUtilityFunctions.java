package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helpers that the SDK's classes share.
 */
final class TUUtilityFunctions {
    private TUUtilityFunctions() {
    }

    /**
     * The version code of the named package, or of this app when the name is null; the default
     * error code when the package is not installed.
     */
    static int getAppVersion(Context context, String packageName) {
        try {
            String name = packageName == null ? context.getPackageName() : packageName;
            return (int) context.getPackageManager().getPackageInfo(name, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }
}
