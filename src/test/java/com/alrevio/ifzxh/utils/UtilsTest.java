/*
 * Checks three shared helpers under Robolectric. The map helper starts the external map app only
 * when its package is installed and otherwise shows an install toast. The custom toast shows its
 * message inside its own layout. The PreferenceManager reached through AppHelper reads and writes
 * the same values as the PreferenceManager singleton.
 */
package com.alrevio.ifzxh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.alrevio.ifzxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shared helpers: map launch, custom toast, preferences through AppHelper. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void gaodeMapOpensOnlyWhenInstalledElseToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No such package yet: the helper shows the install prompt and starts no activity.
        AMapUtil.goGaodeActivity(activity, "22.5", "114.0", "福田");
        assertEquals("请安装高德地图APP！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A package with the name AMapUtil looks for, so the helper treats the map app as
        // installed.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = AMapUtil.pakGD;
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        AMapUtil.goGaodeActivity(activity, "22.5", "114.0", "福田");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Coordinates go in as given, and the place name is percent-encoded as UTF-8.
        assertEquals("androidamap://viewMap?sourceApplication=SampleApp&poiname=%E7%A6%8F%E7%94%B0&lat=22.5&lon=114.0&dev=0",
                intent.getData().toString());

        // Uninstalled with its data kept: not counted as installed, so no start that would fail.
        shadowOf(activity.getPackageManager()).deletePackage(AMapUtil.pakGD);
        // Reset so the toast check below sees this call's toast and not the first one.
        ShadowToast.reset();
        AMapUtil.goGaodeActivity(activity, "22.5", "114.0", "福田");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请安装高德地图APP！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customToastShowsTheMessageInItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomToastUtil.showCustomToast(activity, "提交成功");
        Toast toast = ShadowToast.getLatestToast();
        // The toast carries its own view, so the message is read from txt_custom_toast inside it.
        TextView text = toast.getView().findViewById(R.id.txt_custom_toast);
        assertEquals("提交成功", text.getText().toString());
    }

    @Test
    public void preferencesFromAppHelperShareWhatPreferenceManagerStores() {
        Application app = RuntimeEnvironment.getApplication();
        // AppHelper is initialised with the application before its preference manager is read.
        AppHelper.getInstance().init(app);
        PreferenceManager.getInstance().setCurrentSignature("sig-1");
        PreferenceManager.getInstance().setShouldShowDialog(false);
        PreferenceManager viaHelper = AppHelper.getInstance().getPreferenceManager();
        assertEquals("sig-1", viaHelper.getCurrentSignaure());
        assertFalse(viaHelper.getShouldShowDialog());
        viaHelper.setShouldShowDialog(true);
        // A write through the helper's instance is seen by the singleton, so the two share one
        // store.
        assertTrue(PreferenceManager.getInstance().getShouldShowDialog());
    }
}
