package com.syrobex.jsonrpcserver.lib.server;

/**
 * Published on the event bus when the JSON-RPC server is listening and can take requests.
 */
public final class JsonRpcServerReadyEvent {

    @Override
    public String toString() {
        return "JsonRpcServerReadyEvent";
    }
}
