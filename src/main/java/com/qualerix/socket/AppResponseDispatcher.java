/*
 * Parses each text frame from the server as a CommonResponseEntity and either passes it to the
 * ResponseDelivery or turns it into an ErrorResponse. Frames whose code lies in 1000–1999 go
 * straight to the delivery's onMessage. Frames with another code, or that fail to parse, are
 * wrapped with the raw text and routed through onSendDataError, which attaches a description
 * before handing them on. Socket errors are forwarded unchanged.
 */
package com.qualerix.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.qualerix.socket.websocket.dispatcher.ResponseDelivery;
import com.qualerix.socket.websocket.dispatcher.SimpleDispatcher;
import com.qualerix.socket.websocket.response.ErrorResponse;
import com.qualerix.socket.websocket.response.Response;
import com.qualerix.socket.websocket.response.ResponseFactory;
import com.qualerix.socket.websocket.response.entity.CommonResponseEntity;

import org.java_websocket.WebSocket;

/**
 * <p/>
 * 收到服务器发送的数据，解析后，根据对应的处理方式，进行分发
 */
public class AppResponseDispatcher extends SimpleDispatcher {

    /**
     * These are the error codes this dispatcher assigns itself; onSendDataError maps them to
     * descriptions alongside the codes 0, 1 and 2.
     */
    public static final int JSON_ERROR = 11;
    public static final int CODE_ERROR = 12;

    @Override
    public void onMessage(String message, ResponseDelivery responseDelivery) {
        try {
            CommonResponseEntity commonResponseEntity = JSON.parseObject(message, new TypeReference<CommonResponseEntity>() {
            });
            // The accepted range is half-open: a code of 1001, such as
            // MessageCode.CODE_CONNECTION_STATUS, passes, while 999 or 2000 is reported as
            // CODE_ERROR.
            if (commonResponseEntity.getCode() >= 1000 && commonResponseEntity.getCode() < 2000) {
                responseDelivery.onMessage(message, commonResponseEntity);
            } else {
                // 响应码错误
                ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
                errorResponse.setErrorCode(CODE_ERROR);
                Response<String> textResponse = ResponseFactory.createTextResponse();
                textResponse.setResponseData(message);
                errorResponse.setResponseData(textResponse);
                // The parsed entity is kept in reserved so a listener can still read the rejected
                // code.
                errorResponse.setReserved(commonResponseEntity);
                onSendDataError(errorResponse, responseDelivery);
            }
        } catch (JSONException e) {
            // 格式错误
            ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
            Response<String> textResponse = ResponseFactory.createTextResponse();
            textResponse.setResponseData(message);
            errorResponse.setResponseData(textResponse);
            errorResponse.setErrorCode(JSON_ERROR);
            // No entity exists when parsing fails, so only the parse exception is attached as the
            // cause.
            errorResponse.setCause(e);
            onSendDataError(errorResponse, responseDelivery);
        }
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse, ResponseDelivery responseDelivery) {
        switch (errorResponse.getErrorCode()) {
            case 0:
                errorResponse.setDescription("网络错误");
                break;
            case 1:
                errorResponse.setDescription("未知错误");
                break;
            case 2:
                errorResponse.setDescription("连接未初始化");
                break;
            case JSON_ERROR:
                errorResponse.setDescription("数据格式异常");
                break;
            case CODE_ERROR:
                errorResponse.setDescription("响应码错误");
                break;
            // Any other code keeps whatever description it already carries.
            default:
                break;
        }

        responseDelivery.onSendDataError(errorResponse);
    }

    @Override
    public void onError(WebSocket conn, Exception ex, ResponseDelivery responseDelivery) {
        responseDelivery.onError(conn, ex);
    }
}
