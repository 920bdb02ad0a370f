/*
 * Stands in for the glasses' file service (part of the glasses, a device): the photos and videos in
 * their DCIM folder and the documents in their Documents folder, which the phone's file manager
 * lists, shows as thumbnails, downloads, deletes and uploads over the glasses' HTTP interface. The
 * files live in a folder of this machine that the stand-in is given.
 */
package glasses;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.imageio.ImageIO;

public class GlassesFiles {

    public static final String DCIM = "DCIM";
    public static final String DOCUMENTS = "Documents";
    /** The longer side of a thumbnail, in pixels. */
    public static final int THUMB_SIZE = 160;

    private final File root;

    public GlassesFiles(File root) {
        this.root = root;
    }

    /**
     * Answers the phone's file calls; says whether the path was one of them.
     */
    public boolean answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String url = GlassesStandIn.queryParam(exchange.getRequestURI().getRawQuery(), "url");
        switch (path) {
            case "/getFileList":
                GlassesStandIn.send(exchange, 200, list(DCIM).getBytes(StandardCharsets.UTF_8));
                return true;
            case "/getDocumentList":
                GlassesStandIn.send(exchange, 200, list(DOCUMENTS).getBytes(StandardCharsets.UTF_8));
                return true;
            case "/getThumbs": {
                File file = inside(url);
                byte[] thumb = file == null || !file.isFile() ? null : thumbnail(file);
                GlassesStandIn.send(exchange, thumb == null ? 404 : 200, thumb == null ? "not found".getBytes() : thumb);
                return true;
            }
            case "/downloadFile": {
                File file = inside(url);
                boolean there = file != null && file.isFile();
                GlassesStandIn.send(exchange, there ? 200 : 404, there ? Files.readAllBytes(file.toPath()) : "not found".getBytes());
                return true;
            }
            case "/deleteFile": {
                File file = inside(url);
                boolean deleted = file != null && file.isFile() && file.delete();
                GlassesStandIn.send(exchange, deleted ? 200 : 404, (deleted ? "success" : "fail").getBytes());
                return true;
            }
            case "/uploadFile":
            case "/uploadDocument": {
                boolean stored = "POST".equals(exchange.getRequestMethod())
                        && store(exchange, path.equals("/uploadFile") ? DCIM : DOCUMENTS);
                GlassesStandIn.send(exchange, stored ? 200 : 400, (stored ? "success" : "fail").getBytes());
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The files of a folder, newest first, as the phone reads them: url (the URL-encoded path from
     * the root), MIME type from the name, name, size, last modified (ms).
     */
    private String list(String folder) throws IOException {
        File[] files = new File(root, folder).listFiles(File::isFile);
        JSONArray list = new JSONArray();
        if (files == null) {
            return list.toJSONString();
        }
        Arrays.sort(files, Comparator.<File>comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            JSONObject info = new JSONObject(true);
            info.put("url", URLEncoder.encode("/" + folder + "/" + file.getName(), "UTF-8"));
            info.put("type", type == null ? "application/octet-stream" : type);
            info.put("fileName", file.getName());
            info.put("fileSize", file.length());
            info.put("fileUpdateTime", file.lastModified());
            list.add(info);
        }
        return list.toJSONString();
    }

    /** The file a listed url names, or null when it names none or leads out of the root. */
    private File inside(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file = new File(root, url).getCanonicalFile();
        return file.toPath().startsWith(root.getCanonicalFile().toPath()) ? file : null;
    }

    /** A PNG of the image scaled down to THUMB_SIZE on its longer side; null for what is no image. */
    private static byte[] thumbnail(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            return null;
        }
        double scale = Math.min(1, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = thumb.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    /**
     * Stores the multipart part "filename" in the folder under the name it carries; a name that
     * is no plain file name is refused.
     */
    private boolean store(HttpExchange exchange, String folder) throws IOException {
        Map.Entry<String, byte[]> upload = upload(exchange, "filename");
        if (upload == null) {
            return false;
        }
        String name = upload.getKey();
        File dir = new File(root, folder);
        File file = new File(dir, name);
        if (name.isEmpty() || !dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
            return false;
        }
        dir.mkdirs();
        Files.write(file.toPath(), upload.getValue());
        return true;
    }

    /**
     * The multipart file part of that name in the request (the phone's upload): the file name it
     * carries and its bytes; null when there is none.
     */
    static Map.Entry<String, byte[]> upload(HttpExchange exchange, String partName) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
        }
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST,
                exchange.getRequestURI().toString(), Unpooled.wrappedBuffer(body.toByteArray()));
        request.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
        try {
            InterfaceHttpData part = decoder.getBodyHttpData(partName);
            if (!(part instanceof FileUpload)) {
                return null;
            }
            return new AbstractMap.SimpleEntry<>(((FileUpload) part).getFilename(), ((FileUpload) part).get());
        } catch (HttpPostRequestDecoder.ErrorDataDecoderException e) {
            return null;
        } finally {
            decoder.destroy();
            request.release();
        }
    }
}
