/*
 * Frames typed messages for the Bluetooth link. encode serialises the message with a lazily shared
 * converter factory and gzips it. It then prefixes a five-byte header of one type byte and a
 * four-byte big-endian length. decode reverses this, using the type byte and then the message's
 * sub type and direction to choose the concrete class. getBodyLen reads the length field from a
 * header alone, and packages are built only through obtainMessage.
 */
package com.qualerix.socket.bluetooth.message;

import com.qualerix.socket.bluetooth.converter.Converter;
import com.qualerix.socket.bluetooth.converter.FastJsonConverterFactory;
import com.qualerix.socket.bluetooth.message.enums.MessageDirection;
import com.qualerix.socket.bluetooth.message.enums.MessageType;
import com.qualerix.socket.bluetooth.message.face.FaceMessage;
import com.qualerix.socket.bluetooth.message.face.FaceMessageType;
import com.qualerix.socket.bluetooth.message.face.GetFaceImageMessage;
import com.qualerix.socket.bluetooth.message.face.ReqAddFaceMessage;
import com.qualerix.socket.bluetooth.message.face.ReqDeleteFacesMessage;
import com.qualerix.socket.bluetooth.message.face.ReqGetFaceDetailMessage;
import com.qualerix.socket.bluetooth.message.face.ReqGetFaceListMessage;
import com.qualerix.socket.bluetooth.message.face.ReqSearchFaceMessage;
import com.qualerix.socket.bluetooth.message.face.ReqUpdateFaceMessage;
import com.qualerix.socket.bluetooth.message.face.RespAddFaceMessage;
import com.qualerix.socket.bluetooth.message.face.RespDeleteFaceMessage;
import com.qualerix.socket.bluetooth.message.face.RespFaceListMessage;
import com.qualerix.socket.bluetooth.message.face.RespGetFaceDetailMessage;
import com.qualerix.socket.bluetooth.message.face.RespSearchFaceMessage;
import com.qualerix.socket.bluetooth.message.face.RespUpdateFaceMessage;
import com.qualerix.socket.bluetooth.message.push.NotificationPushMessage;
import com.qualerix.socket.bluetooth.message.push.PushMessage;
import com.qualerix.socket.bluetooth.message.push.PushMessageType;
import com.qualerix.socket.bluetooth.message.push.ReqPushListMessage;
import com.qualerix.socket.bluetooth.message.push.RespPushListMessage;
import com.qualerix.socket.bluetooth.message.push.StateChangeMessage;
import com.qualerix.socket.bluetooth.utils.GzipUtil;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bluetooth communication unit
 */
public class BTPackage {

    /**
     * Header sizes in bytes: one type byte followed by a four-byte length field, so every packet
     * starts with a 5-byte header.
     */
    private static final int TYPE_LEN = 1;
    private static final int BODY_LEN = 4;

    /**
     * Created on the first convert call and reused by every later encode and decode.
     */
    private static FastJsonConverterFactory sFastJsonConverterFactory;

    /**
     * Not part of the wire format: encode never writes it and decode leaves it at 0.
     */
    private int mId;
    private byte mType;
    private IMessage mMessage;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public IMessage getMessage() {
        return mMessage;
    }

    public void setMessage(IMessage message) {
        mMessage = message;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        mType = type;
    }

    private BTPackage(byte type, IMessage message) {
        mType = type;
        mMessage = message;
    }

    /**
     * The type byte is the enum ordinal, so reordering MessageType constants changes wire values
     * and breaks decoding between builds with different orders.
     */
    public static BTPackage obtainMessage(MessageType messageType, IMessage message) {
        return new BTPackage((byte)messageType.ordinal(), message);
    }

    /**
     * Reads bytes 1 to 4 as a big-endian int; for header {t, 0x00, 0x00, 0x01, 0x02} it returns
     * 258. A null header or one shorter than 5 bytes gives 0. encode stores the whole packet
     * length here, so a 20-byte body reads as 25.
     */
    public static int getBodyLen(byte[] header) {
        int bodyLen = 0;
        if (null != header && header.length >= TYPE_LEN + BODY_LEN) {
            for (int i = 0; i < BODY_LEN; ++i) {
                bodyLen |= (header[TYPE_LEN + i] &0xFF) << (8 * (BODY_LEN - 1 - i));
            }
            // A set top bit makes the int negative, so it is clamped to keep the result at 0 or
            // above.
            bodyLen = bodyLen > 0 ? bodyLen : 0;
        }
        return bodyLen;
    }

    private static <T> T convert(Type type, byte[] contents) {
        T result;
        if (null == sFastJsonConverterFactory) {
            sFastJsonConverterFactory = FastJsonConverterFactory.create();
        }
        // Unchecked cast: the caller's T must match the class passed as type, or a
        // ClassCastException is thrown at the caller's assignment.
        result =  (T)sFastJsonConverterFactory.responseMessageConverter(type).convert(contents);
        return result;
    }

    private static <T> byte[] convert(T obj) {
        byte[] result;
        if (null == sFastJsonConverterFactory) {
            sFastJsonConverterFactory = FastJsonConverterFactory.create();
        }
        // The converter is looked up from the object's runtime class, so obj must not be null.
        result = (byte[])((Converter)sFastJsonConverterFactory.requestMessageConverter(obj.getClass())).convert(obj);
        return result;
    }

    /**
     * Expects one whole packet, header included, as produced by encode.
     */
    public static BTPackage decode(byte[] packet) {

        BTPackage result = null;
        IMessage message = null;

        ByteBuffer buffer = ByteBuffer.wrap(packet);
        byte type = buffer.get();
        // The length field is skipped. The body is taken as everything after the 5-byte header, so
        // the array must hold exactly one packet.
        buffer.getInt();

        byte[] body = new byte[packet.length - TYPE_LEN - BODY_LEN];
        buffer.get(body, 0, body.length);
        // encode gzips the body, so it is uncompressed before any parsing.
        byte[] unCompressBody = GzipUtil.uncompress(body);
        if (type == MessageType.FACE.ordinal()) {
            // The first parse only reads the shared sub type and direction, and the same bytes are
            // parsed again as the concrete class below. If no case matches, the generic
            // FaceMessage is kept.
            FaceMessage faceMessage = convert(FaceMessage.class, unCompressBody);
            message = faceMessage;
            FaceMessageType faceMessageType = faceMessage.getSubType();
            MessageDirection messageDirection = faceMessage.getDirection();
            switch (faceMessageType) {
                case ADD: {
                    // Direction chooses between two classes: the request class for MOBILE_TO_GLASS
                    // and the response class otherwise.
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS? convert(ReqAddFaceMessage.class, unCompressBody) : convert(RespAddFaceMessage.class, unCompressBody);
                    break;
                }
                case DELETE: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(ReqDeleteFacesMessage.class, unCompressBody) : convert(RespDeleteFaceMessage.class, unCompressBody);
                    break;
                }
                case UPDATE: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(ReqUpdateFaceMessage.class, unCompressBody) : convert(RespUpdateFaceMessage.class, unCompressBody);
                    break;
                }
                case GET_IMG: {
                    // Image messages use a single class in both directions.
                    message = convert(GetFaceImageMessage.class, unCompressBody);
                    break;
                }
                case GET_LIST: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(ReqGetFaceListMessage.class, unCompressBody) : convert(RespFaceListMessage.class, unCompressBody);
                    break;
                }
                case GET_FACE_DETAIL: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(ReqGetFaceDetailMessage.class, unCompressBody) : convert(RespGetFaceDetailMessage.class, unCompressBody);
                    break;
                }
                case SEARCH: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(ReqSearchFaceMessage.class, unCompressBody) : convert(RespSearchFaceMessage.class, unCompressBody);
                    break;
                }
            }
        } else if (type == MessageType.WELCOME.ordinal()) {
            message = convert(WelcomeMessage.class, unCompressBody);
        } else if (type == MessageType.PUSH.ordinal()) {
            // As with faces, a generic parse reads the sub type and direction before the concrete
            // reparse. With no matching case the generic PushMessage is kept.
            PushMessage pushMessage = convert(PushMessage.class, unCompressBody);
            message = pushMessage;
            MessageDirection messageDirection = pushMessage.getDirection();
            PushMessageType pushMessageType = pushMessage.getSubType();
            switch (pushMessageType) {
                case STATUS: {
                    message = convert(StateChangeMessage.class, unCompressBody);
                    break;
                }
                case GET_LIST: {
                    message = messageDirection == MessageDirection.MOBILE_TO_GLASS ? convert(RespPushListMessage.class, unCompressBody) : convert(ReqPushListMessage.class, unCompressBody);
                    break;
                }
                case NOTIFICATION: {
                    message = convert(NotificationPushMessage.class, unCompressBody);
                    break;
                }
            }
        }
        // An unknown type byte leaves message null, so decode returns null rather than a package.
        if (null != message) {
            // Rebuilt through obtainMessage, so the id is not carried over. values()[type] is in
            // range because message is set only for a known ordinal.
            result = BTPackage.obtainMessage(MessageType.values()[type], message);
        }

        return result;
    }


    public byte[] encode() {
        // The message is serialised and gzipped first because its compressed size is needed to
        // size the buffer.
        byte[] body = GzipUtil.compress(convert(mMessage));
        ByteBuffer buffer = ByteBuffer.allocate(TYPE_LEN + BODY_LEN + body.length);
        // Big-endian matches the byte order getBodyLen reads, and is also ByteBuffer's default.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(mType);
        // Stores the total length, header included, so a 20-byte compressed body writes 25.
        buffer.putInt(TYPE_LEN + BODY_LEN + body.length);
        buffer.put(body);
        // allocate gives an array-backed buffer of exactly the needed size, so array() is the full
        // packet.
        return buffer.array();
    }

    @Override
    public String toString() {
        return "BTPackage{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mMessage=" + mMessage +
                '}';
    }
}
