/*
 * Runs the face library end to end under Robolectric with native graphics: engine start-up, face
 * finding in still photos, recognition against the feature database, and tracking in NV21 frames.
 * Tests that recognise a face first enrol it by running the engine directly and storing its
 * feature under a name. Callback results are caught in one-element arrays, and each test ends by
 * destroying its face object and running the delayed release.
 */
package com.qualerix.facelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Param.ParamIQA;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.api.IQualerixFace;
import com.qualerix.facelib.api.IVideoQualerixFace;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.conf.VideoDetectFaceConf;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.db.FeatureInfo;
import com.qualerix.facelib.input.BitmapInput;
import com.qualerix.facelib.input.NV21Input;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.utils.FaceBitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The face library as the app joins it, on the native stand-in (stubs/citrus-native). Photos, cut
 * from Debian packages: faces/astronaut.jpg (python3-skimage's astronaut.png, a public-domain NASA
 * portrait; face at pixels 52,55 to 152,155) and faces/other.jpg (another person: opencv-doc's
 * eigenface_reconstruction_opencv.png, last tile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QualerixFaceTest {

    /**
     * One file name for both enrol() and RecogFaceConf, so recognition reads the features that
     * enrol() wrote.
     */
    private static final String DB = "features.db";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        QualerixFace.Init(context, false);
        // Runs after Init on every test, so each test reaches FeatureDatabase.create from the same
        // starting point.
        FeatureDatabase.destroy();
    }

    /**
     * destroy() frees the engine 200 ms later on the main looper: the pause lets a detect or recog
     * task still running on its thread end first, as the 200 ms do on a phone.
     */
    private static void destroy(IQualerixFace face) throws InterruptedException {
        face.destroy();
        Thread.sleep(200);
        // The main looper is paused under Robolectric, so the posted free runs only once its clock
        // has been moved on by the same 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static Bitmap photo(String name) {
        return BitmapFactory.decodeStream(QualerixFaceTest.class.getResourceAsStream("/faces/" + name));
    }

    private static FaceModel findFaces(IImageQualerixFace face, Bitmap bitmap) {
        FaceModel[] model = new FaceModel[1];
        // The result is read as soon as this call returns, so the tests count on the callback
        // having run by then; otherwise null is returned and the caller fails on it.
        face.setImageFaceCallback(new BitmapInput(bitmap), result -> model[0] = result);
        return model[0];
    }

    @Test
    public void initCopiesModelsAndStartsEngine() {
        assertEquals(0, CitrusFaceEngine.Init(context, false));
        assertTrue(new File(context.getFilesDir(), "Citrus-CPU/BlackCat/cfg-cpu.yml").isFile());
    }

    @Test
    public void imageFaceFindsTheFaceAsFractionsOfThePhoto() throws InterruptedException {
        IImageQualerixFace face = ImageQualerixFace.create(context);
        FaceModel model = findFaces(face, photo("astronaut.jpg"));
        assertEquals(1, model.size());
        RectF box = model.getFace(0).faceRectF;
        // The box is in fractions of the photo. It must enclose the central square from 0.33 to
        // 0.7 on both axes yet be under 0.7 wide, so a box covering most of the photo fails.
        assertTrue(box.toString(), box.contains(new RectF(0.33f, 0.33f, 0.7f, 0.7f)));
        assertTrue(box.toString(), box.width() < 0.7f);

        // A 200 x 200 plain grey bitmap has no face, so an empty model is expected.
        Bitmap wall = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.LTGRAY);
        assertEquals(0, findFaces(face, wall).size());
        destroy(face);
    }

    /**
     * Enrols the engine's feature of one photo in the database, then recognises that face in a
     * smaller copy and not the other face.
     */
    @Test
    public void recognisesTheStoredFaceOnly() throws InterruptedException {
        enrol("astronaut", photo("astronaut.jpg"));
        IImageQualerixFace face = ImageQualerixFace.create(context);
        face.sconfig(new RecogFaceConf().setRecog(true, DB));

        // A 150 x 150 copy checks that matching does not depend on the enrolled image's size. Its
        // face must carry the enrolled name and a score above the library's threshold.
        FaceDO same = findFaces(face, Bitmap.createScaledBitmap(photo("astronaut.jpg"), 150, 150, true)).getFace(0);
        assertEquals("astronaut", same.featid);
        assertTrue("score " + same.userInfoScore, same.userInfoScore > QualerixFaceEnv.recogThreshold);

        FaceModel other = findFaces(face, photo("other.jpg"));
        assertEquals(1, other.size());
        // The other person is still found as a face, but no stored feature matches, so featid
        // stays null.
        assertNull(other.getFace(0).featid);
        destroy(face);
    }

    @Test
    public void videoTracksAndRecognisesTheFaceInNv21Frames() throws InterruptedException {
        enrol("astronaut", photo("astronaut.jpg"));
        Bitmap bitmap = photo("astronaut.jpg");
        byte[] frame = nv21(bitmap);
        IVideoQualerixFace face = VideoQualerixFace.create(context,
                new VideoDetectFaceConf().setSize(bitmap.getWidth(), bitmap.getHeight()));
        face.sconfig(new RecogFaceConf().setRecog(true, DB));
        FaceModel[] last = new FaceModel[1];
        face.startTrack(model -> last[0] = model);

        // Feeds the same frame every 30 ms, at most 100 times (about 3 s plus processing time),
        // and stops at the first model whose first face has a name.
        for (int i = 0; i < 100 && (last[0] == null || last[0].size() == 0 || last[0].getFace(0).featid == null); i++) {
            face.setData(new NV21Input(frame, bitmap.getWidth(), bitmap.getHeight()));
            Thread.sleep(30);
        }
        FaceDO found = last[0].getFace(0);
        assertEquals("astronaut", found.featid);
        assertTrue(found.faceRectF.toString(), found.faceRectF.contains(0.5f, 0.5f));
        destroy(face);
    }

    private void enrol(String uuid, Bitmap bitmap) {
        CitrusFaceEngine engine = new CitrusFaceEngine();
        engine.createImgEngin();
        CMat mat = new CMat();
        byte[] pixels = FaceBitmapUtils.bitmapPrimitiveBytes(bitmap);
        mat.set(pixels, bitmap.getWidth(), bitmap.getHeight(), pixels.length, 1, (byte) 0);
        Face face = engine.detectImage(mat).get(0);
        // Process runs before ExtractFeature, and the feature is read from the face only after
        // extraction.
        engine.Process(mat, face, ParamIQA.IQA_SHARPNESS);
        engine.ExtractFeature(face);
        FeatureDatabase.create(context, DB).getUserInfoDao().addFeatureInfo(new FeatureInfo(uuid, face.getFeature().feature));
        engine.Release();
    }

    /**
     * The bitmap as a camera's NV21 frame: the Y plane, then V and U for each 2 x 2 block.
     */
    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // Y takes w*h bytes and the interleaved chroma half as many, since one pair serves a 2 x 2
        // block: a 4 x 4 bitmap gives 16 + 8 = 24 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Shift binds more loosely than addition, so the weighted sum plus 128 is shifted.
                // White (255,255,255) gives 56228 >> 8 = 219, plus 16 = 235; black gives 16.
                yuv[y * w + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    // Only even rows and columns write chroma. For w=4, h=4, y=2, x=2 the pair
                    // lands at 16 + 1*4 + 2 = 22 and 23.
                    int uv = w * h + (y / 2) * w + x;
                    // For a grey pixel both sets of weights cancel (112-94-18 = 0 and -38-74+112 =
                    // 0), so both chroma bytes come out 128.
                    yuv[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    yuv[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
