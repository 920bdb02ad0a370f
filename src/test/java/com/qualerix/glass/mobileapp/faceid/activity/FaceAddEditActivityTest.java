/*
 * Tests the face add and edit screen through AppHost, against a GlassesStandIn whose face store
 * the tests fill and read back. Each test opens the face library with helpers shared with
 * FaceListIndexActivityTest and then works the grid: cell 0 adds a photo, and a tap on any later
 * cell opens that face's menu. A photo goes through the gallery pick and the photo screen before
 * it lands in the grid. Upload returns to the list, after which the tests compare the glasses'
 * people, faces and cover with what was done. The two test images differ in width, which shows
 * which one became the cover.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import static com.qualerix.glass.mobileapp.faceid.activity.FaceListIndexActivityTest.names;
import static com.qualerix.glass.mobileapp.faceid.activity.FaceListIndexActivityTest.openFaceLibrary;
import static com.qualerix.glass.mobileapp.faceid.activity.FaceListIndexActivityTest.photo;
import static com.qualerix.glass.mobileapp.faceid.activity.FaceListIndexActivityTest.startGlasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItemAdapter;
import com.qualerix.glass.mobileapp.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import glasses.GlassesFaces;
import glasses.GlassesStandIn;

/**
 * The face add and edit screen, opened from the face library's list: a person added with a photo
 * picked from the gallery (through the photo screen), a person's faces, name and cover edited, and
 * the rules of the grid (faces/other.jpg is 92 px wide upright, faces/astronaut.jpg 200).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAddEditActivityTest {

    private final AppHost host = new AppHost();
    private GlassesStandIn glasses;

    @Before
    public void setUp() throws Exception {
        glasses = startGlasses();
    }

    @After
    public void tearDown() throws Exception {
        try {
            host.closeAll();
        } finally {
            glasses.stop();
        }
    }

    /** The grid's items: the add cell (null), then the faces. */
    private List<FaceListItem> faces() {
        return ((FaceListItemAdapter) ((RecyclerView) host.find("rv_faceid_add_single_list")).getAdapter()).getData();
    }

    /** Opens the add screen from the list, once the list has loaded; its add menu opens by itself. */
    private void openAddScreen() throws Exception {
        openFaceLibrary(host);
        // The empty-list view shows once the list has loaded with no one in it.
        assertTrue(host.waitUntil(() -> host.find("rlFaceEmpty") != null, 10000));
        host.tap("btn_face_add");
        assertTrue(host.top() instanceof FaceAddEditActivity);
        assertTrue(host.waitUntil(() -> host.find("Pick from gallery") != null, 2000));
    }

    /** Taps a cell of the grid (0: the add cell). */
    private void tapCell(int position) {
        ((RecyclerView) host.find("rv_faceid_add_single_list")).getChildAt(position).performClick();
        // Lets the click's menu or toast appear before the next step.
        host.pump();
    }

    /** Picks the photo in the open gallery and takes its face in the photo screen. */
    private void pick(String name) throws Exception {
        assertTrue(host.pick(FaceAddEditActivityTest.class.getResource("/faces/" + name).getPath()));
        assertTrue(host.top() instanceof FaceProcessPhotoActivity);
        // Waits until the photo screen reports a face, then takes it with the centre button.
        assertTrue(host.waitUntil(() -> "Face found".equals(host.text("tvStatus")), 10000));
        host.tap("ivCenterMenu");
        assertTrue(host.top() instanceof FaceAddEditActivity);
    }

    /** Adds a photo from the gallery through the add menu, past the guide. */
    private void addPhoto(String name) throws Exception {
        // The menu opens by itself only on the first add; later adds reopen it from the add cell.
        if (host.find("Pick from gallery") == null) {
            tapCell(0);
        }
        host.tap("Pick from gallery");
        host.tap("tvPickPhoto");
        pick(name);
    }

    /** Taps the cell, then that entry of its menu. */
    private void onCell(int position, String entry) {
        tapCell(position);
        host.tap(entry);
    }

    /** Uploads, and waits for the list to come back. */
    private void upload() throws Exception {
        host.tap("Upload");
        assertTrue(host.waitUntil(() -> host.top() instanceof FaceListIndexActivity, 10000));
    }

    private static int width(GlassesFaces.FaceRecord face) throws Exception {
        // Tells the images apart: 92 for other.jpg, 200 for astronaut.jpg.
        return ImageIO.read(new ByteArrayInputStream(face.photo)).getWidth();
    }

    @Test
    public void addsAPersonWithAPhotoFromTheGalleryAsTheCover() throws Exception {
        openAddScreen();
        host.tap("Pick from gallery");
        assertNotNull(host.find("clGuideLayout"));
        host.tap("tvPickPhoto");
        pick("astronaut.jpg");
        // The add cell plus one face; this first photo becomes the cover.
        assertEquals(2, faces().size());
        assertTrue(faces().get(1).isCover());
        host.type("faceid_activity_add_name_edit", "Ann");
        host.type("faceid_activity_add_tag_edit", "team");

        upload();
        assertTrue(host.toasts().contains("Saved"));
        assertTrue(host.waitUntil(() -> names(host).equals(Arrays.asList("Ann")), 10000));
        List<GlassesFaces.Person> people = glasses.faces.people();
        assertEquals(1, people.size());
        assertEquals("Ann", people.get(0).name);
        assertEquals("team", people.get(0).tag);
        assertEquals(1, people.get(0).faces.size());
        // The same object: the cover is the person's only face.
        assertTrue(people.get(0).cover == people.get(0).faces.get(0));
        assertEquals("People in the library: 1", host.text("tvListCount"));
    }

    @Test
    public void editsAPersonsFacesNameAndCoverAndTheRowInPlace() throws Exception {
        // A null uid makes a new person, while a later call passes an existing uid to add faces to
        // that person.
        glasses.faces.add(photo("astronaut.jpg"), "Ann", "team", null, true);
        GlassesFaces.Person ann = glasses.faces.people().get(0);
        String oldFace = ann.cover.uuid;
        openFaceLibrary(host);
        assertTrue(host.waitUntil(() -> names(host).equals(Arrays.asList("Ann")), 10000));
        host.tap("Ann");
        assertTrue(host.waitUntil(() -> faces().size() == 2, 10000));
        // The stored face is first after the add cell.
        assertEquals(oldFace, faces().get(1).getUuid());
        assertEquals("Ann", ((MultiEditText) host.find("faceid_activity_add_name_edit")).getTextString());
        assertEquals("team", ((MultiEditText) host.find("faceid_activity_add_tag_edit")).getTextString());

        addPhoto("other.jpg");
        // Cell 2 is the other.jpg just added.
        onCell(2, "Set as cover");
        // The old face, before the cover, goes: the cover stays on the new photo.
        onCell(1, "Delete");
        host.tap("OK");
        // With the old face gone, other.jpg moves to cell 1 and is still the cover.
        assertTrue(faces().get(1).isCover());
        host.type("faceid_activity_add_name_edit", "Anna");
        upload();

        assertEquals(1, glasses.faces.people().size());
        // ann is the glasses' own record, updated in place: the same person with a new name.
        assertEquals("Anna", ann.name);
        assertEquals(1, ann.faces.size());
        assertTrue(ann.cover == ann.faces.get(0));
        // 92 px, so other.jpg is the cover.
        assertEquals(92, width(ann.cover));
        assertTrue(host.waitUntil(() -> names(host).equals(Arrays.asList("Anna")), 2000));
        FaceListItem row = ((FaceListItemAdapter) ((RecyclerView) host.find("rv_faceid_activity_list")).getAdapter())
                .getData().get(0);
        assertEquals(ann.cover.uuid, row.getUuid());
        // The list row's cropped photo is saved as a local file.
        assertTrue(new File(row.getCropPhotoLocalUrl()).isFile());
    }

    @Test
    public void uploadNeedsAPhotoAndANameAndTheLastFaceStaysAndTheGuideCanBeSkipped() throws Exception {
        openAddScreen();
        // Closes the add menu; an upload with no photo is refused.
        host.tap("Cancel");
        host.tap("Upload");
        assertTrue(host.toasts().contains("Add at least one photo of the face"));

        tapCell(0);
        host.tap("Pick from gallery");
        // Ticks Enough on the guide before picking.
        host.tap("cbGuideEnough");
        host.tap("tvPickPhoto");
        pick("astronaut.jpg");
        host.tap("Upload");
        assertTrue(host.toasts().contains("Please enter a name"));
        // Deleting the only face is refused, and the grid keeps it.
        onCell(1, "Delete");
        assertTrue(host.toasts().contains("A person keeps at least one photo"));
        assertEquals(2, faces().size());
        host.tap("Cancel");

        // "Enough" was ticked: the gallery opens with no guide.
        tapCell(0);
        host.tap("Pick from gallery");
        // No guide this time: the gallery pick is already waiting.
        assertNull(host.find("tvPickPhoto"));
        pick("other.jpg");
        assertEquals(3, faces().size());
        // Nothing was uploaded, so the glasses store no one.
        assertTrue(glasses.faces.people().isEmpty());
    }

    @Test
    public void createTakesTheCoverByItsPlaceAndSendsNoDeletedPhoto() throws Exception {
        openAddScreen();
        // The grid becomes astronaut, astronaut, other, then astronaut again at cell 4.
        addPhoto("astronaut.jpg");
        addPhoto("astronaut.jpg");
        addPhoto("other.jpg");
        // Cell 3 is other.jpg, which becomes the cover after two astronaut faces.
        onCell(3, "Set as cover");
        addPhoto("astronaut.jpg");
        // Deleting the last astronaut at cell 4, after the cover, leaves three faces with the
        // cover third.
        onCell(4, "Delete");
        host.tap("OK");
        host.type("faceid_activity_add_name_edit", "Ann");
        upload();
        assertTrue(host.waitUntil(() -> names(host).equals(Arrays.asList("Ann")), 10000));

        GlassesFaces.Person ann = glasses.faces.people().get(0);
        assertEquals(3, ann.faces.size());
        assertTrue(ann.cover == ann.faces.get(2));
        assertEquals(92, width(ann.cover));
    }

    @Test
    public void aPersonWithFivePhotosTakesNoMore() throws Exception {
        // One face as a new person, then four more under its uid: five in all.
        glasses.faces.add(photo("astronaut.jpg"), "Ann", "", null, true);
        String uid = glasses.faces.people().get(0).uid;
        for (int i = 0; i < 4; i++) {
            glasses.faces.add(photo("astronaut.jpg"), null, null, uid, false);
        }
        openFaceLibrary(host);
        assertTrue(host.waitUntil(() -> names(host).equals(Arrays.asList("Ann")), 10000));
        host.tap("Ann");
        // The add cell plus five faces.
        assertTrue(host.waitUntil(() -> faces().size() == 6, 10000));

        tapCell(0);
        // At five photos the add cell refuses and no menu opens.
        assertTrue(host.toasts().contains("A person can have up to 5 photos"));
        assertNull(host.find("Pick from gallery"));
    }
}
