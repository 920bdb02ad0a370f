package com.qualerix.glass.mobileapp.faceid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.qualerix.facelib.QualerixFace;
import com.qualerix.glass.mobileapp.faceid.sdk.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The face screen's photo step: a photo file read as FaceProcessPhotoActivity reads it, then its
 * face cut out by FaceSDK (face of faces/astronaut.jpg: 100 px square at 52,55).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSDKTest {

    private final Bitmap[] crop = new Bitmap[1];
    private final boolean[] failed = new boolean[1];
    private final FaceSDK.OnProcessListener listener = new FaceSDK.OnProcessListener() {
        @Override
        public void onFailed() {
            failed[0] = true;
        }

        @Override
        public void onComplete(Bitmap faceBitmap) {
            crop[0] = faceBitmap;
        }
    };

    @Test
    public void processPhotoCutsOutTheFace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QualerixFace.Init(context, false);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (InputStream in = getClass().getResourceAsStream("/faces/astronaut.jpg")) {
            Files.copy(in, photo.toPath());
        }
        FaceSDK.getInstance().init(context);

        FaceSDK.getInstance().processPhoto(ImageUtils.getResizeRotateBitmap(photo.getPath()), listener);
        assertNotNull(crop[0]);
        assertEquals(150, crop[0].getWidth(), 10);
        assertEquals(150, crop[0].getHeight(), 10);

        Bitmap wall = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.LTGRAY);
        FaceSDK.getInstance().processPhoto(wall, listener);
        assertTrue(failed[0]);

        FaceSDK.getInstance().unInit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
