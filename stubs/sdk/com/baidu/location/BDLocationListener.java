// Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location), the old two-method form.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
