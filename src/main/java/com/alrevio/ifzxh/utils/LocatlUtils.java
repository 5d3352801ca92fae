/*
 * Keeps one process-wide location tracker and the newest fix it has seen. The first getInstance
 * call builds it with that Context, and the constructor picks an enabled provider, checks
 * permission, stores the last known location and registers locationListener for updates. Each
 * update passes through setLocation into location, which getLastLocation returns.
 * removeLocationUpdatesListener unregisters the listener and drops the instance, so the next
 * getInstance call starts a fresh one and registers again.
 */
package com.alrevio.ifzxh.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.List;

public class LocatlUtils {
    String TAG = "FLY.LocationUtils";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile LocatlUtils uniqueInstance;
    private LocationManager locationManager;
    /**
     * The Context from the first getInstance call is kept while the instance exists; the Context
     * arguments of later calls are ignored.
     */
    private Context mContext;
    /**
     * Null until a fix is stored; it stays null when no provider is enabled or permission is
     * missing.
     */
    private Location location;
    private String locationProvider;
    private LocatlUtils(Context context) {
        mContext = context;
        getLocation();
    }

    /**
     * 获取单例
     */
    public static LocatlUtils getInstance(Context context) {
        // The first null check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from building two instances.
        if (uniqueInstance == null) {
            synchronized (LocatlUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocatlUtils(context);
                }
            }
        }
        return uniqueInstance;
    }


    private void getLocation() {
        Log.i(TAG, "getLocation: ");
        // 获取定位服务
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 检查是否有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        Log.i(TAG, "getLocation: 111");
        // The network provider is chosen before GPS. If neither is enabled the method returns, and
        // getLastLocation returns null.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            Log.i(TAG,"如果是网络定位");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            Log.i(TAG,"如果是GPS定位");
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Log.i(TAG,"没有可用的位置提供器");
            return;
        }

        // From API 23 permissions are granted at run time; with neither fine nor coarse location
        // granted, nothing is registered and location stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // 注册定位事件
        // 第二个参数表示产生位置改变间隔，单位毫秒
        // 第三个参数表示距离间隔，单位米
        // 第四个参数是LocationListener
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "getLocation: 999"+locationProvider);
            // A cached fix is stored at once, so getLastLocation can answer before any update
            // arrives.
            Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
            Log.i(TAG, "getLocation: "+lastKnownLocation);
            if (lastKnownLocation != null){
                Log.i(TAG, "getLocation: ");
                setLocation(lastKnownLocation);
            } else {
                // With no cached fix, GPS is also watched on the same listener, with a 60000 ms
                // minimum interval and a 1 m minimum distance.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1, locationListener);
            }
            // The chosen provider is registered in either case, with a 5000 ms minimum interval
            // and a 3 m minimum distance; when no cached fix existed, network and GPS then both
            // feed the listener.
            locationManager.requestLocationUpdates(locationProvider, 5000, 3, locationListener);
        }

    }

    /**
     * Only onLocationChanged changes state; the other callbacks just log.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged: ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled: ");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled: ");
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged: ");
            location.getAccuracy();
            if (location != null) {
                Log.i(TAG, "onLocationChanged: number");
                setLocation(location);
            }
        }
    };

    /**
     * Overwrites the stored fix with the newest one, whichever provider delivered it, and logs its
     * latitude and longitude.
     */
    private void setLocation(Location location) {
        this.location = location;
        String address = "纬度：" + location.getLatitude() + "经度："
                + location.getLongitude();
        Log.i(TAG, "setLocation: 维度+经度");
        Log.i(TAG, address);
    }

    /**
     * get last location
     */
    public Location getLastLocation() {
        // Returns the newest stored fix, or null if none has arrived.
        Log.i(TAG, "getLastLocation: "+location);
        return location;
    }

    /**
     * remove locationListener
     */
    public void removeLocationUpdatesListener() {
        // From API 23, with both location permissions revoked, this returns early, leaving the
        // listener registered and the instance kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (locationManager != null) {
            // Dropping the instance means the next getInstance call runs the constructor again and
            // registers a new subscription.
            uniqueInstance = null;
            locationManager.removeUpdates(locationListener);
        }
    }
}
