package com.syrobex.lib.waveletclient;

/**
 * How the connection to an image server goes: directly, through an HTTP proxy (CONNECT), or
 * through the image server's own wavelet proxy.
 */
public enum ProxyType {
    NO_PROXY,
    HTTP_PROXY,
    WAVELET_PROXY
}
