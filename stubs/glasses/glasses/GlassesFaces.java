/*
 * Stands in for the glasses' face service, part of the glasses stand-in (GlassesStandIn serves it
 * on its HTTP port): the people the glasses know and their faces, kept in memory. A face added is
 * found by the face engine of the build (the citrus engine, which the app's start initialised in
 * this JVM): the largest face of the photo, cut out with a margin. Answers are the
 * envelope the phone's ResponseBean reads: {result: "success"|"fail", message, data}, data a string
 * (a number as text, or JSON text).
 */
package glasses;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.utils.BBox;
import com.qualerix.citrus.utils.CMat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GlassesFaces {

    /**
     * The HTTP paths of the face service, as the phone's QualerixConstant names them.
     */
    public static final String PATH_ADD_FACE = "/addFace";
    public static final String PATH_GET_USER_NUM = "/getUserNum";
    public static final String PATH_GET_USER_LIST = "/getUserList";
    public static final String PATH_DELETE_USER = "/deleteUser";
    public static final String PATH_SAVE_FACE = "/saveFace";
    public static final String PATH_GET_FACE = "/getFace";
    public static final String PATH_GET_USER_FACE_INFO = "/getUserFaceInfo";
    public static final String PATH_UPDATE_USER = "/updateUser";
    public static final String PATH_DELETE_FACE = "/deleteFace";

    /**
     * The crop is this many times the face box, for hair and chin.
     */
    private static final float CROP_SCALE = 1.5f;
    /**
     * CMat's format of three bytes a pixel, blue first.
     */
    private static final int FORMAT_BGR = 0;

    /**
     * One face of a person: the photo it came from, the crop around it.
     */
    public static class FaceRecord {
        public final String uuid = UUID.randomUUID().toString();
        public byte[] photo;
        public byte[] crop;
    }

    public static class Person {
        public final String uid = UUID.randomUUID().toString();
        public String name;
        public String tag;
        public final List<FaceRecord> faces = new ArrayList<>();
        public FaceRecord cover;
    }

    /** People in the order added. */
    private final Map<String, Person> people = new LinkedHashMap<>();

    /** Serves the face paths on the glasses' HTTP server. */
    void serve(HttpServer server) {
        server.createContext(PATH_ADD_FACE, exchange -> answer(exchange, addFace(exchange)));
        server.createContext(PATH_GET_USER_NUM, exchange -> answer(exchange, success(String.valueOf(people().size()))));
        server.createContext(PATH_GET_USER_LIST, exchange -> answer(exchange, userList(exchange)));
        server.createContext(PATH_DELETE_USER, exchange -> answer(exchange, deleteUsers(exchange)));
        // Faces are stored as they come: nothing more to save.
        server.createContext(PATH_SAVE_FACE, exchange -> answer(exchange, success("")));
        server.createContext(PATH_GET_FACE, this::sendCrop);
        server.createContext(PATH_GET_USER_FACE_INFO, exchange -> answer(exchange, userFaces(exchange)));
        server.createContext(PATH_UPDATE_USER, exchange -> answer(exchange, updateUser(exchange)));
        server.createContext(PATH_DELETE_FACE, exchange -> answer(exchange, deleteFaces(exchange)));
    }

    /** The people the glasses know, in the order added. */
    public synchronized List<Person> people() {
        return new ArrayList<>(people.values());
    }

    /**
     * Adds the largest face of a photo: to a new person (uid null) or to a known one. It becomes
     * the cover when asked, or when it is the person's first. Answers the envelope, data
     * {uid, uuid}; fail when the photo holds no face or the uid is unknown.
     */
    public synchronized String add(byte[] photo, String name, String tag, String uid, boolean cover) {
        Person person = uid == null || uid.isEmpty() ? new Person() : people.get(uid);
        if (person == null) {
            return fail("Unknown person: " + uid);
        }
        FaceRecord face = findFace(photo);
        if (face == null) {
            return fail("No face found in the photo");
        }
        if (!people.containsKey(person.uid)) {
            person.name = name == null ? "" : name;
            person.tag = tag == null ? "" : tag;
            people.put(person.uid, person);
        }
        person.faces.add(face);
        if (cover || person.cover == null) {
            person.cover = face;
        }
        JSONObject data = new JSONObject();
        data.put("uid", person.uid);
        data.put("uuid", face.uuid);
        return success(data.toJSONString());
    }

    private String addFace(HttpExchange exchange) throws IOException {
        Map.Entry<String, byte[]> photo = GlassesFiles.upload(exchange, "filename");
        if (photo == null) {
            return fail("No file");
        }
        return add(photo.getValue(), header(exchange, "face_name"), header(exchange, "face_tag"), header(exchange, "uid"),
                "cover".equals(header(exchange, "isCover")));
    }

    private synchronized String userList(HttpExchange exchange) throws IOException {
        List<Person> all = new ArrayList<>(people.values());
        int offset = Math.max(0, Integer.parseInt(query(exchange, "offset", "0")));
        int limit = Math.max(0, Integer.parseInt(query(exchange, "limit", String.valueOf(all.size()))));
        JSONArray list = new JSONArray();
        for (Person person : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            JSONObject info = new JSONObject();
            info.put("uid", person.uid);
            info.put("uuid", person.cover == null ? "" : person.cover.uuid);
            info.put("name", person.name);
            info.put("tag", person.tag);
            info.put("cover", true);
            list.add(info);
        }
        return success(list.toJSONString());
    }

    private synchronized String deleteUsers(HttpExchange exchange) throws IOException {
        String uids = query(exchange, "uids", null);
        if (uids == null) {
            return fail("No uids");
        }
        for (Object uid : JSON.parseArray(uids)) {
            people.remove(String.valueOf(uid));
        }
        return success(String.valueOf(people.size()));
    }

    /** A person's faces as FaceInfo (uid, uuid, cover), the cover first; fail for an unknown uid. */
    private synchronized String userFaces(HttpExchange exchange) throws IOException {
        Person person = people.get(query(exchange, "uid", ""));
        if (person == null) {
            return fail("Unknown person");
        }
        JSONArray list = new JSONArray();
        for (FaceRecord face : person.faces) {
            JSONObject info = new JSONObject();
            info.put("uid", person.uid);
            info.put("uuid", face.uuid);
            info.put("cover", face == person.cover);
            list.add(face == person.cover ? 0 : list.size(), info);
        }
        return success(list.toJSONString());
    }

    /** Sets a person's name, tag and (cover_uuid, one of their faces) cover; fail for an unknown uid or face. */
    private synchronized String updateUser(HttpExchange exchange) throws IOException {
        Person person = people.get(query(exchange, "uid", ""));
        if (person == null) {
            return fail("Unknown person");
        }
        String coverUuid = query(exchange, "cover_uuid", null);
        FaceRecord cover = person.cover;
        if (coverUuid != null) {
            cover = null;
            for (FaceRecord face : person.faces) {
                if (face.uuid.equals(coverUuid)) {
                    cover = face;
                }
            }
            if (cover == null) {
                return fail("Not a face of this person: " + coverUuid);
            }
        }
        person.name = query(exchange, "name", "");
        person.tag = query(exchange, "tag", "");
        person.cover = cover;
        return success("");
    }

    /**
     * Drops the faces of those uuids; a person may be left with none until the next add, and a
     * dropped cover passes to the first face left.
     */
    private synchronized String deleteFaces(HttpExchange exchange) throws IOException {
        String uuids = query(exchange, "uuids", null);
        if (uuids == null) {
            return fail("No uuids");
        }
        List<Object> dropped = JSON.parseArray(uuids);
        for (Person person : people.values()) {
            person.faces.removeIf(face -> dropped.contains(face.uuid));
            if (!person.faces.contains(person.cover)) {
                person.cover = person.faces.isEmpty() ? null : person.faces.get(0);
            }
        }
        return success("");
    }

    private void sendCrop(HttpExchange exchange) throws IOException {
        String uuid = query(exchange, "uuid", "");
        byte[] crop = null;
        synchronized (this) {
            for (Person person : people.values()) {
                for (FaceRecord face : person.faces) {
                    if (face.uuid.equals(uuid)) {
                        crop = face.crop;
                    }
                }
            }
        }
        if (crop == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", crop);
        }
    }

    /**
     * The largest face the engine finds in the photo, cut out with a margin;
     * null when there is none or the photo is no image.
     */
    private static FaceRecord findFace(byte[] photo) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(photo));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage bgr = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        bgr.getGraphics().drawImage(image, 0, 0, null);
        byte[] pixels = ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData();

        CMat mat = new CMat();
        CitrusFaceEngine engine = new CitrusFaceEngine();
        engine.createImgEngin();
        try {
            mat.set(pixels, width, height, pixels.length, FORMAT_BGR, (byte) 0);
            Face largest = null;
            BBox largestBox = null;
            for (Face face : engine.detectImage(mat)) {
                BBox box = face.getBox();
                if (largestBox == null || box.width * box.height > largestBox.width * largestBox.height) {
                    largest = face;
                    largestBox = box;
                }
            }
            if (largest == null || engine.Process(mat, largest, (byte) 0) != 0) {
                return null;
            }
            FaceRecord record = new FaceRecord();
            record.photo = photo;
            record.crop = crop(bgr, largestBox);
            return record;
        } catch (IOException e) {
            return null;
        } finally {
            // The image goes with its CMat, which frees it when collected.
            engine.Release();
        }
    }

    /** The box (shares of the image) grown by CROP_SCALE about its centre, inside the image, as JPEG. */
    private static byte[] crop(BufferedImage image, BBox box) throws IOException {
        float centerX = (box.x + box.width / 2) * image.getWidth();
        float centerY = (box.y + box.height / 2) * image.getHeight();
        float halfWidth = box.width * image.getWidth() * CROP_SCALE / 2;
        float halfHeight = box.height * image.getHeight() * CROP_SCALE / 2;
        int left = Math.max(0, Math.round(centerX - halfWidth));
        int top = Math.max(0, Math.round(centerY - halfHeight));
        int right = Math.min(image.getWidth(), Math.round(centerX + halfWidth));
        int bottom = Math.min(image.getHeight(), Math.round(centerY + halfHeight));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image.getSubimage(left, top, right - left, bottom - top), "jpg", out);
        return out.toByteArray();
    }

    /** A request header, URL-decoded as the phone encodes it (UTF-8), or null. */
    private static String header(HttpExchange exchange, String name) throws IOException {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }

    private static String query(HttpExchange exchange, String name, String orElse) throws IOException {
        String value = GlassesStandIn.queryParam(exchange.getRequestURI().getRawQuery(), name);
        return value == null ? orElse : value;
    }

    private static String success(String data) {
        return envelope("success", "", data);
    }

    private static String fail(String message) {
        return envelope("fail", message, "");
    }

    private static String envelope(String result, String message, String data) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        answer.put("message", message);
        answer.put("data", data);
        return answer.toJSONString();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        GlassesStandIn.send(exchange, status, body);
    }
}
