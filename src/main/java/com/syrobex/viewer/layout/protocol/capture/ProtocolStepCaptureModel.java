package com.syrobex.viewer.layout.protocol.capture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The state of protocol step capture in a frame; listeners hear each change of mode.
 */
public class ProtocolStepCaptureModel {

    /** Whether steps are being captured, and into what. */
    public enum ProtocolStepCaptureMode {
        OFF,
        NEW_PROTOCOL,
        EXISTING_PROTOCOL
    }

    private ProtocolStepCaptureMode mMode = ProtocolStepCaptureMode.OFF;
    private final List<Consumer<ProtocolStepCaptureMode>> mListeners = new CopyOnWriteArrayList<>();

    public ProtocolStepCaptureMode getMode() {
        return mMode;
    }

    public void setMode(ProtocolStepCaptureMode mode) {
        if (mMode == mode) {
            return;
        }
        mMode = mode;
        for (Consumer<ProtocolStepCaptureMode> listener : mListeners) {
            listener.accept(mode);
        }
    }

    public void addModeListener(Consumer<ProtocolStepCaptureMode> listener) {
        mListeners.add(listener);
    }
}
