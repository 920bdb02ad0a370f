/*
 * Loads two images through ImageLoad into SimpleImageViews added to the Home screen: a QR code PNG
 * that QRUtils writes to a file, and a JPEG served by MockWebServer. Once both view hierarchies
 * report an image, it takes a screenshot through AppHost. It decodes the QR code from the pixels
 * under the first view and compares the centre pixel under the second view with the JPEG's colour.
 * The app has to be launched and Home has to be on top before the views can be added to it.
 */
package com.qualerix.glass.mobileapp.lib.base.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.lib.base.util.QRUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Images through the app's Fresco pipeline on this host: a QR code PNG from the app's cache folder
 * and a JPEG from a server, each in a SimpleImageView on a screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    /**
     * Used both as the bitmap side and as the view side in pixels, so the SIZE x SIZE region read
     * back from the screenshot covers exactly one view.
     */
    private static final int SIZE = 200;
    /**
     * A single solid colour, so JPEG compression only shifts each channel a little; the checks
     * below allow 20 per channel.
     */
    private static final int JPEG_COLOR = Color.rgb(30, 90, 220);

    private final AppHost host = new AppHost();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        host.closeAll();
        server.shutdown();
    }

    @Test
    public void aLocalPngAndAServedJpegShowOnScreen() throws Exception {
        host.launch();
        host.answerPermissions(true, false);
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        host.tap("OK");
        Activity home = host.top();
        Bitmap photo = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        photo.eraseColor(JPEG_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG is made at run time from a solid bitmap at quality 90, so the served bytes and
        // the expected colour both come from JPEG_COLOR.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(jpeg.toByteArray())));
        // The server is started after its answer is queued and before server.url() is read for the
        // load below.
        server.start();

        SimpleImageView qrView = new SimpleImageView(home);
        SimpleImageView photoView = new SimpleImageView(home);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(SIZE, SIZE);
        // A top margin of 200 + 50 = 250 puts the photo view below the QR view with a 50-pixel
        // gap, so the two screen regions sampled never overlap.
        below.topMargin = SIZE + 50;
        home.addContentView(qrView, new FrameLayout.LayoutParams(SIZE, SIZE));
        home.addContentView(photoView, below);
        // This text is what decodeQR must read back from the screenshot.
        File qr = QRUtils.createQRCode("WIFI:S:home;P:secret;;", SIZE, 1);
        ImageLoad.load(qr).radius(6f).into(qrView);
        ImageLoad.load(server.url("/photo.jpg").toString()).into(photoView);

        // Both hierarchies must have an image, so the wait covers the file load and the network
        // fetch; it allows up to ten seconds.
        assertTrue(host.waitUntil(() -> qrView.getHierarchy().hasImage() && photoView.getHierarchy().hasImage(), 10000));
        // Lets the host run another half second before the shot, so the images set above are
        // drawn.
        host.waitFor(500);
        File shot = new File(home.getCacheDir(), "shot.png");
        host.shot(shot.getPath());
        Bitmap screen = BitmapFactory.decodeFile(shot.getPath());

        assertEquals("WIFI:S:home;P:secret;;", decodeQR(screen, qrView));
        int[] at = new int[2];
        photoView.getLocationOnScreen(at);
        // The centre is the view's screen position plus 100 on each axis, away from any edge.
        int pixel = screen.getPixel(at[0] + SIZE / 2, at[1] + SIZE / 2);
        assertEquals(Color.red(JPEG_COLOR), Color.red(pixel), 20);
        assertEquals(Color.green(JPEG_COLOR), Color.green(pixel), 20);
        assertEquals(Color.blue(JPEG_COLOR), Color.blue(pixel), 20);
        // Loading must not have moved the app off Home or finished the screen.
        assertTrue(host.top() == home && !home.isFinishing());
    }

    /**
     * Copies the SIZE x SIZE pixels that start at the view's screen position (row stride SIZE) and
     * wraps them as luminance. It then binarizes them with HybridBinarizer and decodes them with
     * QRCodeReader. If no code is found, zxing throws and the test fails. The view must lie wholly
     * inside the screenshot, or getPixels throws.
     */
    private static String decodeQR(Bitmap screen, SimpleImageView view) throws Exception {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int[] pixels = new int[SIZE * SIZE];
        screen.getPixels(pixels, 0, SIZE, at[0], at[1], SIZE, SIZE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(SIZE, SIZE, pixels)))).getText();
    }
}
