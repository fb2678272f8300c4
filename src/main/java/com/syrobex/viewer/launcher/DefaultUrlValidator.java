/*
 * Checks a URL step by step: null, then protocol, then host resolution, then a direct connection
 * that ignores any configured proxy. An HTTP or HTTPS connection sends a HEAD request. Only a 407
 * status counts as denied, and any other status, even 404 or 500, counts as VALID. Exceptions are
 * logged and mapped to UNKNOWN_HOST, PERMISSION_DENIED or UNREACHABLE.
 */
package com.syrobex.viewer.launcher;

import Viewer.Util.ViewerLog;

import com.syrobex.viewer.launcher.BookmarkUrlValidation.BookmarkUrlValidator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * Checks a server URL by resolving its host and opening a direct connection to it.
 */
public class DefaultUrlValidator implements BookmarkUrlValidator {

    /**
     * Ten seconds for the connect and ten more for the read, so one check can take about twenty
     * seconds plus the name lookup.
     */
    private static final int TIMEOUT_MS = 10000;

    @Override
    public ValidationResult validate(URL url) {
        if (url == null) {
            return ValidationResult.UNREACHABLE;
        }
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return ValidationResult.NOT_HTTP;
        }
        try {
            // Resolving first makes an unknown host give UNKNOWN_HOST before any connection is
            // tried.
            InetAddress.getByName(url.getHost());
            URLConnection connection = url.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setRequestMethod("HEAD");
                // getResponseCode sends the request and waits for the answer.
                int code = http.getResponseCode();
                http.disconnect();
                if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
                    return ValidationResult.PERMISSION_DENIED;
                }
            } else {
                connection.connect();
            }
            return ValidationResult.VALID;
        } catch (UnknownHostException e) {
            ViewerLog.info("DefaultUrlValidator: unknown host " + url.getHost());
            return ValidationResult.UNKNOWN_HOST;
        } catch (SecurityException e) {
            ViewerLog.info("DefaultUrlValidator: connection to " + url + " not permitted: " + e.getMessage());
            return ValidationResult.PERMISSION_DENIED;
        } catch (IOException e) {
            ViewerLog.info("DefaultUrlValidator: " + url + " unreachable: " + e.getMessage());
            return ValidationResult.UNREACHABLE;
        }
    }
}
