package com.syrobex.viewer.layout.protocol.capture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A captured protocol view as the editor hands it back: its edited attributes and its extra
 * settings.
 */
public class DatasetViewDescriptionData {

    /** Settings of the view beside its attributes. */
    public static class ExtraConfigurations {
        private final boolean mEmptyViewport;

        public ExtraConfigurations(boolean emptyViewport) {
            mEmptyViewport = emptyViewport;
        }

        /** Whether the view is left empty on purpose. */
        public boolean getEmptyViewport() {
            return mEmptyViewport;
        }
    }

    private final List<AttributeInfo> mAttributeInfos;
    private final ExtraConfigurations mExtraConfigurations;

    public DatasetViewDescriptionData(List<AttributeInfo> attributeInfos, ExtraConfigurations extraConfigurations) {
        mAttributeInfos = Collections.unmodifiableList(new ArrayList<>(attributeInfos));
        mExtraConfigurations = extraConfigurations;
    }

    public List<AttributeInfo> getAttributeInfos() {
        return mAttributeInfos;
    }

    public ExtraConfigurations getExtraConfigurations() {
        return mExtraConfigurations;
    }
}
