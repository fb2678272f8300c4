/*
 * Asks the server once, through XMPP service discovery, which namespaces it advertises and turns
 * the answer into a fixed snapshot of feature flags and feature values. detectFeatures fills plain
 * maps and probes the broadcast feature with a request/response exchange. It then hands both maps
 * to the constructor, which copies them into synchronized maps read by isSupported and
 * getFeatureValue.
 */
package com.syrobex.viewer.im.xmpp;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.BroadcastIQ;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;

class ChatConnectionFeatureSet implements ChatConnectionFeatures {
    private final Map<ConnectionFeature, Boolean> featureFlags = Collections.synchronizedMap(new HashMap<>());
    private final Map<ConnectionFeature, Object> featureValues = Collections.synchronizedMap(new HashMap<>());

    ChatConnectionFeatureSet(Map<ConnectionFeature, Boolean> featureFlags, Map<ConnectionFeature, Object> featureValues) {
        this.featureFlags.putAll(featureFlags);
        this.featureValues.putAll(featureValues);
    }

    @Override
    public boolean isSupported(final ConnectionFeature feature) {
        // A missing entry counts as unsupported, which also covers the broadcast feature after
        // detectFeatures has removed it.
        Boolean supported = featureFlags.get(feature);
        if (supported == null) {
            return false;
        }
        return supported;
    }

    @Override
    public <T> T getFeatureValue(final ConnectionFeature feature) {
        // Unchecked: the caller's T decides the cast, so asking for the wrong type fails with
        // ClassCastException where the result is used. Returns null when no value was stored.
        return (T) featureValues.get(feature);
    }

    public static ChatConnectionFeatures detectFeatures(final XMPPConnection connection) throws XMPPException {
        // This cannot be run from the Event Dispatch thread.
        EventQueueUtilities.ensureNotEventDispatcherThread();

        Map<ConnectionFeature, Boolean> featureFlags = Maps.newHashMap();
        Map<ConnectionFeature, Object> featureValues = Maps.newHashMap();

        ServiceDiscoveryManager discoveryManager = ServiceDiscoveryManager.getInstanceFor(connection);
        // Blocks until the server answers, and throws XMPPException on an error reply or timeout.
        DiscoverInfo serviceInfo = discoveryManager.discoverInfo(connection.getServiceName());

        // The standard features, detected by their namespace
        for (ConnectionFeature feature : ConnectionFeature.values()) {
            // Every enum constant gets an explicit true or false entry.
            featureFlags.put(feature, supportsFeatureInfo(serviceInfo, feature));
        }

        if (supportsFeatureInfo(serviceInfo, ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)) {
            BroadcastIQ request = new BroadcastIQ();
            // The collector is created before sending, so a fast reply matching the request's
            // packet ID is not missed.
            PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
            connection.sendPacket(request);
            // Waits at most the global reply timeout; null means no reply arrived in time.
            Packet result = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            // Cancelled in both cases, so the connection stops feeding this collector.
            collector.cancel();
            if (result != null && result.getError() == null && result instanceof BroadcastIQ) {
                BroadcastIQ broadcast = (BroadcastIQ) result;
                // The reply packet itself is the value getFeatureValue later returns for this
                // feature.
                featureValues.put(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE, broadcast);
            } else {
                DebugManager.getDefault().printError("Failing to get broadcast metadata. Disabling feature.");
                // Removing the entry is enough, without storing false, because isSupported treats
                // an absent entry as false.
                featureFlags.remove(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
            }
        }

        if (supportsFeatureInfo(serviceInfo, ConnectionFeature.SYROBEX_SEARCH_FEATURE)) {
        }

        return new ChatConnectionFeatureSet(featureFlags, featureValues);
    }

    private static Boolean supportsFeatureInfo(final DiscoverInfo serviceInfo, ConnectionFeature feature) {
        // Null discovery info means no feature is supported.
        if (serviceInfo == null) {
            return false;
        }
        return serviceInfo.containsFeature(feature.getNamespace());
    }
}
