/*
 * Gives the great-circle distance in metres between two points with the haversine formula on a
 * sphere of radius 6378137 m; each point is passed longitude first.
 */
package com.gardarix.course.util;

/**
 * 根据经纬度计算两点间的距离
 */
public class ComputeDistance {

    private static final double EARTH_RADIUS = 6378137;// 地球半径(米)

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 两点间的球面距离
     *
     * @return 距离(米)
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // The central angle in radians; multiplying it by the radius gives metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
