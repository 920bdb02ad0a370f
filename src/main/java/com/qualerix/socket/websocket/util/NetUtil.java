/*
 * Picks local port numbers and checks whether a TCP port is taken by trying to connect to it.
 */
package com.qualerix.socket.websocket.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class NetUtil {

    /**
     * Shared counter that starts at 8887. Each call to getUnUsingPort moves it up by one, so the
     * first call returns 8888.
     */
    private static int port = 8887;

    /**
     * The port is only incremented and is not checked with isLocalPortUsing.
     */
    public static int getUnUsingPort(){
        port = port+1;
        return port;
    }

    public static int getPort() {
        return port;
    }

    public static boolean isLocalPortUsing(int port) {
        // Starts as true, so if isPortUsing throws, for example on an unknown host, the port is
        // reported as in use.
        boolean flag = true;
        try {
            flag = isPortUsing("127.0.0.1", port);
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * @param host 如果是连接自己就用 127.0.0.1
     * @throws UnknownHostException
     */
    public static boolean isPortUsing(String host,int port) throws UnknownHostException {
        boolean flag = false;
        InetAddress theAddress = InetAddress.getByName(host);
        try {
            // A connection that succeeds means something is listening, so the port counts as used.
            // An IOException leaves the flag false.
            Socket socket = new Socket(theAddress,port);
            socket.close();
            flag = true;
        } catch (IOException e) {

        }
        return flag;
    }
}
