// Stand-in for the Baidu Map SDK's BMapManager (com.baidu.mapapi): the map engine starts at once.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
