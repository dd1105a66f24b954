/*
 * Treats an exception as network-related when it is a socket, socket timeout or unknown host
 * exception.
 */
package com.yixia.camera.ui.record;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Network exceptions
 */
public class NetworkException {

    public static boolean isNetworkException(Exception e) {

        return e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof UnknownHostException;
    }

}
