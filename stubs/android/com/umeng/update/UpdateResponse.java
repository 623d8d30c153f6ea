package com.umeng.update;

// Stand-in for Umeng update: the answer of an update check.
public class UpdateResponse {
    final int versionCode;

    UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
