/*
 * Tests the face photo screen by opening it through ARouter from whatever activity is on top and
 * reading the result it sets on its caller. setUp grants a fixed list of permissions before launch
 * and waits for Home, so each test starts from Home. open() navigates with the photoPath extra and
 * pumps before it takes the new top activity. The photo tests wait on the tvStatus text, and the
 * camera test records open and close events through a callback on the CameraView the screen adds
 * to its layout.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.faceid.camera.CameraView;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The face photo screen, opened from the screen on top as the face add screen opens it (for result
 * 201): a photo's face found and cut out (faces/astronaut.jpg: a 100 px face at 52,55 of 200x200),
 * a photo with none and another one picked, and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceProcessPhotoActivityTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Granted before host.launch(); this class then waits for Home without answering any
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        host.launch();
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
    }

    @After
    public void tearDown() {
        host.closeAll();
    }

    /** Opens the screen for result 201, with the photo or (null) for the camera. */
    private FaceProcessPhotoActivity open(String photoPath) {
        // Navigating from host.top() with a request code makes that activity the caller whose
        // result the screen sets.
        ARouter.getInstance().build("/faceid/process").withString("photoPath", photoPath)
                .navigation(host.top(), 201);
        // pump runs the pending work so the new activity is on top before the cast; otherwise
        // host.top() could still be Home, and the cast would throw.
        host.pump();
        return (FaceProcessPhotoActivity) host.top();
    }

    private static String photo(String name) throws Exception {
        // Copies the resource into the public DCIM folder, replacing any earlier copy, and returns
        // that path. mkdirs covers fresh storage where DCIM does not exist yet.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (InputStream in = FaceProcessPhotoActivityTest.class.getResourceAsStream("/faces/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }

    private boolean status(String text) throws InterruptedException {
        // Polls for up to 10 s until tvStatus equals the text exactly.
        return host.waitUntil(() -> text.equals(host.text("tvStatus")), 10000);
    }

    @Test
    public void aPhotoWithAFaceGivesItsCropAndTheUprightPhoto() throws Exception {
        FaceProcessPhotoActivity screen = open(photo("astronaut.jpg"));

        assertTrue(status("Face found"));
        // The delta of 10 accepts widths from 140 to 160 px. That is more than the 100 px face, so
        // the shown crop includes some area around it.
        assertEquals(150, ((ImageView) host.find("ivFacePhoto")).getDrawable().getIntrinsicWidth(), 10);
        host.tap("ivCenterMenu");

        assertTrue(host.top() instanceof HomeActivity);
        // screen was kept before the tap, so its shadow still reports the result after the
        // activity has finished.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        Bitmap crop = BitmapFactory.decodeFile(result.getStringExtra("cropPhotoPath"));
        assertEquals(150, crop.getWidth(), 10);
        assertEquals(150, crop.getHeight(), 10);
        Bitmap photo = BitmapFactory.decodeFile(result.getStringExtra("photoPath"));
        // The full photo comes back at exactly the source's 200x200.
        assertEquals(200, photo.getWidth());
        assertEquals(200, photo.getHeight());
    }

    @Test
    public void aPhotoWithoutAFaceAsksForAnotherOne() throws Exception {
        // A flat light-gray 200x200 JPEG in the cache dir: a real picture with no face.
        Bitmap wall = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.LTGRAY);
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.jpg");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            wall.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        open(plain.getPath());

        assertTrue(status("No face found in this photo"));
        assertEquals("Pick another photo", host.text("tvRedo"));
        // Without a face the accept button is gone, so only Pick another photo can move on.
        assertNull(host.find("ivCenterMenu"));
        host.tap("tvRedo");
        // pick answers the picker that tvRedo opened with the astronaut copy; the status then
        // turns to Face found, and the menu comes back.
        assertTrue(host.pick(photo("astronaut.jpg")));

        assertTrue(status("Face found"));
        assertNotNull(host.find("ivCenterMenu"));
    }

    @Test
    public void aFileThatIsNoPictureAsksForAnotherOne() throws Exception {
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        // Text bytes under a .jpg name get the same no-face answer as a faceless picture, and the
        // screen stays usable.
        Files.write(notes.toPath(), "no picture".getBytes());
        open(notes.getPath());

        assertTrue(status("No face found in this photo"));
        assertEquals("Pick another photo", host.text("tvRedo"));
    }

    @Test
    public void theCameraOpensInTheCircleSwitchesAndClosesOnLeaving() throws Exception {
        open(null);
        // The CameraView is added to cclCameraLayout some time after open, hence the wait of up to
        // 2 s for a first child.
        assertTrue(host.waitUntil(() -> ((ViewGroup) host.find("cclCameraLayout")).getChildCount() > 0, 2000));
        CameraView camera = (CameraView) ((ViewGroup) host.find("cclCameraLayout")).getChildAt(0);
        // Facing starts at 0; switching moves it to 1.
        assertEquals(0, camera.getFacing());
        List<String> events = new ArrayList<>();
        // The callback is added after the camera has already opened, so that first open is not
        // recorded and events start with the switch.
        camera.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                events.add("opened " + cameraView.getFacing());
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                events.add("closed");
            }
        });

        host.tap("faceid_process_photo_activity_switch_camera");
        // waitFor(200) gives the close and the reopen time to happen before events is checked.
        host.waitFor(200);
        assertEquals(Arrays.asList("closed", "opened 1"), events);

        host.tap("faceid_process_photo_activity_back");
        host.waitFor(200);
        assertTrue(host.top() instanceof HomeActivity);
        // Leaving closes the camera once more, so closed is added after opened 1.
        assertEquals(Arrays.asList("closed", "opened 1", "closed"), events);
    }
}
