package com.qualerix.glass.mobileapp.appbase;

import android.os.Environment;

import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;

/**
 * The glasses' HTTP interface and the local folder for files fetched from them.
 * <p>
 * The glasses serve HTTP on port 8848 of the address they announce over UDP (ConnectionMessage's
 * httpServer). Every request URL below is built on {@link #HTTP_ADDRESS}; {@link #updateURL}
 * rebases them all when Home meets the glasses at a new address. Until then the base is the
 * address saved under "qualerix_glass_server_address" by the last connection, since Home only
 * rebases when the announced address differs from that saved one.
 * <p>
 * Paths (named after the constants) and answers, GET unless said otherwise; "%s"/"%d" are filled
 * by the callers:
 * <pre>
 * /checkHttpVersion                     the glasses' HTTP interface version, a plain integer
 * /checkStatus                          "online" while the service runs
 * /bindMasterId?masterId=%s&type=%d     binds the signed-in user as owner, "success"
 * /unbindMasterId                       removes the owner, "success"
 * /unbindUniqueId                       forgets the paired phone, "success" (as Home names it)
 * /getFileList                          JSON list of photos and videos (url, type, ...)
 * /getDocumentList                      JSON list of documents
 * /getThumbs?url=%s                     thumbnail image of a listed file (url as listed)
 * /downloadFile?url=%s                  the file's bytes
 * /deleteFile?url=%s                    deletes the file, "success"
 * POST /uploadFile                      multipart part "filename": stores a photo, "success"
 * POST /uploadDocument                  multipart part "filename": stores a document, "success"
 * /getUserNum                           JSON ResponseBean, data = number of face users
 * /getUserList?offset=%d&limit=%d       JSON ResponseBean, data = a page of users
 * /getUserFaceInfo?uid=%s               JSON ResponseBean, data = that user's faces
 * /updateUser?uid=%s&name=%s&tag=%s[&cover_uuid=]   JSON ResponseBean
 * /deleteUser?uids=%s                   uids as a JSON array, JSON ResponseBean
 * POST /addFace                         multipart photo, face_name/face_tag/... as headers
 * /saveFace                             stores the faces added so far
 * /deleteFace?uuids=%s                  uuids as a JSON array, JSON ResponseBean
 * /getFace?uuid=%s                      the cropped face image
 * </pre>
 */
public class QualerixConstant {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/QualerixGlass/";

    private static final int HTTP_PORT = 8848;

    public static String HTTP_ADDRESS;
    public static String REQUEST_CHECK_HTTP_VERSION;
    public static String REQUEST_CHECK_HTTP_STATUS;
    public static String REQUEST_BIND_MASTER_ID;
    public static String REQUEST_UNBIND_MASTER_ID;
    public static String REQUEST_UNBIND_UNIQUE_ID;
    public static String REQUEST_FILE_GET_LIST;
    public static String REQUEST_FILE_GET_LIST_DOCUMENT;
    public static String REQUEST_FILE_GET_THUMBS;
    public static String REQUEST_FILE_DOWNLOAD;
    public static String REQUEST_FILE_DELETE;
    public static String REQUEST_FILE_UPLOAD;
    public static String REQUEST_FILE_UPLOAD_DOCUMENT;
    public static String REQUEST_GET_USER_NUM;
    public static String REQUEST_GET_USER_LIST;
    public static String REQUEST_GET_USER_FACE_INFO;
    public static String REQUEST_UPDATE_USER;
    public static String REQUEST_DELETE_USER;
    public static String REQUEST_ADD_FACE;
    public static String REQUEST_SAVE_FACE;
    public static String REQUEST_DELETE_FACE;
    public static String REQUEST_GET_FACE;

    static {
        updateURL(DefaultSPHelper.getInstance().getString("qualerix_glass_server_address"));
    }

    /**
     * Rebases every request URL on the glasses at host (an IP address or host name, no port).
     */
    public static void updateURL(String host) {
        HTTP_ADDRESS = "http://" + host + ":" + HTTP_PORT;
        REQUEST_CHECK_HTTP_VERSION = HTTP_ADDRESS + "/checkHttpVersion";
        REQUEST_CHECK_HTTP_STATUS = HTTP_ADDRESS + "/checkStatus";
        REQUEST_BIND_MASTER_ID = HTTP_ADDRESS + "/bindMasterId?masterId=%s&type=%d";
        REQUEST_UNBIND_MASTER_ID = HTTP_ADDRESS + "/unbindMasterId";
        REQUEST_UNBIND_UNIQUE_ID = HTTP_ADDRESS + "/unbindUniqueId";
        REQUEST_FILE_GET_LIST = HTTP_ADDRESS + "/getFileList";
        REQUEST_FILE_GET_LIST_DOCUMENT = HTTP_ADDRESS + "/getDocumentList";
        REQUEST_FILE_GET_THUMBS = HTTP_ADDRESS + "/getThumbs?url=%s";
        REQUEST_FILE_DOWNLOAD = HTTP_ADDRESS + "/downloadFile?url=%s";
        REQUEST_FILE_DELETE = HTTP_ADDRESS + "/deleteFile?url=%s";
        REQUEST_FILE_UPLOAD = HTTP_ADDRESS + "/uploadFile";
        REQUEST_FILE_UPLOAD_DOCUMENT = HTTP_ADDRESS + "/uploadDocument";
        REQUEST_GET_USER_NUM = HTTP_ADDRESS + "/getUserNum";
        REQUEST_GET_USER_LIST = HTTP_ADDRESS + "/getUserList?offset=%d&limit=%d";
        REQUEST_GET_USER_FACE_INFO = HTTP_ADDRESS + "/getUserFaceInfo?uid=%s";
        REQUEST_UPDATE_USER = HTTP_ADDRESS + "/updateUser?uid=%s&name=%s&tag=%s";
        REQUEST_DELETE_USER = HTTP_ADDRESS + "/deleteUser?uids=%s";
        REQUEST_ADD_FACE = HTTP_ADDRESS + "/addFace";
        REQUEST_SAVE_FACE = HTTP_ADDRESS + "/saveFace";
        REQUEST_DELETE_FACE = HTTP_ADDRESS + "/deleteFace?uuids=%s";
        REQUEST_GET_FACE = HTTP_ADDRESS + "/getFace?uuid=%s";
    }
}
