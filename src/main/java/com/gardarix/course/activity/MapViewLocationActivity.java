/*
 * Shows a single place on a map. The title bar is set up first, then the coordinates are read from
 * the intent and handed to the map view.
 */
package com.gardarix.course.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.gardarix.course.R;
import com.gardarix.course.base.IActivity;
import com.gardarix.course.log.Logg;

/**
 * 地图上显示位置。The place comes as the String extras toLatitude and toLongitude; when either is
 * missing or not a number the map marks nothing.
 */
public class MapViewLocationActivity extends IActivity {

    private static final String TAG = MapViewLocationActivity.class.getSimpleName();
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view_location);
        initView();
        showLocation();
    }

    private void initView() {
        setTitleBarBackClickListener().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleBarTile(getResources().getString(R.string.map_view_location_title));
        mapView = (MapView) findViewById(R.id.map_view_location_map);
    }

    private void showLocation() {
        // Both extras are read as Strings, not doubles, so they are parsed below.
        String latitude = getIntent().getStringExtra("toLatitude");
        String longitude = getIntent().getStringExtra("toLongitude");
        // Both values are needed; the log line prints a missing one as the text null, for example
        // toLatitude = 31.2, toLongitude = null.
        if (latitude == null || longitude == null) {
            Logg.e(TAG, "no location, toLatitude = " + latitude + ", toLongitude = " + longitude);
            return;
        }
        try {
            // Latitude goes first, then longitude. If either string fails to parse, the exception
            // is thrown before setLocation runs, so no half-set location is shown.
            mapView.setLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            Logg.e(TAG, "bad location, toLatitude = " + latitude + ", toLongitude = " + longitude);
        }
    }
}
