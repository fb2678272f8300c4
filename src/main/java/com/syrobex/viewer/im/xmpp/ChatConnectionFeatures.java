package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.ImmutableMap;

/**
 * The features the chat server announced through service discovery at login, with the data some
 * of them carry (the broadcast feature carries the groups and specialties a broadcast can reach).
 */
public interface ChatConnectionFeatures {

    /** No feature supported: used when the server could not be asked. */
    ChatConnectionFeatures EMPTY = new ChatConnectionFeatureSet(ImmutableMap.of(), ImmutableMap.of());

    /**
     * The features a chat server may announce, each by its disco#info namespace.
     */
    enum ConnectionFeature {
        /** Broadcast messages to groups and specialties. */
        SYROBEX_BROADCAST_MESSAGE_FEATURE("syrobex:broadcast:1"),
        /** Searching the directory of the whole site through jabber:iq:search. */
        SYROBEX_SEARCH_FEATURE("syrobex:search:1"),
        /** Several users asked in one dynamic roster IQ. */
        SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE("syrobex:dynamic-roster:batch:1");

        private final String namespace;

        ConnectionFeature(String namespace) {
            this.namespace = namespace;
        }

        public String getNamespace() {
            return namespace;
        }
    }

    boolean isSupported(ConnectionFeature feature);

    <T> T getFeatureValue(ConnectionFeature feature);

    default boolean isFeatureSupported(ConnectionFeature feature) {
        return isSupported(feature);
    }

    default boolean hasFeature(ConnectionFeature feature) {
        return isSupported(feature);
    }

    default boolean supports(ConnectionFeature feature) {
        return isSupported(feature);
    }

    default Object getFeatureData(ConnectionFeature feature) {
        return getFeatureValue(feature);
    }
}
