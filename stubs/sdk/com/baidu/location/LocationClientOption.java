// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location).
package com.baidu.location;

/**
 * The stand-in device reports one fix whatever the options say, so the options are not kept.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void disableCache(boolean disableCache) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void setPoiDistance(float poiDistance) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }
}
