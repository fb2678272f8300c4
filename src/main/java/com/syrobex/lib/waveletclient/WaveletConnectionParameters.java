package com.syrobex.lib.waveletclient;

/**
 * The settings of one connection to a wavelet image server.
 */
public class WaveletConnectionParameters extends ProxyConnectionParameters {
    public WaveletConnectionParameters(ProxyConnectionParameters proxyParameters) {
        super(proxyParameters);
    }
}
