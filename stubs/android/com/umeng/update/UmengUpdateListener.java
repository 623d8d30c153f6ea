package com.umeng.update;

// Stand-in for Umeng update: status 0 = a newer version, 1 = none.
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
