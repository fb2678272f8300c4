/*
 * Models a structured report's content tree and builds it from a DicomObject. read recurses
 * through readItem: each dataset's value type, relationship, concept name and value elements
 * become one ContentItem, or a SpatialCoordinatesContentItem for SCOORD, and each dataset item of
 * its Content Sequence is read the same way and appended as a child in order. Helpers turn
 * elements into trimmed text, numbers, lists of sequence items, CodeSequences and
 * ReferencedImageIdentifiers; the text, number, code and image helpers give null for a missing
 * element. findChild and findChildren then look up children by concept.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One content item of a DICOM structured report: its relationship to its parent, value type,
 * concept name and value, and the items it contains. {@link #read(DicomObject)} reads the whole
 * tree of a document.
 */
public class ContentItem {

    /**
     * Value fields are filled only when their elements are present, so for a given value type most
     * of them are null.
     */
    private final String relationshipType;
    private final String valueType;
    private final CodeSequence conceptName;
    private final String textValue;
    private final Double numericValue;
    private final CodeSequence conceptCode;
    private final ReferencedImageIdentifier referencedImage;
    /**
     * This item owns its children, which readItem appends in Content Sequence order; getChildren
     * exposes them read-only, so addChild is the only way to change them.
     */
    private final List<ContentItem> children = new ArrayList<>();

    public ContentItem(String relationshipType, String valueType, CodeSequence conceptName, String textValue,
            Double numericValue, CodeSequence conceptCode, ReferencedImageIdentifier referencedImage) {
        this.relationshipType = relationshipType;
        this.valueType = valueType;
        this.conceptName = conceptName;
        this.textValue = textValue;
        this.numericValue = numericValue;
        this.conceptCode = conceptCode;
        this.referencedImage = referencedImage;
    }

    /**
     * @return CONTAINS, HAS PROPERTIES, INFERRED FROM, SELECTED FROM...; null for the root
     */
    public String getRelationshipType() {
        return relationshipType;
    }

    /**
     * @return CONTAINER, TEXT, NUM, CODE, IMAGE, SCOORD...
     */
    public String getValueType() {
        return valueType;
    }

    public CodeSequence getConceptName() {
        return conceptName;
    }

    public String getTextValue() {
        return textValue;
    }

    public Double getNumericValue() {
        return numericValue;
    }

    public CodeSequence getConceptCode() {
        return conceptCode;
    }

    public ReferencedImageIdentifier getReferencedImage() {
        return referencedImage;
    }

    public List<ContentItem> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(ContentItem child) {
        children.add(child);
    }

    /**
     * @return the first child with that concept name, or null
     */
    public ContentItem findChild(CodeSequence concept) {
        // sameConcept is called on the argument with the child's concept name, which is null for
        // an item without a Concept Name Code Sequence; a null concept argument throws
        // NullPointerException.
        for (ContentItem child : children) {
            if (concept.sameConcept(child.conceptName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the children with that concept name, in order
     */
    public List<ContentItem> findChildren(CodeSequence concept) {
        // Always a new list, empty when nothing matches, never null.
        List<ContentItem> result = new ArrayList<>();
        for (ContentItem child : children) {
            if (concept.sameConcept(child.conceptName)) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // The value type and concept name print as "null" when the item has none.
        return valueType + " " + conceptName + " (" + children.size() + " children)";
    }

    // ---- reading ----

    private static final int CODE_VALUE = 0x00080100;
    /**
     * Raw tags, with the group in the high 16 bits and the element in the low 16; the helpers pass
     * tag >>> 16 and tag & 0xffff to get_ge, so 0x0040A730 becomes group 0x0040, element 0xA730.
     */
    private static final int CODING_SCHEME = 0x00080102;
    private static final int CODE_MEANING = 0x00080104;
    private static final int REFERENCED_SOP_CLASS_UID = 0x00081150;
    private static final int REFERENCED_SOP_INSTANCE_UID = 0x00081155;
    private static final int REFERENCED_FRAME_NUMBER = 0x00081160;
    private static final int REFERENCED_SOP_SEQUENCE = 0x00081199;
    private static final int RELATIONSHIP_TYPE = 0x0040A010;
    private static final int VALUE_TYPE = 0x0040A040;
    private static final int CONCEPT_NAME_CODE_SEQUENCE = 0x0040A043;
    private static final int TEXT_VALUE = 0x0040A160;
    private static final int CONCEPT_CODE_SEQUENCE = 0x0040A168;
    private static final int MEASURED_VALUE_SEQUENCE = 0x0040A300;
    private static final int NUMERIC_VALUE = 0x0040A30A;
    private static final int CONTENT_SEQUENCE = 0x0040A730;
    private static final int GRAPHIC_DATA = 0x00700022;
    private static final int GRAPHIC_TYPE = 0x00700023;

    /**
     * Reads the content tree of a structured report document: the document itself is the root
     * item.
     */
    public static ContentItem read(DicomObject document) throws DicomException {
        // The tree is built depth first by readItem, so the recursion goes as deep as the content
        // nesting.
        return readItem(document);
    }

    private static ContentItem readItem(DicomObject item) throws DicomException {
        String valueType = text(item, VALUE_TYPE);
        String relationship = text(item, RELATIONSHIP_TYPE);
        CodeSequence conceptName = code(firstItem(item, CONCEPT_NAME_CODE_SEQUENCE));
        ContentItem result;
        // SCOORD items take a graphic type and graphic data instead of text, numeric, code and
        // image values; every other value type uses the generic constructor.
        if ("SCOORD".equals(valueType)) {
            result = new SpatialCoordinatesContentItem(relationship, conceptName, text(item, GRAPHIC_TYPE),
                    numbers(item, GRAPHIC_DATA));
        } else {
            // Only the Numeric Value of the first Measured Value Sequence item is used; a missing
            // or unparsable value leaves numeric null.
            DicomObject measured = firstItem(item, MEASURED_VALUE_SEQUENCE);
            Double numeric = measured == null ? null : number(measured.get_ge(NUMERIC_VALUE >>> 16, NUMERIC_VALUE & 0xffff));
            result = new ContentItem(relationship, valueType, conceptName, text(item, TEXT_VALUE), numeric,
                    code(firstItem(item, CONCEPT_CODE_SEQUENCE)), image(firstItem(item, REFERENCED_SOP_SEQUENCE)));
        }
        // Each child is read recursively before the next one, so a child's whole subtree is
        // attached before its next sibling is read.
        for (DicomObject child : items(item, CONTENT_SEQUENCE)) {
            result.addChild(readItem(child));
        }
        return result;
    }

    private static String text(DicomObject item, int tag) {
        Object value = item.get_ge(tag >>> 16, tag & 0xffff);
        // Trimmed because DICOM pads text values with spaces; a missing element gives null, not an
        // empty string.
        return value == null ? null : value.toString().trim();
    }

    private static Double number(Object value) {
        // Numbers pass through as they are; text such as " 12.5 " parses to 12.5; anything else
        // gives null instead of an exception.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? null : Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] numbers(DicomObject item, int tag) throws DicomException {
        // A negative size is clamped to 0, giving an empty array.
        int size = Math.max(0, item.getSize_ge(tag >>> 16, tag & 0xffff));
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            Double value = number(item.get_ge(tag >>> 16, tag & 0xffff, i));
            // An unreadable value becomes 0, so the array stays aligned with the element's value
            // positions.
            result[i] = value == null ? 0 : value;
        }
        return result;
    }

    private static List<DicomObject> items(DicomObject item, int tag) throws DicomException {
        List<DicomObject> result = new ArrayList<>();
        int size = Math.max(0, item.getSize_ge(tag >>> 16, tag & 0xffff));
        for (int i = 0; i < size; i++) {
            Object value = item.get_ge(tag >>> 16, tag & 0xffff, i);
            // Values that are not datasets are skipped, so the list can be shorter than the
            // element's size.
            if (value instanceof DicomObject) {
                result.add((DicomObject) value);
            }
        }
        return result;
    }

    private static DicomObject firstItem(DicomObject item, int tag) throws DicomException {
        List<DicomObject> all = items(item, tag);
        // Null when the sequence has no dataset items; code and image pass that on as null.
        return all.isEmpty() ? null : all.get(0);
    }

    private static CodeSequence code(DicomObject codeItem) {
        if (codeItem == null) {
            return null;
        }
        // The value, scheme and meaning can each be null when their element is missing;
        // CodeSequence.of receives them as read.
        return CodeSequence.of(text(codeItem, CODE_VALUE), text(codeItem, CODING_SCHEME), text(codeItem, CODE_MEANING));
    }

    private static ReferencedImageIdentifier image(DicomObject reference) {
        if (reference == null) {
            return null;
        }
        // A Referenced Frame Number of 3 gives index 2; without a frame number the reference is to
        // the whole object.
        Double frame = number(reference.get_ge(REFERENCED_FRAME_NUMBER >>> 16, REFERENCED_FRAME_NUMBER & 0xffff));
        // DICOM numbers frames from 1; identifiers index them from 0
        return new ReferencedImageIdentifier(text(reference, REFERENCED_SOP_INSTANCE_UID),
                text(reference, REFERENCED_SOP_CLASS_UID),
                frame == null ? ReferencedImageIdentifier.WHOLE_INSTANCE : frame.intValue() - 1);
    }
}
