/*
 * Receives one of three outcomes for each location result.
 */
package com.mivobex.admin.util;

import com.baidu.location.BDLocation;

/**
 * 定位成功和失败的回调
 *
 */
public interface BDLocationCallBack {
    void noGPSAuthError();

    void onLocateSuccess(BDLocation location);

    void onLocateFail();
}
