package com.syrobex.ivservice.protocol;

import com.caucho.hessian.client.HessianProxyFactory;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds the Hessian proxies through which the client calls the server's web services. Each
 * service lives under {@code /ivservice/<name>} on the server's base URL; a server that does not
 * offer it answers 404, which is reported as {@link UnsupportedProtocolException}.
 */
public final class ServiceProxies {

    /** Path under the base URL where the services live. */
    public static final String SERVICE_ROOT = "/ivservice/";

    private ServiceProxies() {
    }

    /**
     * @param baseUrl server base URL
     * @param serviceName name of the service, e.g. {@code UserAuthenticationService}
     * @param type interface the proxy implements
     * @param parameters name/value pairs sent with every call as query parameters (nulls skipped)
     * @return a proxy sending each call to the service
     * @throws UnsupportedProtocolException when the server does not offer the service
     * @throws CommunicationException when the server cannot be reached
     */
    public static <T> T create(URL baseUrl, String serviceName, Class<T> type, String... parameters)
            throws ServiceException {
        String url = serviceUrl(baseUrl, serviceName, parameters);
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            status = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new CommunicationException("Cannot reach " + serviceName + " at " + url, e);
        }
        if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new UnsupportedProtocolException("The server does not offer " + serviceName);
        }
        try {
            HessianProxyFactory factory = new HessianProxyFactory();
            factory.setOverloadEnabled(true);
            return type.cast(factory.create(type, url, type.getClassLoader()));
        } catch (IOException e) {
            throw new ServiceException("Bad service URL " + url, e);
        }
    }

    static String serviceUrl(URL baseUrl, String serviceName, String... parameters) {
        StringBuilder url = new StringBuilder(baseUrl.toString());
        while (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
            url.setLength(url.length() - 1);
        }
        url.append(SERVICE_ROOT).append(serviceName);
        char separator = '?';
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                url.append(separator).append(parameters[i]).append('=')
                        .append(URLEncoder.encode(parameters[i + 1], StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return url.toString();
    }
}
