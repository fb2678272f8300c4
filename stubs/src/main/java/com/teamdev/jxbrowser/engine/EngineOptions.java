// Stand-in for the embedded Chromium browser library's engine options; it keeps what it is given.
package com.teamdev.jxbrowser.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Options an engine is created with: rendering mode, licence key, switches.
 */
public final class EngineOptions {
    /**
     * The incognito flag and the switches are kept here, but nothing in this stub reads them, so
     * they change no behaviour; the library applies them to the Chromium engine it starts.
     */
    private final RenderingMode mRenderingMode;
    private final String mLicenseKey;
    private final boolean mIncognito;
    private final List<String> mSwitches;
    private final Integer mRemoteDebuggingPort;

    private EngineOptions(Builder builder) {
        mRenderingMode = builder.mRenderingMode;
        mLicenseKey = builder.mLicenseKey;
        mIncognito = builder.mIncognito;
        mSwitches = Collections.unmodifiableList(new ArrayList<>(builder.mSwitches));
        mRemoteDebuggingPort = builder.mRemoteDebuggingPort;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() {
        return mRenderingMode;
    }

    public Optional<String> licenseKey() {
        return Optional.ofNullable(mLicenseKey);
    }

    public Optional<Integer> remoteDebuggingPort() {
        return Optional.ofNullable(mRemoteDebuggingPort);
    }

    /**
     * Builds engine options.
     */
    public static final class Builder {
        private final RenderingMode mRenderingMode;
        private String mLicenseKey;
        private boolean mIncognito;
        private final List<String> mSwitches = new ArrayList<>();
        private Integer mRemoteDebuggingPort;

        private Builder(RenderingMode renderingMode) {
            mRenderingMode = renderingMode;
        }

        public Builder licenseKey(String licenseKey) {
            mLicenseKey = licenseKey;
            return this;
        }

        public Builder enableIncognito() {
            mIncognito = true;
            return this;
        }

        public Builder addSwitch(String engineSwitch) {
            mSwitches.add(engineSwitch);
            return this;
        }

        public Builder remoteDebuggingPort(int port) {
            mRemoteDebuggingPort = port;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
