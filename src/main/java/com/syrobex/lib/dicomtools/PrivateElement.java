/*
 * Reads, writes and deletes vendor private DICOM elements whose real tags are relocated into a
 * private block that a creator string reserves, and holds a catalogue of the known entries. Every
 * accessor first resolves the block by scanning creator slots 0x10 to 0xff of the group for the
 * block name, then joins the found slot with the low byte of the element to form the real tag.
 * Setters create the block in the first free slot when it is missing, while getters and deletes
 * never create one. String helpers are static; numeric helpers are instance methods because the
 * constructor fixes the byte order of raw arrays and how many values a newly created element gets.
 * Absent values come back as null, an empty list, Integer.MAX_VALUE or Double.MAX_VALUE, and the
 * UID helpers at the end find remapped references and stamp their original UIDs into sequence
 * items.
 */
package com.syrobex.lib.dicomtools;

import DataStructures.Pair;

import StringUtilities.StringStrip;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PrivateElement
{
    /**
     * Textual prefixes that getReferencedUids tests with startsWith to decide whether a referenced
     * series or SOP instance UID counts as remapped; the match is on characters, so a series UID
     * beginning 1.2.840.114202.100 also matches the series prefix.
     */
    public static final String REMAPPED_SERIES_UID_PREFIX = "1.2.840.114202.10";
    public static final String REMAPPED_SOP_UID_PREFIX = "1.2.840.114202.9";

    /**
     * Creator strings written into a private block slot; findImsPrivateBlock compares them exactly
     * after trailing spaces are trimmed. IMS_BLOCK_NAME is also the default block for any group
     * and element the entry registry does not know, and isImsInstitutionName accepts either of the
     * two block names.
     */
    public static final String IMS_BLOCK_NAME = "SYROBEX MEDICAL SYSTEMS";
    public static final String IV_BLOCK_NAME = "SYROBEX MEDICAL SYSTEMS MELVAVO";
    public static final String IMS_MANUFACTURER_NAME = "SYROBEX MEDICAL SYSTEMS";
    /**
     * Odd group numbers that hold the catalogued entries; an entry's element value is only the low
     * byte that is later joined to the block slot, so the same element byte can appear in several
     * groups.
     */
    public static final int MULTI_INST_GROUP = 0x3F01;
    public static final int ATTRIBUTE_HISTORY_GROUP = 0x3F03;
    public static final int MELVAVO_GROUP = 0x3F05;
    public static final int IMAGE_PRESENTATION_SHADOW_GROUP = 0x0029;
    public static final int MELVAVO_MARKUP_GROUP = 0x0071;
    public static final int OVERLAY_SHADOW_GROUP = 0x6001;

    /**
     * Written with a lowercase hex digit but equal to 0x3F0F, and listed in IMS_GROUPS like the
     * other groups.
     */
    public static final int MELVAVO_ADVANCED_VISUALIZATION_GROUP = 0x3F0f;

    /**
     * The seven groups used by the entries below, as an immutable set for membership tests.
     */
    @SuppressWarnings("PMD.LongVariable")
    public static final ImmutableSet<Integer> IMS_GROUPS = ImmutableSet.of(
            MULTI_INST_GROUP,
            ATTRIBUTE_HISTORY_GROUP,
            MELVAVO_GROUP,
            IMAGE_PRESENTATION_SHADOW_GROUP,
            MELVAVO_MARKUP_GROUP,
            OVERLAY_SHADOW_GROUP,
            MELVAVO_ADVANCED_VISUALIZATION_GROUP);

    /**
     * Each entry pairs a group, an element byte inside the block, a type code handed to the
     * dictionary, a description and the block name its accessors search for. This one holds the
     * sequence that getImsAttributeHistoryAccNumber scans.
     */
    public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY =
            PrivateElementEntry.createImsEntry(ATTRIBUTE_HISTORY_GROUP, 0x01, 0x0a, "Attribute History");

    public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_TIMESTAMP =
            PrivateElementEntry.createImsEntry(ATTRIBUTE_HISTORY_GROUP, 0x02, 0x1c, "Change Timestamp");
    public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_CHANGE_INITIATOR =
            PrivateElementEntry.createImsEntry(ATTRIBUTE_HISTORY_GROUP, 0x03, 0x06, "Change initiator");
    public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY_CHANGE_EXPLANATION =
            PrivateElementEntry.createImsEntry(ATTRIBUTE_HISTORY_GROUP, 0x04, 0x0d, "Change explanation");
    public static final PrivateElementEntry IMS_INSTITUTION = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x01, 0x06, "Institution");
    public static final PrivateElementEntry IMS_AE_TITLE_DESTINATION =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x02, 0x07, "AE Title Destination");
    public static final PrivateElementEntry IMS_SOURCE_AE_TITLE =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x03, 0x06, "Source AE Title");
    public static final PrivateElementEntry IMS_DEFERRED_VALIDATION =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x04, 0x07, "Deferred Validation");
    public static final PrivateElementEntry IMS_SERIES_OWNER = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x05, 0x06, "Series Owner");
    public static final PrivateElementEntry IMS_GROUP_NUMBER = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x06, 0x06, "Group Number");
    public static final PrivateElementEntry IMS_STRIPPED_PIXEL_DATA =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x07, 0x07, "Stripped Pixel Data");
    public static final PrivateElementEntry IMS_PENDING_MOVE_REQUEST =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x08, 0x07, "Pending Move Request");
    public static final PrivateElementEntry IMS_DICOM_PREMAP_SITES = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x09, 0x06, "Dicom Premap Sites");
    public static final PrivateElementEntry IMS_ASSOCIATION_DATE = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x0a, 0x0b, "Association Date");
    public static final PrivateElementEntry IMS_ASSOCIATION_TIME = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x0b, 0x0c, "Association Time");
    public static final PrivateElementEntry IMS_USE_SOURCE_AE = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x0c, 0x07, "Use Source AE");
    public static final PrivateElementEntry IMS_RELAY_TO_AE = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x0e, 0x07, "Relay to AE");
    public static final PrivateElementEntry IMS_MOVE_REQUEST_REDIRECTION_COUNT =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x0f, 0x07, "ImsMoveRequestRedirectionCount");
    /**
     * Read and written through getImsPostFix and setImsPostFix; that setter is the only string
     * accessor here that asks for its tag to be added to the data dictionary.
     */
    public static final PrivateElementEntry IMS_POST_FIX =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x10, 0x06, "ImsPostFix to AccessionNumber");
    public static final PrivateElementEntry IMS_STUDY_INSERT_DATE = PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x1f, 0x0b, "Study Insert Date");
    public static final PrivateElementEntry IMS_ORIGINAL_TAG_COUNT =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x11, 0x03, "Count of tags present when CTN wrote the file");
    public static final PrivateElementEntry IMS_ASSOCIATION_EPOCH_SECS =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x12, 0x01, "Association Epoch In Seconds");
    /**
     * Original UIDs that ensureOriginalReferencedUidsAreAvailable writes into sequence items and
     * whose presence getReferencedUids checks: the series one sits in the referenced series item,
     * the referenced SOP one in each referenced SOP sub-item.
     */
    public static final PrivateElementEntry IMS_ORIGINAL_SOP_INSTANCE_UID =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x15, 0x02, "OriginalSOPInstanceUID");
    public static final PrivateElementEntry IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x16, 0x02, "OriginalReferencedSOPInstanceUID");
    public static final PrivateElementEntry IMS_ORIGINAL_SERIES_INSTANCE_UID =
            PrivateElementEntry.createImsEntry(MULTI_INST_GROUP, 0x17, 0x02, "OriginalSeriesInstanceUID");

    /**
     * Compound key with the group in the high 16 bits and the element in the low 16; the entry
     * below splits it with getDicomGroup and getDicomElement into group 0x3F01 and element 0x001E.
     */
    public static final int IMS_SERIES_TYPE_ID = 0x3F01001E;
    public static final PrivateElementEntry IMS_SERIES_TYPE_ID_ENTRY =
            PrivateElementEntry.createImsEntry(getDicomGroup(IMS_SERIES_TYPE_ID), getDicomElement(IMS_SERIES_TYPE_ID), 0x09, "Series Type ID");

    /**
     * Presentation values in the shadow group; the compression fraction, quality, bytes
     * transferred and percentile values are read and written as doubles through getPrivateDouble
     * and setPrivateDouble.
     */
    public static final PrivateElementEntry IMS_IMAGE_COMPRESSION_FRACTION =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x01, 0x14, "Image Compression Fraction");
    public static final PrivateElementEntry IMS_IMAGE_QUALITY =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x02, 0x14, "Image Quality");
    public static final PrivateElementEntry IMS_IMAGE_BYTES_TRANSFERRED =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x03, 0x14, "Image Bytes Transferred");
    /**
     * Read with getPrivateByte and written with the raw-byte setter, so it is stored as a byte
     * array rather than as numbers.
     */
    public static final PrivateElementEntry IMS_IMAGE_INTEGRITY =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x04, 0x08, "Image Integrity");
    /**
     * The bounding box and its algorithm ID sit at element bytes 0x08 and 0x09 of the same block
     * as the other shadow entries.
     */
    public static final PrivateElementEntry IMS_BOUNDING_BOX =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x08, 0x13, "Image Bounding Box");
    public static final PrivateElementEntry IMS_BOUNDING_BOX_ALGORITHM_ID =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x09, 0x06, "Image Bounding Box Algorithm ID");

    /**
     * Pixel parameters that accompany the entries named J2C; the rescale slope sits at 0x26, after
     * the entries at 0x20 to 0x25, not next to the intercept.
     */
    public static final PrivateElementEntry IMS_J2C_PARAMETER_TYPE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x10, 0x07, "J2C Parameter Type");

    public static final PrivateElementEntry IMS_J2C_PIXEL_REPRESENTATION =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x11, 0x09, "J2C Pixel Representation");
    public static final PrivateElementEntry IMS_J2C_BITS_ALLOCATED =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x12, 0x03, "J2C Bits Allocated");
    public static final PrivateElementEntry IMS_J2C_PIXEL_SHIFT_VALUE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x13, 0x03, "J2C Pixel Shift Value");
    public static final PrivateElementEntry IMS_J2C_PLANAR_CONFIGURATION =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x14, 0x03, "J2C Planar Configuration");

    public static final PrivateElementEntry IMS_J2C_RESCALE_INTERCEPT =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x15, 0x10, "J2C Rescale Intercept");

    public static final PrivateElementEntry IMS_J2C_SMALLEST_PIXEL_VALUE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x16, 0x03, "J2c Smallest Pixel Value");
    public static final PrivateElementEntry IMS_J2C_LARGEST_PIXEL_VALUE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x17, 0x03, "J2c Largest Pixel Value");
    public static final PrivateElementEntry IMS_J2C_RESCALE_SLOPE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x26, 0x10, "J2C Rescale Slope");
    public static final PrivateElementEntry IMS_PIXEL_DATA_MD5SUM =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x20, 0x06, "Pixel Data MD5 Sum Values");
    /**
     * Read and written through the unsigned-short helpers, so each percentile is stored in two
     * bytes.
     */
    public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILES =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x21, 0x03, "Pixel Data Histogram Percentiles");
    public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILE_VALUES =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x22, 0x14, "Pixel Data Histogram Percentile Values");
    public static final PrivateElementEntry IMS_VOI_LUT_WINDOW_LEVEL_VALUE_RANGE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x23, 0x14, "VOI LUT Window Level Values");
    public static final PrivateElementEntry IMS_VOI_LUT_REAL_PIXEL_VALUE_RANGE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x24, 0x14, "VOI LUT Real Pixel Value Range");
    public static final PrivateElementEntry IMS_VOI_LUT_INDEX =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x25, 0x0f, "VOI LUT Index");
    /*
     * Deprecated in favour of the Markup versions with equivalent functionality.
     */
    @Deprecated
    public static final PrivateElementEntry DEPRECATED_IMS_IMAGE_ROTATION_ANGLE =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x27, 0x14, "DEPRECATED: Image Rotation Angle");
    @Deprecated
    public static final PrivateElementEntry DEPRECATED_IMS_DISPLAYED_AREA_TLHC =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x28, 0x14, "DEPRECATED: Displayed Area Top Left-Hand Corner");
    @Deprecated
    public static final PrivateElementEntry DEPRECATED_IMS_DISPLAYED_AREA_BRHC =
            PrivateElementEntry.createImsEntry(IMAGE_PRESENTATION_SHADOW_GROUP, 0x29, 0x14, "DEPRECATED: Displayed Area Bottom Right-Hand Corner");

    /**
     * Lives in its own group, so it reserves a separate block from the shadow presentation
     * entries.
     */
    public static final PrivateElementEntry IMS_OVERLAY_BITPOSITION = PrivateElementEntry.createImsEntry(OVERLAY_SHADOW_GROUP, 0x01, 0x03, "Overlay bit position");

    /**
     * Entries built with createIvEntry; they carry the IV block name as their own block name when
     * their accessors search the group.
     */
    public static final PrivateElementEntry IMS_IV_SOURCE_NAME =
            PrivateElementEntry.createIvEntry(MELVAVO_GROUP, 0x01, 0x06, "MelvaVo Source Name");
    public static final PrivateElementEntry IMS_PREVIEW_IMAGE_ID = PrivateElementEntry.createIvEntry(MELVAVO_GROUP, 0x02, 0x06, "Preview Image Id");

    /**
     * Markup entries in their own group; most carry several values, written one index at a time by
     * the numeric setters.
     */
    public static final PrivateElementEntry IMS_IV_MARKUP_TYPE = PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x01, 0x06, "MelvaVo Markup Type");
    public static final PrivateElementEntry IMS_IV_MARKUP_TEXT = PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x02, 0x0d, "MelvaVo Markup Text");
    public static final PrivateElementEntry IMS_IV_MARKUP_TEXT_OFFSET =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x03, 0x14, "MelvaVo Markup Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_POSITION =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x04, 0x14, "MelvaVo Markup Position");
    public static final PrivateElementEntry IMS_IV_MARKUP_HALF_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x05, 0x14, "MelvaVo Markup Half-Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR1 =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x06, 0x14, "MelvaVo Markup Vector 1");
    public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR2 =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x07, 0x14, "MelvaVo Markup Vector 2");
    public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_POSITION =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x08, 0x14, "MelvaVo Markup Orthogonal Position");
    public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x09, 0x14, "MelvaVo Markup Orthogonal Half-Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_MINIMUM_LENGTH =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0a, 0x14, "MelvaVo Markup Minimum Length");
    public static final PrivateElementEntry IMS_IV_MARKUP_NUMBER_OF_POLYGONS =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0b, 0x13, "MelvaVo Markup Number of Polygons");
    public static final PrivateElementEntry IMS_IV_MARKUP_POLYGON_LENGTH =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0c, 0x13, "MelvaVo Markup Length of Polygons");
    public static final PrivateElementEntry IMS_IV_MARKUP_POINTS =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0d, 0x14, "MelvaVo Markup Points");
    public static final PrivateElementEntry IMS_IV_MARKUP_SLICE_SEPARATION =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0e, 0x14, "MelvaVo Markup Slice Separation");
    public static final PrivateElementEntry IMS_IV_MARKUP_VOLUME_OF_INTEREST =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x0f, 0x03, "MelvaVo Markup VOI Index");
    public static final PrivateElementEntry IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x10, 0x14, "MelvaVo Markup Sagittal Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x11, 0x14, "MelvaVo Markup Default Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_DATASET_TOOL_ID =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x20, 0x06, "MelvaVo Markup Dataset Tool ID");

    public static final PrivateElementEntry IMS_IV_MARKUP_DISTANCE_CALIBRATION =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x21, 0x14, "MelvaVo Markup Distance Calibration");

    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_ORIGIN =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x30, 0x14, "MelvaVo Markup Image Grid Origin");

    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x31, 0x14, "MelvaVo Markup Image Grid Pixel Row Vector");

    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x32, 0x14, "MelvaVo Markup Image Grid Pixel Column Vector");

    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x33, 0x09, "MelvaVo Markup Image Grid Is Calibrated");

    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_ROTATION_ANGLE =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x34, 0x14, "Image Rotation Angle");

    /**
     * setFreeHandCorner writes these corners as two doubles, x at value index 0 and y at value
     * index 1.
     */
    public static final PrivateElementEntry IMS_IV_MARKUP_DISPLAYED_AREA_TLHC =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x35, 0x14, "Displayed Area Top Left-Hand Corner");

    public static final PrivateElementEntry IMS_IV_MARKUP_DISPLAYED_AREA_BRHC =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x36, 0x14, "Displayed Area Bottom Right-Hand Corner");

    /**
     * Takes an element byte after the rotation angle and displayed-area corners of the same markup
     * block.
     */
    public static final PrivateElementEntry IMS_IV_APPLIED_PRESENTATION_ITEMS =
            PrivateElementEntry.createIvEntry(MELVAVO_MARKUP_GROUP, 0x37, 0x09, "Applied Presentation Items");

    /**
     * Advanced visualization entries share one group; the source last SOP UID uses element byte
     * 0x10, right after 0x09, so bytes 0x0a to 0x0f stay unused here.
     */
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x01, 0x03, "MelvaVo Advanced Visualization Presentation Bin Size");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x02, 0x0a, "MelvaVo Advanced Visualization Presentation Bin");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x03, 0x06, "MelvaVo Advanced Visualization RenderType");

    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x04, 0x14, "MelvaVo Advanced Visualization Row Vector");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x05, 0x14, "MelvaVo Advanced Visualization Column Vector");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x06, 0x14, "MelvaVo Advanced Visualization Slab Thickness");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x07, 0x06, "MelvaVo Advanced Visualization Original Dataset Series UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x08, 0x06, "MelvaVo Advanced Visualization Transfer Function Type");

    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x09, 0x06, "MelvaVo Advanced Visualization Source Dataset Sub Volume First SOP UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x10, 0x06, "MelvaVo Advanced Visualization Source Dataset Sub Volume Last SOP UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x11, 0x06, "MelvaVo Advanced Visualization Sub volume creation algorithm");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES =
            PrivateElementEntry.createIvEntry(MELVAVO_ADVANCED_VISUALIZATION_GROUP, 0x12, 0x03, "MelvaVo Advanced Visualization Numbe of images in Sub volume");

    /**
     * Range of creator slots scanned and claimed: the creator string sits at element 0x0010 to
     * 0x00ff of the group, and the block in slot s owns elements s<<8 through s<<8|0xff.
     */
    private static final int PRIVATE_BLOCK_MIN = 0x0010;
    private static final int PRIVATE_BLOCK_MAX = 0x00ff;
    /**
     * Bounds of the low byte an entry's element occupies inside its block; the block availability
     * check loops below PRIVATE_ELEMENT_MAX.
     */
    private static final int PRIVATE_ELEMENT_MIN = 0x0000;
    private static final int PRIVATE_ELEMENT_MAX = 0x00ff;

    /**
     * Byte width of one value in a raw array; value index i starts at byte i times this width.
     */
    private static final int SIZE_OF_DICOM_DOUBLE = 8;
    private static final int SIZE_OF_DICOM_LONG = 4;
    private static final int SIZE_OF_DICOM_SHORT = 2;

    /**
     * Only the value 8195 changes byte placement in the raw-array readers and writers. It does not
     * affect setPrivateSequence, which always encodes items with 8193.
     */
    private int mTransferSyntax;
    /**
     * Number of values a numeric setter fills with zero when it has to create a missing element;
     * setDicomByte rounds it up to an even byte count. Writing an index at or past this count into
     * a newly created raw array throws ArrayIndexOutOfBoundsException.
     */
    private int mNumberOfSubitems;

    /**
     * Arithmetic shift, so 0x3F01001E gives 0x3F01 but a key with the top bit set gives a negative
     * group.
     */
    public static int getDicomGroup(final int compoundKey)
    {
        return compoundKey >> 16;
    }

    /**
     * Keeps the low 16 bits, so 0x3F01001E gives 0x001E.
     */
    public static int getDicomElement(final int compoundKey)
    {
        return compoundKey & 0xffff;
    }

    /**
     * Fixes the transfer syntax that chooses byte order in the raw-array readers and writers, and
     * the value count used when a setter must create a numeric element; no method here changes
     * them later.
     */
    public PrivateElement(final int transferSyntax, final int numberOfSubitems)
    {
        this.mTransferSyntax = transferSyntax;
        this.mNumberOfSubitems = numberOfSubitems;
    }

    /**
     * Like the other get, set and delete groups below, this goes through the entry-based helpers,
     * so it returns null when the block or the element is absent.
     */
    public static String getImsGroupNumber(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_GROUP_NUMBER);
    }

    /**
     * With overWrite false an existing value stays, but a missing block is still created even when
     * nothing gets written.
     */
    public static void setImsGroupNumber(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        PrivateElement.setPrivateString(dicomObject, IMS_GROUP_NUMBER, value, overWrite);
    }

    /**
     * Returns nothing; the underlying delete only reports whether the block was found.
     */
    public static void deleteImsGroupNumber(final DicomObject dicomObject) throws DicomException
    {
        PrivateElement.deletePrivateElement(dicomObject, IMS_GROUP_NUMBER);
    }

    public static String getImsInstitution(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_INSTITUTION);
    }

    public static void setImsInstitution(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_INSTITUTION, value, overWrite);
    }

    /**
     * Unlike the other string setters, this passes ADD_TO_DICTIONARY, so the relocated tag is
     * registered with the entry's type and description when the value is written.
     */
    public static void setImsPostFix(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_POST_FIX.getGroup(), IMS_POST_FIX.getElement(), IMS_POST_FIX.getType(),
                IMS_POST_FIX.getDescription(), IMS_POST_FIX.getBlockName(), value, overWrite, DictionaryStrategy.ADD_TO_DICTIONARY);
    }

    public static void deleteImsInstitution(final DicomObject dicomObject) throws DicomException
    {
        PrivateElement.deletePrivateElement(dicomObject, IMS_INSTITUTION);
    }

    public static String getImsDestination(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_AE_TITLE_DESTINATION);
    }

    public static void setImsDestination(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_AE_TITLE_DESTINATION, value, overWrite);
    }

    public static void deleteImsDestination(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_AE_TITLE_DESTINATION);
    }

    public static String getImsSourceAeTitle(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_SOURCE_AE_TITLE);
    }

    public static void setImsSourceAeTitle(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_SOURCE_AE_TITLE, value, overWrite);
    }

    public static void deleteImsSourceAeTitle(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_SOURCE_AE_TITLE);
    }

    public static String getImsIvSourceName(final DicomObject dicomObject) throws DicomException
    {
        String name = getPrivateString(dicomObject, IMS_IV_SOURCE_NAME);

        if (name == null)
        {
            // Fall back to the same element under the IMS block name.
            name = getPrivateString(dicomObject, IMS_IV_SOURCE_NAME.getGroup(), IMS_IV_SOURCE_NAME.getElement(), IMS_BLOCK_NAME);
        }

        // Null when neither the entry's own block nor the IMS_BLOCK_NAME block holds the element.
        return name;
    }

    public static void setImsIvSourceName(final DicomObject dicomObject, final String name, final boolean overwrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_IV_SOURCE_NAME, name, overwrite);
    }

    public static void deleteImsIvSourceName(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_IV_SOURCE_NAME);
    }

    public static String getImsOwner(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_SERIES_OWNER);
    }

    public static void setImsOwner(final DicomObject dicomObject, final String owner, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_SERIES_OWNER, owner, overWrite);
    }

    public static void deleteImsOwner(final DicomObject dicomObject) throws DicomException
    {
        PrivateElement.deletePrivateElement(dicomObject, IMS_SERIES_OWNER);
    }

    /**
     * Only the exact lowercase text true counts; a missing block or element, or any other text,
     * gives false.
     */
    public static boolean getImsDeferredValidation(final DicomObject dicomObject) throws DicomException
    {
        return "true".equals(getPrivateString(dicomObject, IMS_DEFERRED_VALIDATION));
    }

    /**
     * Stores the flag as the text true or false, which is what the getter's string comparison
     * reads back.
     */
    public static void setImsDeferredValidation(final DicomObject dicomObject, final boolean value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_DEFERRED_VALIDATION, value ? "true" : "false", overWrite);
    }

    public static void deleteImsDeferredValidation(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_DEFERRED_VALIDATION);
    }

    public static boolean getImsUseSourceAe(final DicomObject dicomObject) throws DicomException
    {
        return "true".equals(getPrivateString(dicomObject, IMS_USE_SOURCE_AE));
    }

    public static void setImsUseSourceAe(final DicomObject dicomObject, final boolean value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_USE_SOURCE_AE, value ? "true" : "false", overWrite);
    }

    public static void deleteImsUseSourceAe(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_USE_SOURCE_AE);
    }

    /**
     * An instance method because reading doubles depends on the byte order fixed at construction;
     * returns Double.MAX_VALUE when the block, the element or the indexed value is missing.
     */
    public double getImsImageBytesTransferred(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED, valueIndex);
    }

    /**
     * Creates the block and, when needed, a zeroed element sized by mNumberOfSubitems before it
     * places the value at valueIndex.
     */
    public void setImsImageBytesTransferred(final DicomObject dicomObject, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED, value, valueIndex);
    }

    public static void deleteImsImageBytesTransferred(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_IMAGE_BYTES_TRANSFERRED);
    }

    /**
     * Returns Integer.MAX_VALUE when absent, otherwise the two-byte value at valueIndex in the
     * range 0 to 65535.
     */
    public int getImsHistogramPercentiles(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateUnsignedShort(dicomObject, IMS_HISTOGRAM_PERCENTILES, valueIndex);
    }

    public void setImsHistogramPercentiles(final DicomObject dicomObject, final int value, final int valueIndex) throws DicomException
    {
        setPrivateUnsignedShort(dicomObject, IMS_HISTOGRAM_PERCENTILES, value, valueIndex);
    }

    public static void deleteImsHistogramPercentiles(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_HISTOGRAM_PERCENTILES);
    }

    public double getImsHistogramPercentileValues(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES, valueIndex);
    }

    public void setImsHistogramPercentileValues(final DicomObject dicomObject, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES, value, valueIndex);
    }

    public static void deleteImsHistogramPercentileValues(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_HISTOGRAM_PERCENTILE_VALUES);
    }

    public double getImsImageQuality(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, IMS_IMAGE_QUALITY, valueIndex);
    }

    public void setImsImageQuality(final DicomObject dicomObject, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, IMS_IMAGE_QUALITY, value, valueIndex);
    }

    public static void deleteImsImageQuality(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_IMAGE_QUALITY);
    }

    /**
     * Returns the signed byte at valueIndex widened to int, so a stored 0xFF reads as -1;
     * Integer.MAX_VALUE means the block or element is missing.
     */
    public int getImsImageIntegrity(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateByte(dicomObject, IMS_IMAGE_INTEGRITY, valueIndex);
    }

    /**
     * Passes the entry's block name directly instead of going through the registry lookup that the
     * public byte setters use.
     */
    public void setImsImageIntegrity(final DicomObject dicomObject, final byte value, final int valueIndex) throws DicomException
    {
        setPrivateByte(dicomObject, IMS_IMAGE_INTEGRITY.getGroup(), IMS_IMAGE_INTEGRITY.getElement(), IMS_IMAGE_INTEGRITY.getBlockName(), value, valueIndex);
    }

    public double getImsImageCompressionFraction(final DicomObject dicomObject, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION, valueIndex);
    }

    public void setImsImageCompressionFraction(final DicomObject dicomObject, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION, value, valueIndex);
    }

    public static void deleteImsCompressionFraction(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_IMAGE_COMPRESSION_FRACTION);
    }

    public static String getImsPostFix(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_POST_FIX);
    }

    public static void deleteImsPostFix(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_POST_FIX);
    }

    public static boolean getImsStrippedPixelData(final DicomObject dicomObject) throws DicomException
    {
        return "true".equals(getPrivateString(dicomObject, IMS_STRIPPED_PIXEL_DATA));
    }

    public static void setImsStrippedPixelData(final DicomObject dicomObject, final boolean value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_STRIPPED_PIXEL_DATA, value ? "true" : "false", overWrite);
    }

    public static void deleteImsStrippedPixelData(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_STRIPPED_PIXEL_DATA);
    }

    /**
     * Decodes the history sequence stored under IMS_BLOCK_NAME and returns the first non-null
     * value of getS(77), checking items in order; null when the sequence is missing or no item has
     * one. The syntax argument 0 makes no difference, since a byte-array sequence is always
     * decoded with 8193.
     */
    public static String getImsAttributeHistoryAccNumber(final DicomObject dicomObject) throws DicomException
    {
        for (final DicomObject subObject : getPrivateSequence(dicomObject, IMS_ATTRIBUTE_HISTORY.getGroup(),
                IMS_ATTRIBUTE_HISTORY.getElement(), IMS_BLOCK_NAME, 0))
        {
            final String accNumber = subObject.getS(77);
            if (accNumber != null)
            {
                return accNumber;
            }
        }

        return null;
    }

    /**
     * Deletes date and time separately, and each call searches for the block again.
     */
    public static void deleteImsAssociationDateAndTime(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_ASSOCIATION_DATE);
        deletePrivateElement(dicomObject, IMS_ASSOCIATION_TIME);
    }

    /**
     * Writes both displayed-area corners into the object returned by get(0x585, 0), through a
     * temporary PrivateElement. Its syntax 0x2001 equals 8193, which is not 8195, so raw arrays
     * are written least significant byte first, and its count 2 makes a newly created element hold
     * exactly x and y.
     */
    public static void setFreeHandDisplayedAreaCorners(final DicomObject dicomObject, final Pair<Point2D, Point2D> displayedAreaCorners)
            throws DicomException
    {
        final PrivateElement privateElement = new PrivateElement(0x2001, 2);
        final DicomObject item = (DicomObject) dicomObject.get(0x585, 0);
        privateElement.setFreeHandCorner(item, displayedAreaCorners.getFirst(), IMS_IV_MARKUP_DISPLAYED_AREA_TLHC);
        privateElement.setFreeHandCorner(item, displayedAreaCorners.getSecond(), IMS_IV_MARKUP_DISPLAYED_AREA_BRHC);

    }

    /**
     * Adds one to each coordinate and narrows it to float before storing it as a double, so the
     * point (9.5, 4.25) is stored as 10.5 at index 0 and 5.25 at index 1.
     */
    public void setFreeHandCorner(final DicomObject freeHandObject, final Point2D point, final PrivateElementEntry entry) throws DicomException
    {
        final float xCoordinate = (float) (1f + point.getX());
        final float yCoordinate = (float) (1f + point.getY());
        setPrivateDouble(freeHandObject, entry, xCoordinate, 0);
        setPrivateDouble(freeHandObject, entry, yCoordinate, 1);
    }

    public static String getPrivateString(final DicomObject dicomObject, final PrivateElementEntry entry) throws DicomException
    {
        return getPrivateString(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName());
    }

    /**
     * Takes the block name from the entry registry and falls back to IMS_BLOCK_NAME for pairs the
     * registry does not know.
     */
    public static String getPrivateString(final DicomObject dicomObject, final int group, final int element) throws DicomException
    {
        return getPrivateString(dicomObject, group, element, determineBlockName(group, element));
    }

    /**
     * Returns null when the block or the relocated element is missing; otherwise the value as text
     * with trailing spaces removed.
     */
    static String getPrivateString(final DicomObject dicomObject, final int group, final int element, final String blockName) throws DicomException
    {
        final int tag = getRelocatedElement(dicomObject, group, element, blockName);
        if (tag >= 0)
        {
            return getDicomString(dicomObject, group, tag);
        }
        return null;
    }

    /**
     * Joins the block slot with only the low byte of element: slot 0x11 and element 0x105 give
     * 0x1105. Returns -1 when no creator slot holds blockName, which callers test before using the
     * tag.
     */
    public static int getRelocatedElement(final DicomObject dicomObject, final int group, final int element, final String blockName) throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            return (slot << 8 | element & 0x000000ff);
        }
        return -1;
    }

    public static int getPrivateByte(final DicomObject dicomObject, final PrivateElementEntry entry, final int valueIndex) throws DicomException
    {
        return getPrivateByte(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), valueIndex);
    }

    public static int getPrivateByte(final DicomObject dicomObject, final int group, final int element, final int valueIndex) throws DicomException
    {
        return getPrivateByte(dicomObject, group, element, determineBlockName(group, element), valueIndex);
    }

    /**
     * Returns Integer.MAX_VALUE when the block is missing, the same value getDicomByte returns for
     * a missing element, so callers cannot tell the two cases apart.
     */
    private static int getPrivateByte(final DicomObject dicomObject, final int group, final int element, final String blockName, final int valueIndex)
            throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            return getDicomByte(dicomObject, group, tag, valueIndex);
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Reads raw arrays in the byte order of the transfer syntax given to the constructor.
     */
    public int getPrivateUnsignedShort(final DicomObject dicomObject, final PrivateElementEntry entry, final int valueIndex) throws DicomException
    {
        return getPrivateUnsignedShort(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), valueIndex, this.mTransferSyntax);
    }

    public int getPrivateUnsignedShort(final DicomObject dicomObject, final int group, final int element, final int valueIndex) throws DicomException
    {
        return getPrivateUnsignedShort(dicomObject, group, element, determineBlockName(group, element), valueIndex, this.mTransferSyntax);
    }

    /**
     * Static core of the unsigned-short read; it takes the syntax as an argument instead of
     * reading the field.
     */
    private static int getPrivateUnsignedShort(final DicomObject dicomObject, final int group, final int element, final String blockName, final int valueIndex,
            final int transferSyntax) throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            return getDicomUnsignedShort(dicomObject, group, tag, valueIndex, transferSyntax);
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    public int getPrivateSignedInteger(final DicomObject dicomObject, final PrivateElementEntry entry, final int valueIndex) throws DicomException
    {
        return getPrivateSignedInteger(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), valueIndex);
    }

    public int getPrivateIntegerString(final DicomObject dicomObject, final PrivateElementEntry entry) throws DicomException
    {
        return getPrivateIntegerString(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName());
    }

    public void setPrivateIntegerString(final DicomObject dicomObject, final PrivateElementEntry entry, final int value) throws DicomException
    {
        setPrivateIntegerString(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), value);
    }

    public int getPrivateSignedInteger(final DicomObject dicomObject, final int group, final int element, final int valueIndex) throws DicomException
    {
        return getPrivateSignedInteger(dicomObject, group, element, determineBlockName(group, element), valueIndex);
    }

    /**
     * Returns the four-byte value as an int, so raw bytes with the high bit set give a negative
     * number; Integer.MAX_VALUE means the block or element is missing.
     */
    private int getPrivateSignedInteger(final DicomObject dicomObject, final int group, final int element, final String blockName, final int valueIndex)
            throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            return getDicomSignedLong(dicomObject, group, tag, valueIndex);
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns Integer.MAX_VALUE when absent; a raw value is read as decimal text.
     */
    private int getPrivateIntegerString(final DicomObject dicomObject, final int group, final int element, final String blockName) throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            return getDicomIntegerString(dicomObject, group, tag);
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Creates the block when it is missing and always replaces the value; the stored form depends
     * on whether the dictionary gives the relocated tag a type code.
     */
    private void setPrivateIntegerString(final DicomObject dicomObject, final int group, final int element, final String blockName, final int value)
            throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        setDicomIntegerString(dicomObject, group, tag, value);
    }

    public double getPrivateDouble(final DicomObject dicomObject, final PrivateElementEntry entry, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), valueIndex);
    }

    public double getPrivateDouble(final DicomObject dicomObject, final int group, final int element, final int valueIndex) throws DicomException
    {
        return getPrivateDouble(dicomObject, group, element, determineBlockName(group, element), valueIndex);
    }

    /**
     * Double.MAX_VALUE means absent, which optionalOf turns into an empty Optional; a stored value
     * that really equals Double.MAX_VALUE reads the same as absence.
     */
    private double getPrivateDouble(final DicomObject dicomObject, final int group, final int element, final String blockName, final int valueIndex)
            throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            return getDicomDouble(dicomObject, group, tag, valueIndex);
        }
        else
        {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Turns the Double.MAX_VALUE result of the double getters into Optional.empty(), and any other
     * value into Optional.of(value).
     */
    public static Optional<Double> optionalOf(final double value)
    {
        return value == Double.MAX_VALUE ? Optional.<Double> empty() : Optional.of(value);
    }

    /**
     * Uses the entry's type and description, but the eight-argument overload it calls always
     * passes DO_NOT_ADD_TO_DICTIONARY, so nothing is registered.
     */
    public static void setPrivateString(final DicomObject dicomObject, final PrivateElementEntry entry, final String value, final boolean overWrite)
            throws DicomException
    {
        setPrivateString(dicomObject, entry.getGroup(), entry.getElement(), entry.getType(), entry.getDescription(), entry.getBlockName(), value, overWrite);
    }

    /**
     * The type 0 and the description Undefined never reach the dictionary: this path does not
     * register tags, and registration also needs a nonzero type.
     */
    public static void setPrivateString(final DicomObject dicomObject, final int group, final int element, final String value, final boolean overWrite)
            throws DicomException
    {
        setPrivateString(dicomObject, group, element, 0, "Undefined", determineBlockName(group, element), value, overWrite);
    }

    /**
     * Callers pass the relocated tag, so any new dictionary entry describes the element in the
     * slot it actually occupies and not its nominal element byte.
     */
    private static void addPrivateTagToDictionary(final int group, final int element, final int type, final String description)
            throws DicomException
    {
        final int codeInDictionary = DDict.lookupDDict(group, element);
        // Only add tags that the dictionary does not know yet
        if (codeInDictionary == 1189)
        {
            DDict.addEntry(new DDictEntry(group, element, type, description, "1"));
        }
    }

    /**
     * Public eight-argument form; it always uses DO_NOT_ADD_TO_DICTIONARY.
     */
    public static void setPrivateString(final DicomObject dicomObject, final int group, final int element, final int type, final String description,
            final String blockName, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, group, element, type, description, blockName, value, overWrite, DictionaryStrategy.DO_NOT_ADD_TO_DICTIONARY);
    }

    /**
     * Finds or creates the block before it checks overWrite, so a call that writes nothing can
     * still claim a new block slot. The value goes in at index 0 only when overWrite is true or
     * the relocated element is absent, and only then, for ADD_TO_DICTIONARY with a nonzero type,
     * is the tag registered.
     */
    private static void setPrivateString(final DicomObject dicomObject, final int group, final int element, final int type, final String description,
            final String blockName, final String value, final boolean overWrite, final DictionaryStrategy dictionaryStrategy) throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        if (overWrite || dicomObject.get_ge(group, tag) == null)
        {
            if (dictionaryStrategy == DictionaryStrategy.ADD_TO_DICTIONARY)
            {
                if (type != 0)
                {
                    addPrivateTagToDictionary(group, tag, type, description);
                }
            }

            dicomObject.set_ge(group, tag, value, 0);
        }
    }

    /**
     * Passes the field's transfer syntax, but the byte-array branch of the static method decodes
     * with 8193 regardless.
     */
    public List<DicomObject> getPrivateSequence(final DicomObject dicomObject, final PrivateElementEntry entry) throws DicomException
    {
        return getPrivateSequence(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), this.mTransferSyntax);
    }

    /**
     * Accepts two storage forms: values already held as DicomObject items under type code 10,
     * returned in order, or a single byte[] parsed as a stream of item headers. A missing block or
     * element gives the immutable Collections.emptyList().
     */
    private static List<DicomObject> getPrivateSequence(final DicomObject dicomObject, final int group, final int element, final String blockName,
            final int transferSyntaxUid) throws DicomException
    {
        final int tag = getRelocatedElement(dicomObject, group, element, blockName);
        if (tag < 0)
        {
            return Collections.emptyList();
        }
        final int length = dicomObject.getSize_ge(group, tag);
        if (length == -1)
        {
            // Tag doesn't exist
            return Collections.emptyList();
        }
        // Under type code 10 each of the length values must be a DicomObject; any other value type
        // stops with a DicomException that names the nominal tag.
        final int dictionaryCode = dicomObject.getType_ge(group, tag);
        if (dictionaryCode == 10)
        {
            final List<DicomObject> dicomObjects = new ArrayList<>(length);
            for (int i = 0; i < length; i++)
            {
                final Object obj = dicomObject.get_ge(group, tag, i);

                if (!(obj instanceof DicomObject))
                {
                    throw new DicomException("Invalid item type " + obj.getClass() + " when reading private sequence " + printTag(group, element));
                }

                dicomObjects.add((DicomObject) obj);
            }
            return dicomObjects;
        }
        // For any other type code only a byte[] value is accepted; a String or number raises a
        // DicomException.
        final Object valueObject = dicomObject.get_ge(group, tag);
        if (valueObject == null)
        {
            return Collections.emptyList();
        }
        final byte[] bytes;
        if (valueObject instanceof byte[])
        {
            bytes = (byte[]) valueObject;
        }
        else
        {
            throw new DicomException(
                    "Unknown object type returned from private sequence " + printTag(group, element) + ". Class is of type " + valueObject.getClass().toString());
        }

        // Raw byte sequences are always read with this fixed transfer syntax.
        final int effectiveTransferSyntaxUid = 8193;

        return readSequenceFromByteArray(bytes, effectiveTransferSyntaxUid);
    }

    /**
     * Parses consecutive items, each an 8-byte header of 16-bit group, 16-bit element and 32-bit
     * length followed by that many bytes. It stops at the end of the buffer or at a header with
     * element 0xe0dd, so a stream without a delimiter, as getSequenceAsByteArray writes it, is
     * read in full. Header 0xfffe/0xe000 with length 12 and then 12 bytes gives one DicomObject
     * and uses 20 bytes.
     */
    private static List<DicomObject> readSequenceFromByteArray(final byte[] bytes, final int transferSyntaxUid) throws DicomException
    {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);

        byteBuffer.rewind();

        // Header byte order follows the transfer syntax, and each item body is then decoded with
        // the same syntax.
        setByteOrder(byteBuffer, JdtUtil.isLittleEndian(transferSyntaxUid));

        final List<DicomObject> dicomObjects = new ArrayList<>();

        int remaining;
        while ((remaining = byteBuffer.remaining()) != 0)
        {
            // Fewer than 8 remaining bytes cannot hold a header, so a short tail fails instead of
            // being ignored.
            if (remaining < 8)
            {
                throw new DicomException("Premature end of private DICOM sequence when reading item header");
            }

            final int group = byteBuffer.getShort() & 0xffff;
            final int element = byteBuffer.getShort() & 0xffff;
            final int length = byteBuffer.getInt();

            // Every header must carry group 0xfffe; the masks above keep group and element
            // unsigned, so the value compares as 0xfffe and not as -2.
            if (group != 0xfffe)
            {
                throw new DicomException("Unexpected item tag in private DICOM sequence " + printTag(group, element));
            }

            // Bytes after the delimiter are left unread, and its length field is not checked.
            if (element == 0xe0dd)
            {
                // end sequence item
                break;
            }
            else if (element != 0xe000)
            {
                throw new DicomException(
                        "Unexpected item tag in private DICOM sequence (" + Integer.toHexString(group) + ", " + Integer.toHexString(element) + ")");
            }

            // The declared length must fit in what remains, otherwise the stream counts as cut
            // short.
            if (byteBuffer.remaining() < length)
            {
                throw new DicomException("Premature end of private DICOM sequence when reading item value");
            }

            // Each item is copied into its own array so the library reads exactly one item's
            // bytes.
            final byte[] itemBuffer = new byte[length];
            byteBuffer.get(itemBuffer, 0, length);
            final DicomObject obj = readDicomObjectFromByteArray(itemBuffer, transferSyntaxUid);
            dicomObjects.add(obj);
        }

        return dicomObjects;

    }

    /**
     * Prints lowercase hex without zero padding: group 0x3f01 and element 0x15 print as (3f01,
     * 15).
     */
    private static String printTag(final int group, final int element)
    {
        return "(" + Integer.toHexString(group) + ", " + Integer.toHexString(element) + ")";
    }

    /**
     * An IOException from reading becomes a DicomException that carries only its message.
     */
    private static DicomObject readDicomObjectFromByteArray(final byte[] itemBuffer, final int transferSyntaxUid) throws DicomException
    {
        try
        {
            final DicomObject itemObject = new DicomObject();

            itemObject.read(new ByteArrayInputStream(itemBuffer), transferSyntaxUid, true);

            return itemObject;
        }
        catch (final IOException e)
        {
            throw new DicomException(e.getMessage());
        }
    }

    public void setPrivateSequence(final DicomObject dicomObject, final PrivateElementEntry entry, final List<DicomObject> dicomObjects) throws DicomException
    {
        setPrivateSequence(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), dicomObjects);
    }

    /**
     * The sequence is stored as one raw byte array, not as items, so getPrivateSequence reads it
     * back through its byte-array branch. Encoding uses 8193, the syntax that branch reads with.
     */
    private void setPrivateSequence(final DicomObject dicomObject, final int group, final int element, final String blockName, final List<DicomObject> dicomObjects)
            throws DicomException
    {
        // Finds or creates the block, then replaces any existing value, since this method takes no
        // overWrite flag.
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        final byte[] sequenceAsByteArray = getSequenceAsByteArray(dicomObjects, 8193);

        dicomObject.set_ge(group, tag, sequenceAsByteArray);
    }

    /**
     * Encodes every item first to learn the total size, then writes a header and the bytes for
     * each. Each item needs its own length plus 8, so items of 100 and 36 bytes need a 152-byte
     * buffer. No end-of-sequence delimiter is written, and an empty list gives an empty array.
     */
    private static byte[] getSequenceAsByteArray(final List<DicomObject> dicomObjects, final int transferSyntaxUid) throws DicomException
    {
        int allocationSize = 0;
        // Definition of sequence item as a private binary blob:
        // item begin tag 4 bytes (2 bytes group, 2 bytes element)
        // item length (4 bytes)
        // item value (various!)
        final List<byte[]> subObjects = new ArrayList<>();
        for (final DicomObject dicomObject : dicomObjects)
        {
            final byte[] sequenceItemByteArray = getDicomObjectAsByteArray(dicomObject, transferSyntaxUid);
            subObjects.add(sequenceItemByteArray);
            allocationSize += sequenceItemByteArray.length;
            allocationSize += 4; // item begin tag
            allocationSize += 4; // item length
        }
        final ByteBuffer itemBuffer = ByteBuffer.allocate(allocationSize);

        itemBuffer.rewind();

        setByteOrder(itemBuffer, JdtUtil.isLittleEndian(transferSyntaxUid));

        // write items using the byte order of the given transfer syntax
        for (final byte[] sequenceItem : subObjects)
        {
            // write item header

            // sequence item group
            final short seqItemGroup = (short) 0xfffe;
            itemBuffer.putShort(seqItemGroup);

            // sequence item element
            final short seqItemElement = (short) 0xE000;
            itemBuffer.putShort(seqItemElement);

            // item length
            itemBuffer.putInt(sequenceItem.length);

            // write item value
            itemBuffer.put(sequenceItem);
        }

        // array() returns the whole backing array whatever the position, so the rewind does not
        // change the result.
        itemBuffer.rewind();

        return itemBuffer.array();
    }

    /**
     * true selects little-endian and false big-endian for all later reads and writes on the
     * buffer.
     */
    private static void setByteOrder(final ByteBuffer itemBuffer, final boolean isLittleEndian)
    {
        itemBuffer.order(isLittleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    /**
     * Encodes one item with the given syntax; an IOException becomes a DicomException with the
     * same message.
     */
    private static byte[] getDicomObjectAsByteArray(final DicomObject dicomObject, final int transferSyntaxUid) throws DicomException
    {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try
        {
            dicomObject.write(byteArrayOutputStream, false, transferSyntaxUid, false);
        }
        catch (final IOException e)
        {
            throw new DicomException(e.getMessage());
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Takes a dictionary entry, not a PrivateElementEntry, so the block name comes from the
     * registry lookup on its group and element.
     */
    public void setPrivateByte(final DicomObject dicomObject, final DDictEntry entry, final byte value, final int valueIndex) throws DicomException
    {
        setPrivateByte(dicomObject, entry.getGroup(), entry.getElement(), value, valueIndex);
    }

    public void setPrivateByte(final DicomObject dicomObject, final int group, final int element, final byte value, final int valueIndex) throws DicomException
    {
        setPrivateByte(dicomObject, group, element, determineBlockName(group, element), value, valueIndex);
    }

    /**
     * Finds or creates the block, then sets one byte in the element's raw array, creating that
     * array when the element is missing.
     */
    private void setPrivateByte(final DicomObject dicomObject, final int group, final int element, final String blockName, final byte value, final int valueIndex)
            throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        setDicomByte(dicomObject, group, tag, value, valueIndex);
    }

    public void setPrivateDouble(final DicomObject dicomObject, final PrivateElementEntry entry, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), value, valueIndex);
    }

    public void setPrivateDouble(final DicomObject dicomObject, final int group, final int element, final double value, final int valueIndex) throws DicomException
    {
        setPrivateDouble(dicomObject, group, element, determineBlockName(group, element), value, valueIndex);
    }

    private void setPrivateDouble(final DicomObject dicomObject, final int group, final int element, final String blockName, final double value,
            final int valueIndex) throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        setDicomDouble(dicomObject, group, tag, value, valueIndex);
    }

    public void setPrivateUnsignedShort(final DicomObject dicomObject, final PrivateElementEntry entry, final int value, final int valueIndex)
            throws DicomException
    {
        setPrivateUnsignedShort(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), value, valueIndex);
    }

    public void setPrivateUnsignedShort(final DicomObject dicomObject, final int group, final int element, final int value, final int valueIndex) throws DicomException
    {
        setPrivateUnsignedShort(dicomObject, group, element, determineBlockName(group, element), value, valueIndex);
    }

    private void setPrivateUnsignedShort(final DicomObject dicomObject, final int group, final int element, final String blockName, final int value,
            final int valueIndex) throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        setDicomUnsignedShort(dicomObject, group, tag, value, valueIndex);
    }

    public void setPrivateSignedInteger(final DicomObject dicomObject, final PrivateElementEntry entry, final int value, final int valueIndex)
            throws DicomException
    {
        setPrivateSignedInteger(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName(), value, valueIndex);
    }

    public void setPrivateSignedInteger(final DicomObject dicomObject, final int group, final int element, final int value, final int valueIndex)
            throws DicomException
    {
        setPrivateSignedInteger(dicomObject, group, element, determineBlockName(group, element), value, valueIndex);
    }

    private void setPrivateSignedInteger(final DicomObject dicomObject, final int group, final int element, final String blockName, final int value,
            final int valueIndex) throws DicomException
    {
        int slot = findImsPrivateBlock(dicomObject, group, blockName);

        if (slot < 0)
        {
            slot = createImsPrivateBlock(dicomObject, group, blockName);
        }

        final int tag = (slot << 8 | element & 0x000000ff);

        setDicomSignedLong(dicomObject, group, tag, value, valueIndex);
    }

    /**
     * Returns true when the block was found and the delete was issued, whether or not the element
     * itself existed, and false when the block is missing. The creator string stays even if the
     * block ends up empty.
     */
    public static boolean deletePrivateElement(final DicomObject dicomObject, final PrivateElementEntry entry) throws DicomException
    {
        return deletePrivateElement(dicomObject, entry.getGroup(), entry.getElement(), entry.getBlockName());
    }

    /**
     * Ignores the found or not-found result of the delete.
     */
    public static void deletePrivateElement(final DicomObject dicomObject, final int group, final int element) throws DicomException
    {
        deletePrivateElement(dicomObject, group, element, determineBlockName(group, element));
    }

    public static boolean deletePrivateElement(final DicomObject dicomObject, final int group, final int element, final String blockName) throws DicomException
    {
        final int slot = findImsPrivateBlock(dicomObject, group, blockName);
        if (slot >= 0)
        {
            final int tag = (slot << 8 | element & 0x000000ff);
            dicomObject.deleteItem_ge(group, tag);
            return true;
        }
        return false;
    }

    /**
     * Scans creator slots in rising order and returns the first whose trimmed text equals
     * blockName exactly, so if two slots carry the same name the lower one wins; -1 when none
     * does. A creator value of an unexpected type makes getDicomString throw.
     */
    private static int findImsPrivateBlock(final DicomObject dicomObject, final int group, final String blockName) throws DicomException
    {
        for (int i = PRIVATE_BLOCK_MIN; i <= PRIVATE_BLOCK_MAX; i++)
        {
            final String dicomString = getDicomString(dicomObject, group, i);
            if (blockName.equals(dicomString))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Claims the lowest slot that isBlockAvailable accepts by writing blockName as its creator;
     * throws when none of the 240 slots from 0x10 to 0xff is free.
     */
    private static int createImsPrivateBlock(final DicomObject dicomObject, final int group, final String blockName) throws DicomException
    {
        for (int i = PRIVATE_BLOCK_MIN; i <= PRIVATE_BLOCK_MAX; i++)
        {
            if (isBlockAvailable(dicomObject, group, i))
            {
                dicomObject.set_ge(group, i, blockName);
                return i;
            }
        }

        throw new DicomException("No empty slots for private tags.");
    }

    /**
     * A slot counts as free only when it has no creator string and none of its elements checked
     * below is set; for block 0x12 the loop checks 0x1200 through 0x12fe.
     */
    private static boolean isBlockAvailable(final DicomObject dicomObject, final int group, final int block) throws DicomException
    {
        // Check if block is occupied
        if (getDicomString(dicomObject, group, block) != null)
        {
            return false;
        }

        // Check if all slots for the block are clear
        for (int i = 0; i < PRIVATE_ELEMENT_MAX; i++)
        {
            final int key = block << 8 | i & 0x000000ff;
            if (dicomObject.get_ge(group, key) != null)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns a stored value into text: byte arrays are decoded, Strings are used as they are and
     * numbers go through String.valueOf, each with trailing spaces removed. Null means absent, and
     * any other value type raises a DicomException.
     */
    private static String getDicomString(final DicomObject dicomObject, final int group, final int element) throws DicomException
    {
        final Object obj = dicomObject.get_ge(group, element);
        if (obj == null)
        {
            return null;
        }
        if (obj instanceof byte[])
        {
            return dicomTrimTrailingSpace(getStringFromByteArray((byte[]) obj));
        }
        else if (obj instanceof String)
        {
            return dicomTrimTrailingSpace((String) obj);
        }
        else if (obj instanceof Number)
        {
            return dicomTrimTrailingSpace(String.valueOf(obj));
        }
        else
        {
            throw new DicomException("Unknown object type returned from getDicomTag(" + group + "," + element + "). Class is " + obj.getClass().toString());
        }
    }

    /**
     * Lets null pass through, so callers can use it directly on values that may be missing.
     */
    private static String dicomTrimTrailingSpace(final String input)
    {
        if (input != null)
        {
            return StringStrip.trailing(input, ' ');
        }
        else
        {
            return input;
        }
    }

    /**
     * Looks at value 0 to learn the storage form. In a byte[] value i takes bytes 2i and 2i+1, and
     * an array that is too short gives Integer.MAX_VALUE; index 2 needs at least 6 bytes. Integer
     * values are fetched at valueIndex and masked to 16 bits, so -1 reads as 65535, and any other
     * type gives Integer.MAX_VALUE.
     */
    private static int getDicomUnsignedShort(final DicomObject dicomObject, final int group, final int element, final int valueIndex, final int transferSyntaxUid)
    {
        int retVal = Integer.MAX_VALUE;
        final Object obj = dicomObject.get_ge(group, element, 0);
        if (obj == null)
        {
            return retVal;
        }
        if (obj instanceof byte[])
        {
            final byte[] byteArray = (byte[]) obj;
            if (valueIndex * SIZE_OF_DICOM_SHORT + SIZE_OF_DICOM_SHORT <= byteArray.length)
            {
                retVal = readUnsignedShortFromByteArray(byteArray, valueIndex, transferSyntaxUid);
            }
        }
        else if (obj instanceof Integer)
        {
            retVal = (Integer) dicomObject.get_ge(group, element, valueIndex) & 0xFFFF;
        }
        return retVal;
    }

    /**
     * A missing element is created in a form chosen by the dictionary type code of the relocated
     * tag: code 0 gives a raw array of mNumberOfSubitems zeroed shorts, any other code that many
     * Integer zeros. With a count of 3 the array has 6 bytes, and valueIndex 1 writes offsets 2
     * and 3.
     */
    private void setDicomUnsignedShort(final DicomObject dicomObject, final int group, final int element, final int value, final int valueIndex)
            throws DicomException
    {
        Object obj = dicomObject.get_ge(group, element, 0);

        if (obj == null)
        {
            if (DDict.getTypeCode(group, element) == 0)
            {
                final byte[] dicomByteArray = new byte[mNumberOfSubitems * SIZE_OF_DICOM_SHORT];

                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    writeUnsignedShortToByteArray(dicomByteArray, 0, i);
                }

                dicomObject.set_ge(group, element, dicomByteArray);

                obj = dicomByteArray;
            }
            else
            {
                // obj stays null on this path, so the value below is stored as an Integer value
                // and not into an array.
                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    dicomObject.set_ge(group, element, new Integer(0), i);
                }
            }
        }

        if (obj instanceof byte[])
        {
            writeUnsignedShortToByteArray((byte[]) obj, value, valueIndex);
        }
        else
        {
            dicomObject.set_ge(group, element, new Integer(value), valueIndex);
        }
    }

    /**
     * Works like the unsigned-short reader but with 4-byte slots, no masking and the field's byte
     * order; a Long value is narrowed to int, keeping its low 32 bits.
     */
    int getDicomSignedLong(final DicomObject dicomObject, final int group, final int element, final int valueIndex)
    {
        int retVal = Integer.MAX_VALUE;
        final Object obj = dicomObject.get_ge(group, element, 0);
        if (obj == null)
        {
            return retVal;
        }
        if (obj instanceof byte[])
        {
            final byte[] byteArray = (byte[]) obj;
            if (valueIndex * SIZE_OF_DICOM_LONG + SIZE_OF_DICOM_LONG <= byteArray.length)
            {
                retVal = readSignedLongFromByteArray(byteArray, valueIndex, this.mTransferSyntax);
            }
        }
        else if (obj instanceof Long)
        {
            retVal = (int) ((Long) dicomObject.get_ge(group, element, valueIndex)).longValue();
        }
        return retVal;
    }

    /**
     * Follows setDicomUnsignedShort with 4-byte slots and Long zeros for a newly created element.
     */
    private void setDicomSignedLong(final DicomObject dicomObject, final int group, final int element, final int value, final int valueIndex) throws DicomException
    {
        Object obj = dicomObject.get_ge(group, element, 0);

        if (obj == null)
        {
            if (DDict.getTypeCode(group, element) == 0)
            {
                final byte[] dicomByteArray = new byte[mNumberOfSubitems * SIZE_OF_DICOM_LONG];

                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    writeSignedLongToByteArray(dicomByteArray, 0, i);
                }

                dicomObject.set_ge(group, element, dicomByteArray);

                obj = dicomByteArray;
            }
            else
            {
                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    dicomObject.set_ge(group, element, new Long(0L), i);
                }
            }
        }

        if (obj instanceof byte[])
        {
            writeSignedLongToByteArray((byte[]) obj, value, valueIndex);
        }
        else
        {
            dicomObject.set_ge(group, element, new Long(value), valueIndex);
        }
    }

    /**
     * Raw bytes are decoded, stripped of trailing spaces and parsed as a decimal int, so text 42
     * gives 42, while leading spaces or other characters make Integer.parseInt throw
     * NumberFormatException. An Integer is returned as it is, and other types give
     * Integer.MAX_VALUE.
     */
    int getDicomIntegerString(final DicomObject dicomObject, final int group, final int element)
    {
        int retVal = Integer.MAX_VALUE;
        final Object obj = dicomObject.get_ge(group, element);
        if (obj == null)
        {
            return retVal;
        }

        if (obj instanceof byte[])
        {
            retVal = Integer.parseInt(dicomTrimTrailingSpace(getStringFromByteArray((byte[]) obj)));
        }
        else if (obj instanceof Integer)
        {
            retVal = (Integer) obj;
        }
        return retVal;
    }

    /**
     * When the relocated tag has type code 0 in the dictionary the decimal text is stored,
     * otherwise an Integer.
     */
    private void setDicomIntegerString(final DicomObject dicomObject, final int group, final int element, final int value) throws DicomException
    {
        if (DDict.getTypeCode(group, element) == 0)
        {
            dicomObject.set_ge(group, element, String.valueOf(value));
        }
        else
        {
            dicomObject.set_ge(group, element, Integer.valueOf(value));
        }
    }

    /**
     * Decodes with the platform default charset.
     */
    private static String getStringFromByteArray(final byte[] byteArray)
    {
        return new String(byteArray);
    }

    /**
     * A raw array returns the signed byte at valueIndex and throws ArrayIndexOutOfBoundsException
     * when the index is past its end, while the other readers return a sentinel. String values go
     * through Byte.parseByte, so they must be in -128 to 127; index 0 reuses the value already
     * fetched.
     */
    private static int getDicomByte(final DicomObject dicomObject, final int group, final int element, final int valueIndex) throws DicomException
    {
        final Object obj = dicomObject.get_ge(group, element, 0);
        if (obj == null)
        {
            return Integer.MAX_VALUE;
        }
        else if (obj instanceof byte[])
        {
            final byte[] byteArray = (byte[]) obj;
            if (byteArray.length > valueIndex)
            {
                return byteArray[valueIndex];
            }
            else
            {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        else if (obj instanceof String)
        {
            Object dicomString = obj;
            if (valueIndex > 0)
            {
                dicomString = dicomObject.get_ge(group, element, valueIndex);
            }
            return Byte.parseByte((String) dicomString);
        }
        else
        {
            throw new DicomException("Unknown object type returned from getDicomTag(" + group + "," + element + "). Class is " + obj.getClass().toString());
        }
    }

    /**
     * A missing element gets a zeroed array of mNumberOfSubitems bytes rounded up to an even
     * length: 3 gives 4 bytes, 2 gives 2. Only raw arrays can be written; another stored type
     * raises a DicomException, and an index past the end throws ArrayIndexOutOfBoundsException.
     */
    private void setDicomByte(final DicomObject dicomObject, final int group, final int element, final byte value, final int valueIndex) throws DicomException
    {
        Object obj = dicomObject.get_ge(group, element, 0);
        if (obj == null)
        {
            final int length = (mNumberOfSubitems + 1) / SIZE_OF_DICOM_SHORT * SIZE_OF_DICOM_SHORT;
            final byte[] dicomByteArray = new byte[length];

            for (int i = 0; i < length; i++)
            {
                dicomByteArray[i] = 0;
            }

            dicomObject.set_ge(group, element, dicomByteArray);
            obj = dicomByteArray;
        }

        if (obj instanceof byte[])
        {
            ((byte[]) obj)[valueIndex] = value;
        }
        else
        {
            throw new DicomException(" Unknown object type: " + obj.getClass().toString() + " retuned from DicomObject.get_ge(" + group + "," + element + ")");
        }
    }

    /**
     * Doubles take 8-byte slots, so index 1 needs at least 16 bytes. Double values are fetched at
     * valueIndex directly, and other types or missing elements give Double.MAX_VALUE.
     */
    private double getDicomDouble(final DicomObject dicomObject, final int group, final int element, final int valueIndex)
    {
        double rval = Double.MAX_VALUE;
        final Object obj = dicomObject.get_ge(group, element, 0);
        if (obj == null)
        {
            return rval;
        }

        if (obj instanceof byte[])
        {
            final byte[] byteArray = (byte[]) obj;
            if (valueIndex * SIZE_OF_DICOM_DOUBLE + SIZE_OF_DICOM_DOUBLE <= byteArray.length)
            {
                rval = readDoubleFromByteArray(byteArray, valueIndex);
            }
        }
        else if (obj instanceof Double)
        {
            rval = (Double) dicomObject.get_ge(group, element, valueIndex);
        }
        return rval;
    }

    /**
     * Uses the same creation rule as the integer setters, with 8-byte zero slots or Double zeros.
     */
    private void setDicomDouble(final DicomObject dicomObject, final int group, final int element, final double value, final int valueIndex) throws DicomException
    {
        Object obj = dicomObject.get_ge(group, element, 0);

        if (obj == null)
        {
            if (DDict.getTypeCode(group, element) == 0)
            {
                final byte[] dicomByteArray = new byte[mNumberOfSubitems * SIZE_OF_DICOM_DOUBLE];

                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    writeDoubleToByteArray(dicomByteArray, 0, i);
                }

                dicomObject.set_ge(group, element, dicomByteArray);

                obj = dicomByteArray;
            }
            else
            {
                for (int i = 0; i < mNumberOfSubitems; i++)
                {
                    dicomObject.set_ge(group, element, new Double(0), i);
                }
            }
        }

        if (obj instanceof byte[])
        {
            writeDoubleToByteArray((byte[]) obj, value, valueIndex);
        }
        else
        {
            dicomObject.set_ge(group, element, new Double(value), valueIndex);
        }
    }

    private static int readUnsignedShortFromByteArray(final byte[] byteArray, final int index, final int transferSyntaxUid)
    {
        return readIntegerFromArray(byteArray, SIZE_OF_DICOM_SHORT, index, transferSyntaxUid);
    }

    private static int readSignedLongFromByteArray(final byte[] byteArray, final int index, final int transferSyntaxUid)
    {
        return readIntegerFromArray(byteArray, SIZE_OF_DICOM_LONG, index, transferSyntaxUid);
    }

    /**
     * Builds the value from size bytes starting at index times size. Only syntax 8195 takes the
     * first byte as most significant; every other value reads least significant first. With size
     * 2, index 1 and bytes 0x34 and 0x12 at offsets 2 and 3 the result is 0x1234, or 0x3412 under
     * 8195. For size 4 the top byte lands in the sign bit, so results are signed; for size 2 they
     * stay in 0 to 65535.
     */
    private static int readIntegerFromArray(final byte[] byteArray, final int size, final int index, final int transferSyntaxUid)
    {
        final int offset = index * size;
        final boolean isBigEndian = (transferSyntaxUid == 8195);
        int retVal = 0;
        for (int i = 0; i < size; i++)
        {
            final int shift = (isBigEndian) ? size - 1 - i : i;
            retVal |= (byteArray[offset + i] & 255) << shift * 8;
        }
        return retVal;
    }

    private void writeUnsignedShortToByteArray(final byte[] byteArray, final int value, final int index)
    {
        writeIntegerToByteArray(byteArray, SIZE_OF_DICOM_SHORT, value, index);
    }

    private void writeSignedLongToByteArray(final byte[] byteArray, final int value, final int index)
    {
        writeIntegerToByteArray(byteArray, SIZE_OF_DICOM_LONG, value, index);
    }

    /**
     * Inverse of readIntegerFromArray using the field's syntax: each byte is the value shifted
     * right by its position and cut to 8 bits, so 0x1234 at index 0 writes 0x34 then 0x12, unless
     * the syntax is 8195.
     */
    private void writeIntegerToByteArray(final byte[] byteArray, final int size, final int value, final int index)
    {
        final int offset = index * size;
        final boolean isBigEndian = (this.mTransferSyntax == 8195);

        for (int i = 0; i < size; i++)
        {
            final int shift = (isBigEndian) ? size - 1 - i : i;
            final int copy = value >>> shift * 8;
            byteArray[offset + i] = (byte) copy;
        }
    }

    /**
     * Rebuilds the 64-bit pattern from 8 bytes in the field's byte order and converts it with
     * Double.longBitsToDouble; the & 255 keeps sign extension out of the upper bits.
     */
    private double readDoubleFromByteArray(final byte[] byteArray, final int index)
    {
        final int offset = index * SIZE_OF_DICOM_DOUBLE;
        final boolean isBigEndian = (this.mTransferSyntax == 8195);
        long longvalue = 0;
        for (int i = 0; i < SIZE_OF_DICOM_DOUBLE; i++)
        {
            final int shift = (isBigEndian) ? SIZE_OF_DICOM_DOUBLE - 1 - i : i;
            final long l = byteArray[offset + i] & 255;
            longvalue |= l << shift * 8;
        }

        return Double.longBitsToDouble(longvalue);
    }

    /**
     * Splits Double.doubleToLongBits into 8 bytes in the order readDoubleFromByteArray expects, so
     * a value written and read with the same syntax comes back bit for bit.
     */
    private void writeDoubleToByteArray(final byte[] byteArray, final double value, final int index)
    {
        final int offset = index * SIZE_OF_DICOM_DOUBLE;
        long longvalue;
        longvalue = Double.doubleToLongBits(value);

        final boolean isBigEndian = (this.mTransferSyntax == 8195);

        for (int i = 0; i < SIZE_OF_DICOM_DOUBLE; i++)
        {
            final int shift = (isBigEndian) ? SIZE_OF_DICOM_DOUBLE - 1 - i : i;
            final long l = longvalue >>> shift * 8;
            byteArray[offset + i] = (byte) l;
        }
    }

    public static String getImsRelayToAe(final DicomObject dicomObject) throws DicomException
    {
        return getPrivateString(dicomObject, IMS_RELAY_TO_AE);
    }

    public static void setImsRelayToAe(final DicomObject dicomObject, final String value, final boolean overWrite) throws DicomException
    {
        setPrivateString(dicomObject, IMS_RELAY_TO_AE, value, overWrite);
    }

    public static void deleteImsRelayToAe(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_RELAY_TO_AE);
    }

    /**
     * Null when the element is absent; otherwise the text is matched without regard to case, and
     * unknown text throws InvariantException.
     */
    public static PendingMoveType getPendingMoveType(final DicomObject dicomObject) throws DicomException
    {
        final String stringValue = getPrivateString(dicomObject, IMS_PENDING_MOVE_REQUEST);
        return PendingMoveType.stringToMoveType(stringValue);
    }

    /**
     * Stores the display text Single or Initiator, which stringToMoveType reads back.
     */
    public static void setPendingMoveType(final DicomObject dicomObject, final PendingMoveType type, final boolean overWrite) throws DicomException
    {
        final String typeAsString = type.toString();
        setPrivateString(dicomObject, IMS_PENDING_MOVE_REQUEST, typeAsString, overWrite);
    }

    public static void deletePendingMoveElement(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_PENDING_MOVE_REQUEST);
    }

    public static void deleteImsOriginalTagCount(final DicomObject dicomObject) throws DicomException
    {
        deletePrivateElement(dicomObject, IMS_ORIGINAL_TAG_COUNT);
    }

    /**
     * Looks the pair up in the entry registry by its nominal element; unknown pairs use
     * IMS_BLOCK_NAME.
     */
    private static String determineBlockName(final int group, final int element)
    {
        final PrivateElementEntry entry = PrivateElementEntry.findEntry(group, element);
        return entry == null ? IMS_BLOCK_NAME : entry.getBlockName();
    }

    /**
     * Reads the element as text with trailing spaces trimmed and tests it against both block
     * names, which fits a creator slot rather than a relocated value.
     */
    public static boolean isImsInstitutionName(final DicomObject dicomObject, final int group, final int element) throws DicomException
    {
        final String institutionName = getDicomString(dicomObject, group, element);
        return IMS_BLOCK_NAME.equals(institutionName) || IV_BLOCK_NAME.equals(institutionName);
    }

    /**
     * Maps each remapped referenced series UID to the remapped SOP instance UIDs under it that
     * still lack a recorded original. A series is kept only if its UID starts with
     * REMAPPED_SERIES_UID_PREFIX and it has no original series UID tag; a SOP item qualifies by
     * the SOP prefix and no original referenced SOP tag. A kept series without qualifying SOPs
     * maps to an empty list, and a repeated series UID replaces the earlier list.
     */
    public static Map<String, List<String>> getReferencedUids(final DicomObject dicomObject) throws DicomException
    {
        final int numberReferencedSeries = JdtUtil.sequenceItemCount(dicomObject, 109);

        final Map<String, List<String>> seriesUidToSopUid = Maps.newHashMap();
        for (int seriesIdx = 0; seriesIdx < numberReferencedSeries; ++seriesIdx)
        {
            final DicomObject referencedSerieItem = (DicomObject) dicomObject.get(109, seriesIdx);
            final String remappedSeriesUid = referencedSerieItem.getS(426);
            final Optional<String> recordedOriginalSeriesUid = Optional
                    .ofNullable(getPrivateString(referencedSerieItem, IMS_ORIGINAL_SERIES_INSTANCE_UID));
            if (!remappedSeriesUid.startsWith(REMAPPED_SERIES_UID_PREFIX) || recordedOriginalSeriesUid.isPresent())
            {
                continue;
            }

            final List<String> referencedSopUids = Lists.newArrayList();
            seriesUidToSopUid.put(remappedSeriesUid, referencedSopUids);
            final int numberReferencedSops = JdtUtil.sequenceItemCount(referencedSerieItem, 113);
            for (int sopIdx = 0; sopIdx < numberReferencedSops; ++sopIdx)
            {
                final DicomObject referencedSopItem = (DicomObject) referencedSerieItem.get(113, sopIdx);
                final String remappedSopUid = referencedSopItem.getS(116);
                final Optional<String> originalReferencedSopUid = Optional
                        .ofNullable(getPrivateString(referencedSopItem, IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID));
                if (remappedSopUid.startsWith(REMAPPED_SOP_UID_PREFIX) && originalReferencedSopUid.isEmpty())
                {
                    referencedSopUids.add(remappedSopUid);
                }
            }
        }

        return seriesUidToSopUid;
    }

    /**
     * Walks every sequence element of the dataset and, in each item, adds the original series UID
     * from the pair's first map and, in each referenced SOP sub-item, the original SOP UID from
     * the second map. Writes use overWrite false, so existing originals stay, and may register the
     * relocated tag in the dictionary. A missing key and an empty Optional are both skipped.
     */
    public static boolean ensureOriginalReferencedUidsAreAvailable(final DicomObject destDataset,
            final Pair<Map<String, Optional<String>>, Map<String, Optional<String>>> remappedSeriesSopUidToOriginalInfo) throws DicomException
    {
        final Map<String, Optional<String>> seriesUidMap = remappedSeriesSopUidToOriginalInfo.getFirst();
        final Map<String, Optional<String>> sopUidMap = remappedSeriesSopUidToOriginalInfo.getSecond();

        boolean sanitized = false;
        boolean refSopSqItemSanitized = false;

        // Loop over all sequence objects.
        for (@SuppressWarnings("unchecked")
        final Enumeration<TagValue> enumerator = destDataset.enumerateVRs(true); enumerator.hasMoreElements();)
        {
            final TagValue tagValue = enumerator.nextElement();
            final int groupNumber = tagValue.getGroup();
            final int elementNumber = tagValue.getElement();
            // The element's dictionary code decides whether it is a sequence; only type code 10 is
            // walked into.
            final int key = DDict.lookupDDict(groupNumber, elementNumber);
            final int typeCode = DDict.getTypeCode(key);

            if (10 != typeCode)
            {
                continue;
            }

            // Building the tag description takes extra dictionary lookups, so it runs only when
            // debug printing is on.
            if (DebugUtilities.canPrintDebug())
            {
                final int currentGroup = tagValue.getGroup();
                final int currentElement = tagValue.getElement();
                final int lookupDDict = DDict.lookupDDict(currentGroup, currentElement);
                final String tagName = DDict.getDescription(lookupDDict);
                DebugUtilities.printDebug("Looking in SQ (%04x, %04x): %s", currentGroup, currentElement, tagName);
            }

            // Found potential sequence
            final int seqItemCount = tagValue.size();
            for (int i = 0; i < seqItemCount; i++)
            {
                // Items are cast to DicomObject without a type check.
                final DicomObject seqItem = (DicomObject) tagValue.getValue(i);

                final Optional<String> remappedSeriesUidStrOpt = Optional.ofNullable(seqItem.getS(426));
                if (remappedSeriesUidStrOpt.isPresent())
                {
                    final Optional<String> originalSeriesUidStrOpt = seriesUidMap.get(remappedSeriesUidStrOpt.get());
                    if (originalSeriesUidStrOpt != null && originalSeriesUidStrOpt.isPresent())
                    {
                        DebugUtilities.printDebug("Adding OriginalSeriesInstanceUID: " + originalSeriesUidStrOpt.get());
                        setPrivateString(
                                seqItem,
                                IMS_ORIGINAL_SERIES_INSTANCE_UID.getGroup(),
                                IMS_ORIGINAL_SERIES_INSTANCE_UID.getElement(),
                                IMS_ORIGINAL_SERIES_INSTANCE_UID.getType(),
                                IMS_ORIGINAL_SERIES_INSTANCE_UID.getDescription(),
                                IMS_ORIGINAL_SERIES_INSTANCE_UID.getBlockName(),
                                originalSeriesUidStrOpt.get(),
                                false,
                                DictionaryStrategy.ADD_TO_DICTIONARY);
                        sanitized = true;
                    }
                    else
                    {
                        DebugUtilities
                                .printTrace("No mapping found in series unmap info for referenced series [%s], not adding OriginalSeriesInstanceUID.",
                                        remappedSeriesUidStrOpt.get());
                    }
                }

                for (final DicomObject refdSopItem : JdtUtil.sequenceItems(seqItem, 113))
                {
                    final Optional<String> remappedSopUidStrOpt = Optional.ofNullable(refdSopItem.getS(116));
                    if (remappedSopUidStrOpt.isPresent())
                    {
                        final Optional<String> originalSopUidStr = sopUidMap.get(remappedSopUidStrOpt.get());
                        if (originalSopUidStr != null && originalSopUidStr.isPresent())
                        {
                            DebugUtilities.printDebug("Adding OriginalReferencedSopInstanceUID: " + originalSopUidStr.get());
                            setPrivateString(
                                    refdSopItem,
                                    IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID.getGroup(),
                                    IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID.getElement(),
                                    IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID.getType(),
                                    IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID.getDescription(),
                                    IMS_ORIGINAL_REFERENCED_SOP_INSTANCE_UID.getBlockName(),
                                    originalSopUidStr.get(),
                                    false,
                                    DictionaryStrategy.ADD_TO_DICTIONARY);
                            refSopSqItemSanitized = true;
                        }
                        else
                        {
                            DebugUtilities.printDebug(
                                    "No mapping found in sop unmap info for referenced sop [%s], not adding OriginalReferencedSopInstanceUID.",
                                    remappedSopUidStrOpt.get());
                        }
                    }
                }

                // Potential to have nested referenced series
                ensureOriginalReferencedUidsAreAvailable(seqItem, remappedSeriesSopUidToOriginalInfo);
            }
        }

        // True only if this level changed at least one series item and at least one SOP item;
        // changes made by the recursive calls on nested items do not count toward the result.
        sanitized = sanitized && refSopSqItemSanitized;

        return sanitized;
    }

    /**
     * Returns all Strings inside the private tag. A value stored as bytes is split on backslashes; a value stored as Strings is returned
     * one entry per value. An empty list is returned if the tag is absent.
     *
     * @param dicomObject
     *            the object to query
     * @param ddictEntry
     *            the private entry to query
     * @return a List<String> of the private tag's values
     * @throws DicomException
     *             error getting the value from the dicom object
     */
    public static List<String> getPrivateStringList(final DicomObject dicomObject, final PrivateElementEntry ddictEntry) throws DicomException
    {
        // Uses the entry's own block name, not the registry lookup.
        final int tag = getRelocatedElement(dicomObject, ddictEntry.getGroup(), ddictEntry.getElement(), ddictEntry.getBlockName());
        if (tag < 0)
        {
            return Collections.emptyList();
        }
        return getDicomStringList(dicomObject, ddictEntry.getGroup(), tag);
    }

    /**
     * For a byte array, trailing spaces are trimmed from the whole text, which is then split on
     * literal backslashes; String.split drops trailing empty strings, so A\B\ gives [A, B], and
     * List.of makes the result immutable. For Strings, each of the getSize_ge values is collected
     * in order, and every value is cast to String.
     */
    private static List<String> getDicomStringList(final DicomObject dicomObject, final int group, final int element) throws DicomException
    {
        final Object objectValue = dicomObject.get_ge(group, element);
        if (objectValue == null) // No value
        {
            return Collections.emptyList();
        }

        if (objectValue instanceof byte[]) // Confirm that a list of strings is stored as bytes
        {
            return List.of(dicomTrimTrailingSpace(getStringFromByteArray((byte[]) objectValue)).split(Pattern.quote("\\")));
        }
        if (objectValue instanceof String) // Confirm that a list of strings is stored as Strings

        {
            return IntStream.range(0, dicomObject.getSize_ge(group, element))
                    .mapToObj(index -> (String) dicomObject.get_ge(group, element, index))
                    .collect(Collectors.toList());
        }
        else
        {
            throw new DicomException(
                    "Unknown object type returned from get_ge(" + group + "," + element + "). Class is " + objectValue.getClass().getName());
        }
    }

    /**
     * Decides whether the private string setter also registers the relocated tag in the data
     * dictionary.
     */
    private enum DictionaryStrategy
    {
        ADD_TO_DICTIONARY,
        DO_NOT_ADD_TO_DICTIONARY
    }

    /**
     * Pending move modes, stored as their display text in the pending-move element.
     */
    public enum PendingMoveType
    {
        SINGLE("Single"),
        INITIATOR("Initiator"),
        ;

        private final String mValue;

        private PendingMoveType(final String value)
        {
            this.mValue = value;
        }

        @Override
        public String toString()
        {
            return this.mValue;
        }

        /**
         * Matches without regard to case, so single or INITIATOR work; null reaches its own branch
         * because equalsIgnoreCase returns false for null, and any other text throws
         * InvariantException.
         */
        public static PendingMoveType stringToMoveType(final String value) throws InvariantException
        {
            if (SINGLE.toString().equalsIgnoreCase(value))
            {
                return SINGLE;
            }
            else if (INITIATOR.toString().equalsIgnoreCase(value))
            {
                return INITIATOR;
            }
            else if (value == null)
            {
                return null;
            }
            else
            {
                throw new InvariantException("invalid move type \"" + value + "\"");
            }
        }
    }

}
