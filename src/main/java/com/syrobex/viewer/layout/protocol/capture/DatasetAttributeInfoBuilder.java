/*
 * Mutable collector for what the protocol view editor shows for one view. It is obtained only
 * through create(), filled by chained setters and add calls, then read through getters. Each add
 * method appends an attribute to two parallel lists, one with the offered values and one with the
 * captured values, so an attribute sits at the same position in both. The single-list add, front
 * and end methods change only one list, and alignment then depends on the caller. Message lines
 * accumulate in order, and the getters wrap unset optional fields in Optional.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;

import com.google.common.collect.Range;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Collects what the protocol view editor shows for one view: each attribute twice, once with the
 * values offered ("available") and once with the values captured from the dataset or view, plus the
 * view's message, flags, chronology modality and display and reformat options.
 */
public class DatasetAttributeInfoBuilder {
    /**
     * The available and captured lists stay index-aligned only while attributes are added through
     * the paired add methods.
     */
    private final List<AttributeInfo> mAvailable = new ArrayList<>();
    private final List<AttributeInfo> mCaptured = new ArrayList<>();
    private final StringBuilder mMessage = new StringBuilder();
    private boolean mRequired;
    private boolean mAnyView;
    private boolean mSecondaryImage;
    private LogicalModality mChronologyModality;
    /**
     * Starting from EMPTY_DISPLAY_OPTIONS keeps the getter non-null unless a caller explicitly
     * sets null.
     */
    private DisplayOptionsData mDisplayOptions = DisplayOptionsData.EMPTY_DISPLAY_OPTIONS;
    private ReformatOptionsData mReformatOptions;
    private AttributeGrouper mGrouper;

    /**
     * The private constructor makes create() the only entry point.
     */
    private DatasetAttributeInfoBuilder() {
    }

    public static DatasetAttributeInfoBuilder create() {
        return new DatasetAttributeInfoBuilder();
    }

    /** Adds a line to the message shown above the attributes; blank text adds nothing. */
    public DatasetAttributeInfoBuilder appendMessage(String message) {
        // Text is trimmed before it is appended. Appending "  a " and then "b" gives "a\nb", while
        // null, empty or whitespace-only text adds nothing.
        if (message != null && !message.trim().isEmpty()) {
            // A newline goes only between lines, so the message never starts or ends with one.
            if (mMessage.length() > 0) {
                mMessage.append('\n');
            }
            mMessage.append(message.trim());
        }
        return this;
    }

    public DatasetAttributeInfoBuilder setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    public DatasetAttributeInfoBuilder setAnyView(boolean anyView) {
        mAnyView = anyView;
        return this;
    }

    public DatasetAttributeInfoBuilder setSecondaryImage(boolean secondaryImage) {
        mSecondaryImage = secondaryImage;
        return this;
    }

    public DatasetAttributeInfoBuilder setChronologyModality(LogicalModality chronologyModality) {
        mChronologyModality = chronologyModality;
        return this;
    }

    public DatasetAttributeInfoBuilder setCapturedDisplayOptions(DisplayOptionsData displayOptions) {
        mDisplayOptions = displayOptions;
        return this;
    }

    public DatasetAttributeInfoBuilder setCapturedReformatOptions(ReformatOptionsData reformatOptions) {
        mReformatOptions = reformatOptions;
        return this;
    }

    public DatasetAttributeInfoBuilder setGrouper(AttributeGrouper grouper) {
        mGrouper = grouper;
        return this;
    }

    /** An attribute with a single fixed value, such as the modality. */
    public DatasetAttributeInfoBuilder add(String name, String value) {
        // The single value is used on both sides. add("X", "v") puts ["v"] in both the available
        // and captured lists.
        return add(name, Collections.singletonList(value), Collections.singletonList(value));
    }

    public DatasetAttributeInfoBuilder add(String name, List<String> available, List<String> captured) {
        mAvailable.add(new AttributeInfo(name, available));
        mCaptured.add(new AttributeInfo(name, captured));
        return this;
    }

    /** A term-matched text attribute: the operators offered, those captured, and the captured value. */
    public DatasetAttributeInfoBuilder add(String name, List<Alm3Operator> availableOperators,
            List<Alm3Operator> capturedOperators, String value, boolean useAttribute, int maxTermCount) {
        // Both sides always hold a one-element value list. The available side is "", and the
        // captured side is the given value, or "" when it is null.
        mAvailable.add(new MatchClauseAttributeInfo(name, availableOperators, Collections.singletonList(""),
                useAttribute, maxTermCount));
        mCaptured.add(new MatchClauseAttributeInfo(name, capturedOperators,
                Collections.singletonList(value == null ? "" : value), useAttribute, maxTermCount));
        return this;
    }

    /**
     * A numeric attribute offered both as named values and as a range; the captured side is a range
     * only when useRange is set.
     */
    public DatasetAttributeInfoBuilder addValueRange(String name, List<String> available, List<String> captured,
            Range<Double> range, double minimum, double maximum, double step, String units, boolean useRange) {
        // The available side is always a range attribute. lowerEndpoint and upperEndpoint throw
        // for a Range without both bounds, so the range must be bounded at each end.
        mAvailable.add(new ValueRangeAttributeInfo(name, available, range.lowerEndpoint(), range.upperEndpoint(),
                minimum, maximum, step, units));
        // Without useRange the captured side is a plain attribute with the captured value names,
        // and it drops the range, limits, step and units.
        mCaptured.add(useRange
                ? new ValueRangeAttributeInfo(name, captured, range.lowerEndpoint(), range.upperEndpoint(), minimum,
                        maximum, step, units)
                : new AttributeInfo(name, captured));
        return this;
    }

    public DatasetAttributeInfoBuilder addAvailableAttributeInfos(List<AttributeInfo> infos) {
        mAvailable.addAll(infos);
        return this;
    }

    public DatasetAttributeInfoBuilder addCapturedAttributeInfos(List<AttributeInfo> infos) {
        mCaptured.addAll(infos);
        return this;
    }

    public DatasetAttributeInfoBuilder addToFrontOfAvailableAttributeInfos(AttributeInfo info) {
        // Inserting at index 0 shifts every existing available entry by one. Alignment with the
        // captured list holds only if the captured front is also added.
        mAvailable.add(0, info);
        return this;
    }

    public DatasetAttributeInfoBuilder addToFrontOfCapturedAttributeInfos(AttributeInfo info) {
        mCaptured.add(0, info);
        return this;
    }

    public DatasetAttributeInfoBuilder addToEndOfAvailableAttributeInfos(AttributeInfo info) {
        mAvailable.add(info);
        return this;
    }

    public DatasetAttributeInfoBuilder addToEndOfCapturedAttributeInfos(AttributeInfo info) {
        mCaptured.add(info);
        return this;
    }

    public List<AttributeInfo> getAvailableAttributeInfos() {
        // This is a live, read-only view rather than a copy, so attributes added later show up in
        // a list returned earlier.
        return Collections.unmodifiableList(mAvailable);
    }

    public List<AttributeInfo> getCapturedAttributeInfos() {
        return Collections.unmodifiableList(mCaptured);
    }

    public String getMessage() {
        return mMessage.toString();
    }

    public boolean isRequired() {
        return mRequired;
    }

    public boolean isAnyView() {
        return mAnyView;
    }

    public boolean isSecondaryImage() {
        return mSecondaryImage;
    }

    /**
     * A chronology modality that was never set, or was set to null, comes back as empty.
     */
    public Optional<LogicalModality> getChronologyModality() {
        return Optional.ofNullable(mChronologyModality);
    }

    public DisplayOptionsData getCapturedDisplayOptions() {
        return mDisplayOptions;
    }

    /** Empty when the modality offers no reformat. */
    public Optional<ReformatOptionsData> getCapturedReformatOptions() {
        return Optional.ofNullable(mReformatOptions);
    }

    public Optional<AttributeGrouper> getGrouper() {
        return Optional.ofNullable(mGrouper);
    }
}
