package com.qualerix.glass.mobileapp.faceid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.LoadingDialog;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItemAdapter;
import com.qualerix.glass.mobileapp.faceid.sdk.FaceSDK;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import glasses.GlassesFaces;
import glasses.GlassesStandIn;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The face library list, opened from Home's card, on the people of the glasses (their stand-in's
 * face service): paging and count, select and delete, batch add from the phone's faceid folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceListIndexActivityTest {

    private static final long PAIRED_LATER = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);

    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost, and tearDown
     * closes all of its screens.
     */
    private final AppHost host = new AppHost();
    private GlassesStandIn glasses;
    private MockWebServer refusing;

    @Before
    public void setUp() throws Exception {
        glasses = startGlasses();
    }

    /** The glasses, paired with this phone, serving their face service on the port the app calls. */
    static GlassesStandIn startGlasses() throws Exception {
        GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, PAIRED_LATER);
        glasses.httpPort = 8848;
        glasses.start();
        return glasses;
    }

    @After
    public void tearDown() throws Exception {
        try {
            host.closeAll();
        } finally {
            glasses.stop();
            if (refusing != null) {
                refusing.shutdown();
            }
        }
    }

    static byte[] photo(String name) throws IOException {
        try (InputStream in = FaceListIndexActivityTest.class.getResourceAsStream("/faces/" + name)) {
            // Sizes the buffer by available() and asserts that a single read fills it, so a short
            // read fails the test instead of returning a truncated photo. A missing resource
            // leaves in null, and available() then throws.
            byte[] data = new byte[in.available()];
            assertEquals(data.length, in.read(data));
            return data;
        }
    }

    private void addPeople(int count) throws IOException {
        byte[] photo = photo("astronaut.jpg");
        // Two-digit padding gives, for example, i = 7 as Person 07. Every person gets the same
        // photo, and each add's answer must contain success.
        for (int i = 1; i <= count; i++) {
            assertTrue(glasses.faces.add(photo, String.format("Person %02d", i), "", null, true).contains("success"));
        }
    }

    /** Opens the face library from Home, as a person does (permissions granted, the location dialog's OK). */
    static void openFaceLibrary(AppHost host) throws Exception {
        host.launch();
        host.answerPermissions(true, false);
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.find("Face library") != null, 10000));
        host.tap("Face library");
        // There is no wait here, so the tap must have put FaceListIndexActivity on top by the time
        // it returns.
        assertTrue(host.top() instanceof FaceListIndexActivity);
    }

    private String title() {
        return host.text("common_title_bar_title");
    }

    /** The rows of the list. */
    private int rows() {
        // Counts the adapter's data rather than the RecyclerView's children, so rows scrolled out
        // of view are still counted.
        return ((FaceListItemAdapter) ((RecyclerView) host.find("rv_faceid_activity_list")).getAdapter()).getData().size();
    }

    /** The names the cells on screen show, in order. */
    static List<String> names(AppHost host) {
        List<String> names = new ArrayList<>();
        for (String line : host.screen()) {
            if (line.contains("#tv_face_tag")) {
                // Takes the text between the first and last double quote of a tv_face_tag screen
                // line, so a quoted Person 01 yields Person 01. Only cells that host.screen()
                // lists are collected, unlike rows().
                names.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return names;
    }

    private List<String> namesOnTheGlasses() {
        List<String> names = new ArrayList<>();
        for (GlassesFaces.Person person : glasses.faces.people()) {
            names.add(person.name);
        }
        return names;
    }

    @Test
    public void pagesThePeopleOfTheGlassesWithTheirCount() throws Exception {
        addPeople(35);
        openFaceLibrary(host);

        // 35 people but 30 rows at first: the first page holds 30, while the count line reports
        // all 35.
        assertTrue(host.waitUntil(() -> rows() == 30, 10000));
        assertEquals("People in the library: 35", host.text("tvListCount"));
        assertEquals(Arrays.asList("Person 01", "Person 02", "Person 03"), names(host).subList(0, 3));
        SimpleDraweeView crop = (SimpleDraweeView) host.find("img_face_item");
        assertTrue(host.waitUntil(() -> crop.getHierarchy().hasImage(), 10000));

        host.scroll("rv_faceid_activity_list");
        // Scrolling loads the next page, which brings the rows to 35. The last row, index 34, is
        // Person 35, so the appended page keeps the order.
        assertTrue(host.waitUntil(() -> rows() == 35, 10000));
        FaceListItemAdapter adapter = (FaceListItemAdapter) ((RecyclerView) host.find("rv_faceid_activity_list")).getAdapter();
        assertEquals("Person 35", adapter.getData().get(34).getFaceName());
    }

    @Test
    public void noOneShowsTheEmptyLayoutWithoutACount() throws Exception {
        openFaceLibrary(host);

        assertTrue(host.waitUntil(() -> host.find("rlFaceEmpty") != null, 10000));
        // With no one in the library, the count view is absent from the screen rather than showing
        // zero.
        assertNull(host.find("tvListCount"));
        assertEquals(0, rows());
    }

    @Test
    public void selectedPeopleAreDeletedOnTheGlassesAndSelectAllCountsEveryRow() throws Exception {
        addPeople(4);
        openFaceLibrary(host);
        assertTrue(host.waitUntil(() -> rows() == 4, 10000));

        // Holding a row enters select mode with nothing selected yet; the taps that follow toggle
        // rows, and the title counts them.
        assertTrue(host.hold("Person 01"));
        assertEquals("0 selected", title());
        host.tap("Person 01");
        host.tap("Person 03");
        assertEquals("2 selected", title());
        host.tap("face_popup_window_delete_btn");
        host.tap("OK");

        assertTrue(host.waitUntil(() -> rows() == 2, 10000));
        assertEquals(Arrays.asList("Person 02", "Person 04"), namesOnTheGlasses());
        assertEquals(Arrays.asList("Person 02", "Person 04"), names(host));
        assertEquals("People in the library: 2", host.text("tvListCount"));

        // Select all after the delete selects the two remaining rows, so it counts the current
        // data and not the four rows there were before.
        host.tap("face_popup_window_select_cbox");
        assertEquals("2 selected", title());
    }

    @Test
    public void batchAddUploadsEachPhotoOfTheFolderAndKeepsThoseThatFail() throws Exception {
        File folder = new File(FaceSDK.getBatchDir());
        // mkdirs must return true, which requires that the batch folder does not exist yet when
        // the test starts.
        assertTrue(folder.mkdirs());
        // The part of the name after '#' becomes the tag, so Ann#team.jpg adds Ann with the tag
        // team, and Bob.jpg adds Bob with no tag.
        Files.write(new File(folder, "Ann#team.jpg").toPath(), photo("astronaut.jpg"));
        Files.write(new File(folder, "Bob.jpg").toPath(), photo("other.jpg"));
        // A 200x200 image filled with one color has no face, so its upload is the one that fails.
        BufferedImage wall = new BufferedImage(200, 200, BufferedImage.TYPE_3BYTE_BGR);
        wall.getGraphics().fillRect(0, 0, 200, 200);
        ImageIO.write(wall, "jpg", new File(folder, "Wall.jpg"));
        openFaceLibrary(host);

        host.tap("btn_face_batch_add");
        // Allows up to 20 s for the whole batch; the summary reports 2 added and 1 failed.
        assertTrue(host.waitUntil(() -> host.find("2 added, 1 failed") != null, 20000));
        assertNotNull(host.find("Batch add finished"));
        host.tap("Got it");

        assertTrue(host.waitUntil(() -> rows() == 2, 10000));
        List<GlassesFaces.Person> people = glasses.faces.people();
        assertEquals(2, people.size());
        GlassesFaces.Person ann = people.get(0).name.equals("Ann") ? people.get(0) : people.get(1);
        assertEquals("team", ann.tag);
        assertTrue(namesOnTheGlasses().contains("Bob"));
        assertTrue(names(host).containsAll(Arrays.asList("Ann", "Bob")));
        assertEquals("People in the library: 2", host.text("tvListCount"));
        // Uploaded photos are removed from the folder, while the failed Wall.jpg stays there.
        assertFalse(new File(folder, "Ann#team.jpg").exists());
        assertFalse(new File(folder, "Bob.jpg").exists());
        assertTrue(new File(folder, "Wall.jpg").exists());
    }

    @Test
    public void batchAddTakesAPhotoNamedWithAnEmptyTag() throws Exception {
        File folder = new File(FaceSDK.getBatchDir());
        assertTrue(folder.mkdirs());
        // Nothing follows the '#', so the tag is empty; the photo still uploads, and the name is
        // the part before the '#'.
        Files.write(new File(folder, "Ann#.jpg").toPath(), photo("astronaut.jpg"));
        openFaceLibrary(host);

        host.tap("btn_face_batch_add");
        assertTrue(host.waitUntil(() -> host.find("1 added, 0 failed") != null, 20000));
        assertEquals(Arrays.asList("Ann"), namesOnTheGlasses());
    }

    @Test
    public void noPhotosNothingSelectedBackAndARefusedPage() throws Exception {
        // 31 people leave one person for a second page, which is the page the refusing server
        // answers later.
        addPeople(31);
        openFaceLibrary(host);
        assertTrue(host.waitUntil(() -> rows() == 30, 10000));

        // No photo in the folder: the dialog says so and nothing goes to the glasses.
        host.tap("btn_face_batch_add");
        assertNotNull(host.find("There are no photos in the faceid folder of the phone's storage."));
        host.tap("Got it");
        assertEquals(31, glasses.faces.people().size());

        // Delete with nothing selected asks nothing; back leaves select mode before the screen.
        host.hold("Person 01");
        host.tap("face_popup_window_delete_btn");
        assertNull(host.find("Delete the selected people?"));
        host.back();
        assertTrue(host.top() instanceof FaceListIndexActivity);
        assertEquals("Face library", title());

        // The glasses refuse the next page: loading ends, the list stays.
        glasses.stop();
        refusing = new MockWebServer();
        refusing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"result\":\"fail\",\"message\":\"busy\",\"data\":\"\"}");
            }
        });
        refusing.start(InetAddress.getByName("127.0.0.1"), 8848);
        // Remembers the newest dialog so the wait below can detect a new one, the loading dialog
        // that the scroll opens.
        Dialog before = ShadowDialog.getLatestDialog();
        host.scroll("rv_faceid_activity_list");
        assertTrue(host.waitUntil(() -> ShadowDialog.getLatestDialog() != before, 5000));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // The loading dialog must close after the fail answer, and the 30 rows of the first page
        // stay.
        assertTrue(host.waitUntil(() -> !loading.isShowing(), 5000));
        assertEquals(30, rows());

        // Select mode was already left, so this back leaves the screen for Home.
        host.back();
        assertTrue(host.top() instanceof HomeActivity);
    }
}
