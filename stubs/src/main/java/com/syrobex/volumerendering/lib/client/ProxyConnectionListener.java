/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyType;

/**
 * Told when a connection to the rendering service through a proxy fails.
 */
public interface ProxyConnectionListener {
    void proxyConnectionFailed(String message, Throwable cause);

    void proxyAuthorizationFailed(String message);

    ProxyType getProxyType();
}
