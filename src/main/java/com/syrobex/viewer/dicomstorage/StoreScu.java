/*
 * Sends a list of Part 10 files to one destination over a single association. Every file is read
 * first, and one presentation context is proposed for each distinct pair of SOP class and transfer
 * syntax. After the answer, each instance goes out as a command and a data set, and its response
 * is awaited before the next. The host, port and called AE title are fixed at construction, while
 * the calling title is read from StorageConfiguration on each send. A refusal, a rejected context
 * or a failing status ends the whole send with an IOException.
 */
package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends Part 10 files to a storage destination (C-STORE over one association per call), with the
 * local AE title as calling title.
 */
public class StoreScu {
    /**
     * Used both as the connect timeout and as the read timeout of the socket, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final StorageDestination destination;

    public StoreScu(StorageDestination destination) {
        this.destination = destination;
    }

    /**
     * Sends every file, in order, advancing the meter per file.
     *
     * @throws IOException when the association is refused or an instance is not stored
     */
    public void send(List<File> files, ProgressMeter meter) throws IOException {
        // An empty list returns before any connection is opened.
        if (files.isEmpty()) {
            return;
        }
        // All files are read before connecting, so an unreadable file fails the call without
        // opening an association.
        List<DicomLink.Part10> instances = new ArrayList<>();
        Map<String, DicomLink.Context> contextsByKey = new LinkedHashMap<>();
        for (File file : files) {
            DicomLink.Part10 instance = DicomLink.readPart10(file);
            instances.add(instance);
            String key = instance.sopClassUid + "|" + instance.transferSyntax;
            if (!contextsByKey.containsKey(key)) {
                // Context IDs are odd and follow first appearance, so two distinct pairs get IDs 1
                // and 3; each context proposes only the file's own transfer syntax.
                contextsByKey.put(key, new DicomLink.Context(1 + 2 * contextsByKey.size(), instance.sopClassUid,
                        Collections.singletonList(instance.transferSyntax)));
            }
        }
        List<DicomLink.Context> proposed = new ArrayList<>(contextsByKey.values());
        // Try-with-resources closes the socket whether the send ends normally or by an exception.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(destination.getHost(), destination.getPort()), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            DicomLink.writePdu(out, 0x01, DicomLink.associateRequest(destination.getAeTitle(),
                    StorageConfiguration.getInstance().getAeTitle(), proposed));
            DicomLink.Pdu answer = DicomLink.readPdu(in);
            // Any answer type other than 0x02 counts as a refusal.
            if (answer.type != 0x02) {
                throw new IOException("Association refused by " + destination);
            }
            Map<Integer, Integer> results = new LinkedHashMap<>();
            for (DicomLink.Context accepted : DicomLink.contexts(answer.body)) {
                results.put(accepted.id, accepted.result);
            }
            int messageId = 1;
            for (int i = 0; i < instances.size(); i++) {
                DicomLink.Part10 instance = instances.get(i);
                DicomLink.Context context = contextsByKey.get(instance.sopClassUid + "|" + instance.transferSyntax);
                // A context missing from the answer yields null here and fails like one with a
                // nonzero result; since the check runs per instance, earlier instances have
                // already been sent.
                if (!Integer.valueOf(0).equals(results.get(context.id))) {
                    throw new IOException(destination + " does not accept " + instance.sopClassUid + " in " + instance.transferSyntax);
                }
                Map<Integer, byte[]> command = new LinkedHashMap<>();
                command.put(0x0002, DicomLink.text(instance.sopClassUid, true));
                command.put(0x0100, DicomLink.us(DicomLink.C_STORE_RQ));
                // Message IDs start at 1 and grow by one per instance within this association.
                command.put(0x0110, DicomLink.us(messageId++));
                command.put(0x0700, DicomLink.us(0));
                command.put(0x0800, DicomLink.us(0));
                command.put(0x1000, DicomLink.text(instance.sopInstanceUid, true));
                DicomLink.sendPData(out, context.id, true, DicomLink.encodeCommand(command));
                DicomLink.sendPData(out, context.id, false, instance.dataset);
                DicomLink.Message response = DicomLink.readMessage(in, out);
                if (response == null) {
                    throw new IOException("Association ended by " + destination);
                }
                int status = response.getInt(0x0900);
                // Zero passes, and so does any status whose top hex digit is B: 0xB007 & 0xF000 is
                // 0xB000, so it passes, while 0xA700 fails.
                if (status != 0 && (status & 0xF000) != 0xB000) {
                    throw new IOException(destination + " did not store " + instance.sopInstanceUid + " (status " + Integer.toHexString(status) + ")");
                }
                // With three files the meter goes to 1/3, then 2/3, then 1.0.
                meter.advanceMeter((double) (i + 1) / instances.size());
            }
            // Sends a 0x05 PDU of four zero bytes and reads one reply PDU before the socket
            // closes.
            DicomLink.writePdu(out, 0x05, new byte[4]);
            DicomLink.readPdu(in);
        }
    }
}
