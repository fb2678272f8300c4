/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Stand-in for the volume loader of the rendering library: keeps the user, server and chooser
 * it is made with and registers itself with the service manager until closed. Volume rendering
 * itself is a host function not present here.
 */
public class VolumeLoaderManager {
    /** What the loader needs from the viewer session. */
    public interface Provider {
        String getUsername();

        URL getBaseUrl();

        ProxyConnectionParameters requestAuthorization(URI uri);

        String getAuthorizationToken();
    }

    /** Runs loader work with the caller's thread context. */
    public interface ThreadContext {
        void tryPopulateIfEmpty();

        <T> T executeWithThreadContext(Callable<T> callable) throws Exception;
    }

    private final String username;
    private final URL baseUrl;
    private final ServiceChooser chooser;
    private final Provider provider;
    private final ThreadContext threadContext;
    private volatile boolean closed;

    public VolumeLoaderManager(String username, URL baseUrl, ServiceChooser chooser, Provider provider,
            ThreadContext threadContext) {
        this.username = username;
        this.baseUrl = baseUrl;
        this.chooser = chooser;
        this.provider = provider;
        this.threadContext = threadContext;
        VolumeRenderingServiceManager.register(this);
    }

    public void close() {
        closed = true;
        VolumeRenderingServiceManager.unregister(this);
    }
}
