package com.norvifen.mseetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yixia.camera.demo.service.AssertService;
import com.yixia.upload.service.UploaderService;
import com.yixia.weibo.sdk.VCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MseeApplication.onCreate sets up the image loader, the camera and upload SDKs, and the IM helper. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void onCreateSetsUpEverySdkAndStartsTheServices() {
        MseeApplication app = (MseeApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MseeApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(VCamera.getVideoCachePath().endsWith("/Camera/mseeTV/"));
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(AssertService.class.getName(), first.getComponent().getClassName());
        assertEquals(UploaderService.class.getName(), second.getComponent().getClassName());
        assertNotNull(HXSDKHelper.getInstance().getNotifier());
        assertNotNull(HXSDKHelper.getInstance().getModel());
    }
}
