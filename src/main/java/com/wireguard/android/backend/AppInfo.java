package com.wireguard.android.backend;

/**
 * Package and label of the app owning a UID (TrafficUidMapper.getAppInfo).
 */
public final class AppInfo {
    public final int uid;
    public final String packageName;
    public final String appName;

    public AppInfo(int uid, String packageName, String appName) {
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
    }
}
