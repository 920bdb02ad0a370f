/*
 * Sends one UDP datagram for the page. The host and the base64 data are checked in that order, the
 * data is decoded to bytes, and a new socket sends them and is closed by use. Every path replies
 * once: an invalid-parameter error on bad input or any failure to resolve or send, and success
 * only after send returns.
 */
package com.qualerix.mobile.webview.lib.module

import android.util.Base64
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Desc: UDP 发送数据请求的处理器
 */
internal object SocketSendUdpHandler: (RKWebBridge, RKWebBridgeEvent) -> Unit {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The Pasteboard.set is called.")
        val host = event.params.optString("host")
        // A value of -1 marks a missing port. It is checked below when the packet is built.
        val port = event.params.optInt("port", -1)
        if (host.isEmpty()) {
            Logger.e("The host is empty.")
            val errorResponse = event.toResponse().errorInvalidateParam("The host is empty.")
            bridge.nativeToJS(errorResponse!!.toEventString())
            return
        }
        val strData = event.params.optString("data")
        if (strData.isEmpty()) {
            Logger.e("The data is empty.")
            val errorResponse = event.toResponse().errorInvalidateParam("The data is empty.")
            bridge.nativeToJS(errorResponse!!.toEventString())
            return
        }
        // The decoded bytes are the whole payload. For example, 8 base64 characters without
        // padding decode to 6 bytes, so socketData.size is 6.
        val socketData = Base64.decode(strData, Base64.DEFAULT)
        try {
            // getByName accepts a literal address or a host name; a host name may need a lookup on
            // the calling thread.
            val ipAddress = InetAddress.getByName(host)
            DatagramSocket().use { socket ->
                val packet = DatagramPacket(socketData, socketData.size, ipAddress, if (port > -1) port else socket.port)
                socket.send(packet)
            }
        } catch (e: Exception) {
            Logger.e("The udp send failed: ${e.message}")
            val errorResponse = event.toResponse().errorInvalidateParam("The udp send failed.")
            bridge.nativeToJS(errorResponse!!.toEventString())
            return
        }

        val successResponse = event.toResponse().successDefault()
        bridge.nativeToJS(successResponse!!.toEventString())
    }
}
