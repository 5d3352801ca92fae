package com.alrevio.ifzxh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AMapUtil {
    /**
     * isInstallByRead checks these package names before a map intent is started.
     */
    public static final String pakGD = "com.autonavi.minimap";      //高德地图包名
    public static final String pakBD = "com.baidu.BaiduMap";        //百度地图包名
    //高德地图api地址
    /*
        latitude ：终点纬度
        longitude：终点经度
        address：终点名称
    * */
    public static void goGaodeActivity(Context context,String latitude, String longitude, String address) {

        Intent intent = new Intent("android.intent.action.VIEW");
        // The name is encoded, so "&", "#" or spaces in it stay inside its query value.
        intent.setData(Uri.parse("androidamap://viewMap?sourceApplication="
                +"SampleApp"+ "&poiname=" + Uri.encode(address) + "&lat="
                + latitude + "&lon=" + longitude + "&dev=0"));
        if (isInstallByRead(context, pakGD)) {
            context.startActivity(intent);
        } else {
            ToastUtil.showShort(context, "请安装高德地图APP！");
        }
    }
    //判断是否有此app
    public static boolean isInstallByRead(Context context, String packageName) {
        // A null or empty package name counts as not installed, with no lookup.
        if (packageName == null || "".equals(packageName)){
            return false;
        }
        try {
            // No GET_UNINSTALLED_PACKAGES: an app uninstalled with its data kept is not found,
            // so it does not count as installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }
    /**
     *   在百度地图中显示标记点
     *   latitude ：纬度
     *   longitude：经度
     *   title：标记标题
     *   content：标记内容
     * */
    public static void goTOBaiDuMapApp(Context context,String latitude,String longitude, String title, String content) {

        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The location is sent as "latitude,longitude", in that order.
            intent.setData(Uri.parse("baidumap://map/marker?location="+latitude+","+longitude+"&title="+Uri.encode(title)+"&content="+Uri.encode(content)+"&traffic=on"));
            if (isInstallByRead(context, pakBD)) {
                context.startActivity(intent);
            } else {
                ToastUtil.showShort(context, "请安装百度地图APP！");
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent ends here and shows a
            // parameter-error toast.
            ToastUtil.showShort(context, "参数错误！");
            e.printStackTrace();
        }
    }
}
