/*
 * Every connecting overload ends in the private connect(Socket, InetSocketAddress), which reads
 * ChatSettings on each call, so a changed timeout applies to the next socket opened; the overloads
 * taking a local address bind first.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Opens the TCP sockets of chat connections, giving up after the connect timeout of
 * {@link ChatSettings} instead of waiting for the system's.
 */
class ChatSocketFactory extends SocketFactory {

    /**
     * Returns an unconnected socket, so a caller that connects it gets neither the settings'
     * timeout nor keep-alive from this factory.
     */
    @Override
    public Socket createSocket() {
        return new Socket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return connect(new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = new Socket();
        // Binding has to come before connecting, since a socket cannot be bound once connected.
        socket.bind(new InetSocketAddress(localHost, localPort));
        return connect(socket, new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return connect(new InetSocketAddress(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = new Socket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        return connect(socket, new InetSocketAddress(address, port));
    }

    private static Socket connect(InetSocketAddress address) throws IOException {
        return connect(new Socket(), address);
    }

    private static Socket connect(Socket socket, InetSocketAddress address) throws IOException {
        ChatSettings settings = ChatSettings.getInstance();
        // Waits at most the timeout, then throws SocketTimeoutException; a timeout of zero would
        // wait without limit.
        socket.connect(address, settings.getConnectTimeoutMs());
        socket.setKeepAlive(true);
        // isEnabled() only changes the log text; the socket opened here is plain TCP.
        ViewerLog.trace("Chat socket opened to " + address + (settings.isEnabled() ? " (TLS will be negotiated)" : ""));
        return socket;
    }
}
