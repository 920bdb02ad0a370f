package com.qualerix.glass.mobileapp.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import glasses.GlassesStandIn;

/**
 * Home › Files: the files on the glasses (their stand-in's folder), browsed, viewed, downloaded,
 * deleted and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * JUnit removes a TemporaryFolder after each test, so the glasses' files of one test never
     * reach the next.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final AppHost host = new AppHost();
    /**
     * Null until openFiles runs, and again after a test stops the glasses itself; tearDown then
     * skips stop().
     */
    private GlassesStandIn glasses;
    private File dcim;
    private File documents;

    @Before
    public void setUp() throws Exception {
        // The phone's storage: what an earlier test downloaded is gone.
        deleteAll(new File(QualerixConstant.ROOT_DIR));
        // The names DCIM and Documents matter: the downloads in these tests land under the same
        // names below ROOT_DIR.
        dcim = folder.newFolder("DCIM");
        documents = folder.newFolder("Documents");
    }

    @After
    public void tearDown() throws Exception {
        try {
            host.closeAll();
        } finally {
            if (glasses != null) {
                glasses.stop();
            }
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, which ends the recursion there, and the root itself
     * is deleted last.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    /** Home connected to glasses of that generation, then its Files card. */
    private void openFiles(int generation) throws Exception {
        glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        glasses.httpPort = 8848;
        // In these tests, generation 1 shows no document tab, and generation 2 has the tab that
        // the document tests tap.
        glasses.generation = generation;
        glasses.filesDir = folder.getRoot();
        glasses.start();
        host.launch();
        host.answerPermissions(true, false);
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.find("Files") != null, 10000));
        host.tap("Files");
        assertTrue(host.top() instanceof FileManagerActivity);
    }

    /** Files open on first-generation glasses with two photos, a.png the newest (the first cell); a.png's bytes. */
    private byte[] openTwoPhotos() throws Exception {
        byte[] a = png(0xFF3366CC);
        // a.png is 10 s old and b.png 20 s, so a is the newest and is shown in the first cell.
        put(dcim, "a.png", a, 10);
        put(dcim, "b.png", png(0xFFCC6633), 20);
        openFiles(1);
        assertTrue(host.waitUntil(() -> rows().size() == 2, 5000));
        return a;
    }

    private static byte[] png(int color) {
        // A 400x300 bitmap of one color, encoded losslessly as PNG, so a downloaded copy can be
        // compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A file on the glasses, modified age seconds ago. */
    private static File put(File dir, String name, byte[] bytes, int age) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        // age * 1000L widens to long before multiplying. setLastModified must succeed, because the
        // tests depend on the list order it sets.
        assertTrue(file.setLastModified(System.currentTimeMillis() - age * 1000L));
        return file;
    }

    /** The rows (cells) of the list on screen. */
    private List<View> rows() {
        // An absent list gives an empty result. Only attached children count, so this reflects the
        // cells on screen and not the adapter's size.
        RecyclerView list = (RecyclerView) host.find("filemanager_main_rv");
        List<View> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row of the list that holds the view with that text. */
    private View row(String text) {
        View view = host.find(text);
        // Walks up the parents to the direct child of the RecyclerView, which is the cell; the
        // text must be found, or view is null and this throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether a toast with that text shows within ms. */
    private boolean toastShown(String text, long ms) throws InterruptedException {
        // Keeps every toast seen across polls, so a toast that was read once still counts after it
        // has gone.
        List<String> shown = new ArrayList<>();
        return host.waitUntil(() -> {
            shown.addAll(host.toasts());
            return shown.contains(text);
        }, ms);
    }

    /** Two fingers down on the view, moving apart, up. */
    private void pinch(View view) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1, and the first keeps the default 0.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Each step holds the action, the pointer count and the x distance from the center: both
        // fingers start at ±10, spread to ±60 and then ±120, and lift. The pointer index 1 is
        // packed into the POINTER_DOWN and POINTER_UP actions.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 10}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 10},
                {MotionEvent.ACTION_MOVE, 2, 60}, {MotionEvent.ACTION_MOVE, 2, 120},
                {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 120}, {MotionEvent.ACTION_UP, 1, 120}};
        for (int[] step : steps) {
            at[0].x = x - step[2];
            at[1].x = x + step[2];
            at[0].y = at[1].y = y;
            // Every event shares the same down time. The coordinates are updated per step before
            // obtain builds the event, and recycle returns it after dispatch.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], step[1], fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        host.pump();
    }

    private static boolean shows(View row, int id) {
        // Throws if the row has no view with that id; only VISIBLE counts as shown, so both
        // INVISIBLE and GONE count as hidden.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** In select mode the title bar offers Cancel. */
    private boolean selecting() {
        return host.find("common_title_bar_right") != null;
    }

    @Test
    public void browsesThePhotosAndVideosOfFirstGenerationGlasses() throws Exception {
        put(dcim, "a.png", png(0xFF3366CC), 30);
        put(dcim, "b.png", png(0xFFCC6633), 20);
        // c.mp4 is the newest at 10 s, so it is row 0 and the only row with the play icon; rows 1
        // and 2 are b and a.
        put(dcim, "c.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, 10);
        openFiles(1);

        assertTrue(host.waitUntil(() -> rows().size() == 3, 5000));
        // First-generation glasses show no document tab.
        assertNull(host.find("filemanager_tv_title_document"));
        List<View> rows = rows();
        assertTrue(shows(rows.get(0), R.id.filemanager_item_play_img));
        assertFalse(shows(rows.get(1), R.id.filemanager_item_play_img));
        assertFalse(shows(rows.get(2), R.id.filemanager_item_play_img));
        // The glasses' thumbnails of the photos show; the video has none.
        SimpleDraweeView b = rows.get(1).findViewById(R.id.filemanager_item_img);
        SimpleDraweeView a = rows.get(2).findViewById(R.id.filemanager_item_img);
        assertTrue(host.waitUntil(() -> a.getHierarchy().hasImage() && b.getHierarchy().hasImage(), 10000));
        assertFalse(((SimpleDraweeView) rows.get(0).findViewById(R.id.filemanager_item_img)).getHierarchy().hasImage());
        assertNull(host.find("filemanager_tv_nodata"));
    }

    @Test
    public void emptyOrSilentGlassesShowTheEmptyText() throws Exception {
        openFiles(1);
        assertTrue(host.waitUntil(() -> host.find("No photos or videos on the glasses") != null, 5000));

        host.back();
        put(dcim, "a.png", png(0xFF3366CC), 30);
        glasses.stop();
        glasses = null;
        host.tap("Files");
        assertTrue(host.waitUntil(() -> host.find("No photos or videos on the glasses") != null, 10000));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void downloadsTheSelectedPhotos() throws Exception {
        byte[] a = openTwoPhotos();

        // Holding the first cell, a.png, starts select mode with that cell selected, hence the
        // question about downloading 1 file.
        host.hold("filemanager_item_img");
        assertTrue(selecting());
        assertEquals("Cancel", host.text("common_title_bar_right"));
        assertEquals("Select all", host.text("filemanager_popup_window_select_cbox"));
        host.tap("filemanager_popup_window_download_btn");
        assertNotNull(host.find("Download 1 file(s) to this phone?"));
        host.tap("OK");
        // Select mode ends when the download completes. a.png lands under ROOT_DIR/DCIM with its
        // exact bytes, and the unselected b.png is not downloaded.
        assertTrue(host.waitUntil(() -> !selecting(), 5000));

        assertTrue(host.toasts().contains("Downloaded"));
        assertArrayEquals(a, Files.readAllBytes(new File(QualerixConstant.ROOT_DIR + "/DCIM/a.png").toPath()));
        assertFalse(new File(QualerixConstant.ROOT_DIR + "/DCIM/b.png").exists());
        assertNull(host.find("filemanager_popup_window_download_btn"));
    }

    @Test
    public void deletesAllOnConfirmationAndNothingOnCancel() throws Exception {
        put(dcim, "a.png", png(0xFF3366CC), 10);
        put(dcim, "b.mp4", new byte[]{1, 2, 3}, 20);
        openFiles(1);
        assertTrue(host.waitUntil(() -> rows().size() == 2, 5000));

        // The photo's viewer with its popup, closed: its windows go with it.
        host.tap("filemanager_item_img");
        host.tap("filemanager_show_img");
        host.back();
        host.hold("filemanager_item_img");
        // Select all selects both files and switches the checkbox text to Select none.
        host.tap("filemanager_popup_window_select_cbox");
        assertEquals("Select none", host.text("filemanager_popup_window_select_cbox"));
        host.tap("filemanager_popup_window_delete_btn");
        assertNotNull(host.find("Delete 2 file(s) from the glasses?"));
        // Cancel leaves both rows on screen and both files on the glasses.
        host.tap("Cancel");
        assertEquals(2, rows().size());
        assertEquals(2, dcim.list().length);

        host.tap("filemanager_popup_window_delete_btn");
        host.tap("OK");
        // The toast is polled for up to 5 s, since it comes after the delete finishes; both files
        // then leave the glasses' DCIM, and select mode ends.
        assertTrue(toastShown("Deleted", 5000));
        assertTrue(rows().isEmpty());
        assertEquals(0, dcim.list().length);
        assertFalse(selecting());
    }

    @Test
    public void clearingSelectAllLeavesSelectMode() throws Exception {
        openTwoPhotos();

        host.hold("filemanager_item_img");
        host.tap("filemanager_popup_window_select_cbox");
        assertTrue(selecting());
        // Clearing select all leaves nothing selected, which ends select mode and removes the
        // popup.
        host.tap("filemanager_popup_window_select_cbox");
        assertFalse(selecting());
        assertNull(host.find("filemanager_popup_window_select_cbox"));
    }

    @Test
    public void viewsDownloadsAndDeletesAPhoto() throws Exception {
        openTwoPhotos();

        host.tap("filemanager_item_img");
        assertTrue(host.top() instanceof FileShowActivity);
        // The viewer's title is the file name without its extension.
        assertEquals("a", host.text("common_title_bar_title"));
        SimpleDraweeView image = (SimpleDraweeView) host.find("filemanager_show_img");
        assertTrue(host.waitUntil(() -> image.getHierarchy().hasImage(), 10000));

        // Two fingers pinch the image: no click, so the popup stays away; a tap brings it.
        pinch(image);
        assertNull(host.find("filemanager_popup_window_download_btn"));
        host.tap("filemanager_show_img");
        host.tap("filemanager_popup_window_download_btn");
        host.tap("OK");
        assertTrue(toastShown("Downloaded", 5000));
        assertTrue(host.waitUntil(() -> image.getHierarchy().hasImage(), 10000));
        // A second download of the same photo shows a toast with its phone path instead of
        // downloading it again.
        host.tap("filemanager_popup_window_download_btn");
        assertTrue(host.toasts().contains("Already downloaded to\nPhone storage/DCIM/a.png"));

        host.tap("filemanager_popup_window_delete_btn");
        host.tap("OK");
        // Deleting from the viewer returns to the list, and only a.png leaves the glasses.
        assertTrue(host.top() instanceof FileManagerActivity);
        assertTrue(host.waitUntil(() -> !new File(dcim, "a.png").exists(), 5000));
        assertEquals(1, rows().size());
        assertTrue(new File(dcim, "b.png").exists());
    }

    @Test
    public void aPdfIsDownloadedBeforeItOpens() throws Exception {
        // Minimal PDF bytes in Documents, shown through the document tab of second-generation
        // glasses.
        put(documents, "m.pdf", "%PDF-1.4\n%%EOF\n".getBytes(), 10);
        openFiles(2);
        host.tap("filemanager_tv_title_document");
        assertTrue(host.waitUntil(() -> host.find("m.pdf") != null, 5000));
        assertFalse(shows(row("m.pdf"), R.id.filemanager_item_document_downloaded));

        // Tapping a PDF that is not downloaded stays on the list and asks first;
        // filemanager_tv_dialog_enter confirms the download.
        host.tap("m.pdf");
        assertTrue(host.top() instanceof FileManagerActivity);
        host.tap("filemanager_tv_dialog_enter");
        // After the download, the row's downloaded mark shows and the file sits under
        // ROOT_DIR/Documents.
        assertTrue(host.waitUntil(() -> shows(row("m.pdf"), R.id.filemanager_item_document_downloaded), 5000));
        assertTrue(new File(QualerixConstant.ROOT_DIR + "/Documents/m.pdf").exists());

        // Once downloaded, the same tap opens the viewer in PDF mode, with the page indicator and
        // no image view.
        host.tap("m.pdf");
        assertTrue(host.top() instanceof FileShowActivity);
        assertNotNull(host.find("filemanager_pdfView"));
        assertNotNull(host.find("filemanager_tv_pdfpage"));
        assertNull(host.find("filemanager_show_img"));
    }

    @Test
    public void uploadsAPhoneFileToTheDocuments() throws Exception {
        openFiles(2);
        host.tap("filemanager_tv_title_document");
        host.tap("filemanager_popup_upload");
        // The upload button is disabled while its picker is open, and backing out without a pick
        // enables it again.
        assertFalse(host.find("filemanager_popup_upload").isEnabled());
        host.back();
        assertTrue(host.find("filemanager_popup_upload").isEnabled());

        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes();
        // The phone file lives in its own folder, outside the glasses' DCIM and Documents, and its
        // age of 0 makes it modified now.
        File phoneFile = put(folder.newFolder("phone"), "n.pdf", pdf, 0);
        host.tap("filemanager_popup_upload");
        assertTrue(host.pick(phoneFile.getPath()));
        assertTrue(toastShown("Uploaded", 5000));
        assertArrayEquals(pdf, Files.readAllBytes(new File(documents, "n.pdf").toPath()));
        assertTrue(host.waitUntil(() -> host.find("n.pdf") != null, 5000));

        // Glasses that don't answer: no upload, so no done toast and the same list.
        glasses.stop();
        glasses = null;
        host.tap("filemanager_popup_upload");
        assertTrue(host.pick(put(phoneFile.getParentFile(), "o.pdf", pdf, 0).getPath()));
        // No Uploaded toast appears within 2 s. The list keeps n.pdf without o.pdf, and the button
        // is enabled again.
        assertFalse(toastShown("Uploaded", 2000));
        assertNotNull(host.find("n.pdf"));
        assertNull(host.find("o.pdf"));
        assertTrue(host.find("filemanager_popup_upload").isEnabled());
    }

    @Test
    public void helpOpensAndCloses() throws Exception {
        openFiles(2);
        host.tap("filemanager_tv_title_document");
        host.tap("filemanager_popup_help");
        assertNotNull(host.find("tv_enterbutton"));
        // Help opens a dialog that its tv_enterbutton closes.
        host.tap("tv_enterbutton");
        assertNull(host.find("tv_enterbutton"));
    }
}
