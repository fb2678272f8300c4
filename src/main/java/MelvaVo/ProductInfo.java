package MelvaVo;

import com.syrobex.build.BuildDate;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Collects product information in one place.
 *
 * </p>Additionally, all the command strings associated with the menu commands are
 * here too.
 */
public class ProductInfo {

    public static final String VENDOR_NAME = "Northwind";
    public static final String VENDOR_FULL_NAME = "Northwind Imaging Group";
    public static final String VENDOR_WEBSITE = "http://www.northwind.example";

    /**
     * This field is private, so callers read it through getAppName().
     */
    private static final String APP_NAME = "MelvaVo";

    /**
     * Both directories begin and end with a slash, so a file name such as LOGO_IMAGE_FILE can be
     * appended directly without adding a separator.
     */
    public static final String ICON_DIRECTORY = "/Viewer/Gui/Icons/";
    public static final String IMAGE_DIRECTORY = "/Viewer/Images/";

    /**
     * Command strings start here. Most values are upper case with hyphens, but several use
     * underscores or mix both. Refer to a command through its constant instead of retyping its
     * value, because a near match will not be equal.
     */
    public static final String CONNECT_SERVER_COMMAND = "CONNECT-SERVER";
    public static final String OPEN_FILE_COMMAND = "OPEN-FILE";
    public static final String CLOSE_ALL_COMMAND = "CLOSE-ALL";
    public static final String CLOSE_TEACHING_CASE_COMMAND = "CLOSE-TEACHING-CASE";
    public static final String STACK_COMMAND = "STACK";
    /**
     * Unlike its hyphenated neighbours, this value joins its words with an underscore.
     */
    public static final String BUTTONLESS_STACKING_COMMAND = "BUTTONLESS_STACKING";
    /**
     * These are the window-level commands: the general command, the presets menu, reset, and two
     * next-preset cycles (auto and DICOM). Ten numbered presets follow, and their values end in
     * the digits 1 to 10 with no zero padding.
     */
    public static final String WINDOW_LEVEL_COMMAND = "WINDOW-LEVEL";
    public static final String WINDOW_LEVEL_PRESETS_COMMAND = "WINDOW-LEVEL-PRESETS";
    public static final String WINDOW_LEVEL_RESET_COMMAND = "WINDOW-LEVEL-RESET";
    public static final String WINDOW_LEVEL_NEXT_AUTO_PRESET_COMMAND = "WINDOW-LEVEL-NEXT-AUTO-PRESET";
    public static final String WINDOW_LEVEL_NEXT_DICOM_PRESET_COMMAND = "WINDOW-LEVEL-NEXT-DICOM-PRESET";
    public static final String WINDOW_LEVEL_PRESET_1_COMMAND = "WINDOW-LEVEL-PRESET-1";
    public static final String WINDOW_LEVEL_PRESET_2_COMMAND = "WINDOW-LEVEL-PRESET-2";
    public static final String WINDOW_LEVEL_PRESET_3_COMMAND = "WINDOW-LEVEL-PRESET-3";
    public static final String WINDOW_LEVEL_PRESET_4_COMMAND = "WINDOW-LEVEL-PRESET-4";
    public static final String WINDOW_LEVEL_PRESET_5_COMMAND = "WINDOW-LEVEL-PRESET-5";
    public static final String WINDOW_LEVEL_PRESET_6_COMMAND = "WINDOW-LEVEL-PRESET-6";
    public static final String WINDOW_LEVEL_PRESET_7_COMMAND = "WINDOW-LEVEL-PRESET-7";
    public static final String WINDOW_LEVEL_PRESET_8_COMMAND = "WINDOW-LEVEL-PRESET-8";
    public static final String WINDOW_LEVEL_PRESET_9_COMMAND = "WINDOW-LEVEL-PRESET-9";
    public static final String WINDOW_LEVEL_PRESET_10_COMMAND = "WINDOW-LEVEL-PRESET-10";
    public static final String PAN_COMMAND = "PAN";
    /**
     * Zoom commands. ZOOM-100, ZOOM-TRUE-SIZE and ZOOM-SAME-SIZE are separate values, alongside
     * the step commands ZOOM-IN and ZOOM-OUT and a presets menu.
     */
    public static final String ZOOM_COMMAND = "ZOOM";
    public static final String ZOOM_IN_COMMAND = "ZOOM-IN";
    public static final String ZOOM_OUT_COMMAND = "ZOOM-OUT";
    public static final String ZOOM_100_COMMAND = "ZOOM-100";
    public static final String ZOOM_PRESETS_COMMAND = "ZOOM-PRESETS";
    public static final String ZOOM_TRUE_SIZE_COMMAND = "ZOOM-TRUE-SIZE";
    public static final String ZOOM_SAME_SIZE_COMMAND = "ZOOM-SAME-SIZE";
    /**
     * These three values share the LINKED- prefix with LINKED-STACKING further down, so code that
     * groups commands by that prefix would catch both sets.
     */
    public static final String LINKED_WINDOW_LEVEL_COMMAND = "LINKED-WINDOW-LEVEL";
    public static final String LINKED_PAN_COMMAND = "LINKED-PAN";
    public static final String LINKED_ZOOM_COMMAND = "LINKED-ZOOM";
    public static final String RESET_IMAGE_COMMAND = "RESET-IMAGE";
    public static final String TEXT_OVERLAY_COMMAND = "TEXT-OVERLAY";
    public static final String SHUTTER_COMMAND = "SHUTTER";
    public static final String SCALE_RULER_TOGGLE_COMMAND = "SCALE-RULER-TOGGLE";

    /**
     * The layout commands come in pairs of a layout and a CHANGE- variant. The per-monitor change
     * value mixes hyphens with an underscore before MONITOR.
     */
    public static final String PER_MONITOR_SERIES_LAYOUT_COMMAND = "PER-MONITOR-SERIES-LAYOUT";
    public static final String SERIES_LAYOUT_COMMAND = "SERIES-LAYOUT";
    public static final String IMAGE_LAYOUT_COMMAND = "IMAGE-LAYOUT";
    public static final String CHANGE_SERIES_LAYOUT_COMMAND = "CHANGE-SERIES-LAYOUT";
    public static final String CHANGE_SERIES_LAYOUT_PER_MONITOR_COMMAND = "CHANGE-SERIES-LAYOUT-PER_MONITOR";
    public static final String CHANGE_VIRTUAL_MONITOR_LAYOUT_COMMAND = "CHANGE-VIRTUAL-MONITOR-LAYOUT";
    public static final String CHANGE_IMAGE_LAYOUT_COMMAND = "CHANGE-IMAGE-LAYOUT";
    /**
     * ROTATE-FLIP stands alongside the four single-step commands for horizontal and vertical flips
     * and 90-degree turns left and right.
     */
    public static final String ROTATE_FLIP_COMMAND = "ROTATE-FLIP";
    public static final String FLIP_HORIZONTAL_COMMAND = "FLIP-HORIZONTAL";
    public static final String FLIP_VERTICAL_COMMAND = "FLIP-VERTICAL";
    public static final String ROTATE_LEFT_90_COMMAND = "ROTATE-LEFT-90";
    public static final String ROTATE_RIGHT_90_COMMAND = "ROTATE-RIGHT-90";
    public static final String CINE_COMMAND = "CINE";
    public static final String IMAGE_SCROLLER_COMMAND = "IMAGE-SCROLLER";
    public static final String INVERT_COMMAND = "INVERT";
    /**
     * ABOUT is a single word. The next five values (user guide, online help, the two image
     * enhancement commands and the quick reference) use underscores instead of hyphens.
     */
    public static final String ABOUT_COMMAND = "ABOUT";
    public static final String USER_GUIDE_COMMAND = "USER_GUIDE";
    public static final String ONLINE_HELP_COMMAND = "ONLINE_HELP";
    public static final String CYCLE_IMAGE_ENHANCEMENT_COMMAND = "CYCLE_IMAGE_ENHANCEMENT";
    public static final String CLEAR_IMAGE_ENHANCEMENT_COMMAND = "CLEAR_IMAGE_ENHANCEMENT";
    public static final String QUICK_REF_COMMAND = "QUICK_REF";
    /**
     * This value is EXIT. GeawServerTool declares its own EXIT_COMMAND with a different value, so
     * the two constants are not interchangeable despite sharing a name.
     */
    public static final String EXIT_COMMAND = "EXIT";
    public static final String TOOLBAR_TOGGLE_COMMAND = "TOOLBAR-TOGGLE";
    public static final String STATUSBAR_TOGGLE_COMMAND = "STATUSBAR-TOGGLE";
    public static final String TOOLBAR_DUPLICATION_COMMAND = "TOOLBAR-DUPLICATION";
    public static final String STATUSBAR_DUPLICATION_COMMAND = "STATUSBAR-DUPLICATION";
    /**
     * Four toolbar placements, one for each compass side, each with its own value.
     */
    public static final String TOOLBAR_NORTH_COMMAND = "TOOLBAR-NORTH";
    public static final String TOOLBAR_SOUTH_COMMAND = "TOOLBAR-SOUTH";
    public static final String TOOLBAR_WEST_COMMAND = "TOOLBAR-WEST";
    public static final String TOOLBAR_EAST_COMMAND = "TOOLBAR-EAST";

    public static final String TOGGLE_COMPONENT_VISIBILITY_COMMAND = "TOGGLE-COMPONENT-VISIBILITY";

    public static final String MULTI_MONITOR_UTIL_DIALOG_COMMAND = "MULTI-MONITOR-UTIL-DIALOG";
    public static final String MEMORY_STATUS_COMMAND = "MEMORY-STATUS";
    public static final String TC_TOOL_COMMAND = "TC-TOOL";
    public static final String USER_PREFERENCES_COMMAND = "USER-PREFERENCES";
    public static final String MANAGE_PROFILES_COMMAND = "MANAGE-PROFILES";
    public static final String MANAGE_TEMPLATES_COMMAND = "MANAGE-TEMPLATES";
    public static final String ERROR_MESSAGE_LIST_COMMAND = "ERROR-MESSAGE-LIST";
    public static final String DISPLAY_DATASET_COMMAND = "DISPLAY-DATASET";
    public static final String DRAG_AND_DROP_COMMAND = "DRAG-AND-DROP";
    public static final String PRINT_VIEWING_AREA_COMMAND = "PRINT-VIEWING-AREA";
    public static final String PRINT_SELECTED_IMAGE_COMMAND = "PRINT-SELECTED-IMAGE";
    public static final String IMAGE_QUALITY_INDICATOR_COMMAND = "IMAGE-QUALITY-INDICATOR";
    public static final String HEADER_INFO_COMMAND = "HEADER-INFO";
    public static final String USER_PREFERENCES_XML_COMMAND = "USER-PREFERENCES-XML";
    public static final String USER_PREFERENCES_EDITOR_COMMAND = "USER-PREFERENCES-EDITOR";
    public static final String RELEASE_NOTES_COMMAND = "RELEASE-NOTES";

    /**
     * These five are display labels, not commands. Their values contain spaces and mixed case,
     * unlike every command value in this class.
     */
    public static final String LINEAR_MEASUREMENT_TOOL_LABEL = "Linear Measurement Tool";
    public static final String ELLIPSE_MEASUREMENT_TOOL_LABEL = "Ellipse Measurement Tool";
    public static final String SIMPLE_ANGLE_MEASUREMENT_TOOL_LABEL = "Simple Angle Measurement Tool";
    public static final String COBB_ANGLE_MEASUREMENT_TOOL_LABEL = "Cobb Angle Measurement Tool";
    public static final String ORTHOGONAL_MEASUREMENT_TOOL_LABEL = "Orthogonal Measurement Tool";
    public static final String CALIBRATE_MEASUREMENT_COMMAND = "CALIBRATE-MEASUREMENT";
    public static final String CLEAR_MEASUREMENT_COMMAND = "CLEAR-MEASUREMENT";
    public static final String CLEAR_ANNOTATION_COMMAND = "CLEAR-ANNOTATION";
    /**
     * The lossless-series value begins with the full lossless value, so a prefix test for
     * COMPRESSION-RATIO-LOSSLESS matches both.
     */
    public static final String COMPRESSION_RATIO_LOSSLESS_SERIES_COMMAND = "COMPRESSION-RATIO-LOSSLESS-SERIES";
    public static final String COMPRESSION_RATIO_LOSSLESS_COMMAND = "COMPRESSION-RATIO-LOSSLESS";
    public static final String COMPRESSION_RATIO_LEVEL_COMMAND = "COMPRESSION-RATIO-LEVEL";

    public static final String REFERENCE_LINES_COMMAND = "REFERENCE-LINES";
    /**
     * The value starts with the digit (3D-CURSOR), the reverse of the word order in the constant's
     * name.
     */
    public static final String CURSOR_3D_COMMAND = "3D-CURSOR";

    public static final String LINKED_STACKING_COMMAND = "LINKED-STACKING";
    public static final String AUTO_LINKED_STACKING_COMMAND = "AUTO-LINKED-STACKING";
    public static final String CYCLE_LINK_MODE_COMMAND = "CYCLE-LINK-MODE";
    public static final String MULTIPLE_SELECTION_LINKED_STACKING_COMMAND = "MULTIPLE-SELECTION-LINKED-STACKING";

    public static final String CHECK_FOR_UPDATE_COMMAND = "CHECK-FOR-UPDATE";

    public static final String EDIT_BOOKMARKS_COMMAND = "EDIT-BOOKMARKS";

    public static final String REPORT_VIEWER_COMMAND = "REPORT-VIEWER";
    public static final String REPORT_EXPORT_COMMAND = "REPORT-EXPORT";

    public static final String SEARCH_COMMAND = "SEARCH";
    public static final String DRAG_AND_SWAP_COMMAND = "DRAG-AND-SWAP";
    public static final String SELECT_THUMBNAIL_STUDY_COMMAND = "SELECT-THUMBNAIL-STUDY";
    public static final String LAUNCH_EXTERNAL_VIEWER_COMMAND = "LAUNCH-EXTERNAL-VIEWER";

    /**
     * Session and window commands, all hyphenated.
     */
    public static final String NEW_WINDOW_COMMAND = "NEW-WINDOW";
    public static final String NEW_SESSION_COMMAND = "NEW-SESSION";
    public static final String SWITCH_USERS_COMMAND = "SWITCH-USERS";
    public static final String CLOSE_WINDOW_COMMAND = "CLOSE-WINDOW";

    public static final String ADVANCED_LAYOUT_COMMAND = "ADVANCED-LAYOUT";
    /**
     * The three layout protocol values use underscores, while ADVANCED-LAYOUT uses hyphens.
     */
    public static final String CAPTURE_LAYOUT_PROTOCOL_COMMAND = "CAPTURE_LAYOUT_PROTOCOL";
    public static final String CAPTURE_LAYOUT_STEP_PROTOCOL_COMMAND = "CAPTURE_LAYOUT_STEP_PROTOCOL";
    public static final String EDIT_LAYOUT_PROTOCOL_COMMAND = "EDIT_LAYOUT_PROTOCOL";

    /**
     * Annotation commands. Each value ends in -ANNOTATION.
     */
    public static final String TEXT_ANNOTATION_COMMAND = "TEXT-ANNOTATION";
    public static final String ARROW_ANNOTATION_COMMAND = "ARROW-ANNOTATION";
    public static final String ELLIPSE_ANNOTATION_COMMAND = "ELLIPSE-ANNOTATION";
    public static final String SERIES_TEXT_ANNOTATION_COMMAND = "SERIES-TEXT-ANNOTATION";
    public static final String SPINE_LABELING_ANNOTATION_COMMAND = "SPINE-LABELING-ANNOTATION";
    public static final String REFERENCE_ANNOTATION_COMMAND = "REFERENCE-ANNOTATION";

    public static final String ORTHOGONAL_MPR_COMMAND = "ORTHOGONAL-MPR";
    public static final String VIEW_3D_COMMAND = "VIEW-3D";
    /**
     * The key image values are hyphenated. The teaching case values that follow use underscores,
     * except EDIT-TEACHING-FILE-CASE.
     */
    public static final String ADD_KEY_IMAGE_COMMAND = "ADD-KEY-IMAGE";
    public static final String REMOVE_KEY_IMAGE_COMMAND = "REMOVE-KEY-IMAGE";
    public static final String REMOVE_ALL_KEY_IMAGES_COMMAND = "REMOVE-ALL-KEY-IMAGES";
    public static final String KEY_IMAGE_FRAME_COMMAND = "KEY-IMAGE-FRAME";
    public static final String SEND_KEY_IMAGE_TO_PACS_COMMAND = "SEND-KEY-IMAGE-TO-PACS";
    public static final String ADD_TEACHING_CASE_IMAGE_COMMAND = "ADD_TEACHING_CASE_IMAGE";
    public static final String ADD_TEACHING_CASE_SERIES_COMMAND = "ADD_TEACHING_CASE_SERIES";
    public static final String REMOVE_TEACHING_CASE_IMAGE_COMMAND = "REMOVE_TEACHING_CASE_IMAGE";
    public static final String REMOVE_ALL_TEACHING_CASE_IMAGES_COMMAND = "REMOVE_ALL_TEACHING_CASE_IMAGES";
    public static final String SEND_TEACHING_CASE_TO_PACS_COMMAND = "SEND_TEACHING_CASE_TO_PACS";
    public static final String TEACHING_CASE_EDITOR_FRAME_COMMAND = "TEACHING_CASE_EDITOR_FRAME";
    public static final String EDIT_TEACHING_FILE_CASE_COMMAND = "EDIT-TEACHING-FILE-CASE";
    public static final String CLEAR_TEACHING_CASE_COMMAND = "CLEAR_TEACHING_CASE";
    public static final String CREATE_TEACHING_COLLECTION_COMMAND = "CREATE_TEACHING_COLLECTION";

    public static final String TOGGLE_CASE_DETAILS_COMMAND = "TOGGLE_CASE_DETAILS";
    public static final String BURN_STUDY_CD_COMMAND = "BURN-STUDY-CD";
    public static final String BURN_SERIES_CD_COMMAND = "BURN-SERIES-CD";
    public static final String EXPORT_SERIES_COMMAND = "EXPORT-SERIES";
    public static final String EXPORT_STUDIES_COMMAND = "EXPORT-STUDIES";
    public static final String PRINT_TO_FILM_COMMAND = "PRINT-TO-FILM";

    public static final String AUTO_LOGIN_COMMAND = "AUTO-LOGIN";

    /**
     * Example: with the literal in getVersion, the base version is 5-4-1-P352, which is not
     * "development". No build date is added, and the result equals getVersion(). On a development
     * build the result would be the version, a space, and the build date string in parentheses.
     */
    public static String getFullVersion() {
        String baseVersion = getVersion();

        if(isDevelopmentBuild()) {
            baseVersion += " (" + BuildDate.getBuildDateString() + ")";
        }

        return baseVersion;
    }

    /**
     * The result is getFullVersion() followed by at most one platform suffix, for example
     * 5-4-1-P352 (64-bit) on 64-bit Windows.
     */
    public static String getFullVersionWithPlatform() {

        StringBuilder label = new StringBuilder();
        label.append(getFullVersion());
        appendPlatformSuffix(label);

        return label.toString();
    }

    /**
     * Appends the platform such as (64-bit) or (Mac OS X) to the version.
     */
    private static void appendPlatformSuffix(StringBuilder label) {

        // The checks run in this order, and the first match returns, so a single call adds at most
        // one suffix. A platform that matches none of the three gets no suffix.
        if (PlatformUtilities.isWindows64()) {
            // The format adds a leading space and parentheses, giving " (64-bit)".
            label.append(String.format(" (%s)", ARCH_64_BIT_LABEL));
            return;
        }

        if (PlatformUtilities.isWindows32()) {
            label.append(String.format(" (%s)", ARCH_32_BIT_LABEL));
            return;
        }

        if (PlatformUtilities.isMacOSX()) {
            label.append(String.format(" (%s)", MAC_OS_X_LABEL));
            return;
        }
    }

    public static String getVersion() {
        // The version is a fixed literal here. Its leading PACS- must still match the pattern
        // below, or nothing is stripped.
        String version = "PACS-5-4-1-P352";
        
        // Strip a leading "PACS-" from the version string.
        String leadingProduct = Pattern.compile("^PACS-").matcher(version).replaceFirst("");
        
        // For the literal above the result is 5-4-1-P352. Because the pattern is anchored with ^,
        // a string without that prefix comes back unchanged, and PACS- appearing later in the
        // string is kept.
        return leadingProduct;
    }
    
    public static String getAppName() {
        return APP_NAME;
    }

    public static final String SEND_KEY_IMAGE_TO_RIS_COMMAND = "SEND-KEY-IMAGE-TO-RIS";
    public static final String QUEUE_MANAGER_COMMAND = "QUEUE-MANAGER";
    public static final String SERVICE_AND_SUPPORT_CONTACT_INFO_COMMAND = "SERVICE-AND-SUPPORT-CONTACT-INFO";
    /**
     * The value is built from ProductVariant.PRODUCT_NAME, so it changes with that constant rather
     * than being fixed in this class.
     */
    public static final String OBTAIN_PRODUCT_COMMAND = "OBTAIN-" + ProductVariant.PRODUCT_NAME;

    // Reporting system integration commands
    public static final String PROMEDICUS_VIEW_PAST_REPORTS_COMMAND = "promedicus-view-past-reports";
    /**
     * Unlike the other commands, these reporting integration values are lower case with hyphens,
     * and all begin with the same prefix.
     */
    public static final String PROMEDICUS_VIEW_REPORT_COMMAND = "promedicus-view-report";
    public static final String PROMEDICUS_VIEW_SCANNED_REFERRAL_COMMAND = "promedicus-view-scanned-referral";
    public static final String PROMEDICUS_VIEW_CLINICAL_DETAILS_COMMAND = "promedicus-view-clinical-details";
    public static final String PROMEDICUS_VIEW_INVOICE_COMMAND = "promedicus-view-invoice";
    public static final String PROMEDICUS_VIEW_REFERRER_COMMAND = "promedicus-view-referrer";
    public static final String PROMEDICUS_VIEW_WORKSHEET_COMMAND = "promedicus-view-worksheet";
    /**
     * This toggle is the only non-view command in the reporting group.
     */
    public static final String PROMEDICUS_TOGGLE_SYNCH_COMMAND = "promedicus-toggle-synch";

    // Image Stacking Sort by Commands
    public static final String SORT_STACK_BY_IMAGE_NUMBER_COMMAND = "SORT-STACK-BY-IMAGE-NUMBER";
    /**
     * The sort values share the SORT-STACK-BY- prefix. The reverse-sort value does not, so it is
     * not caught by a prefix test on that string.
     */
    public static final String SORT_STACK_BY_IMAGE_POSITION_COMMAND = "SORT-STACK-BY-IMAGE-POSITION";
    public static final String SORT_STACK_BY_TEMPORAL_POSITION_COMMAND = "SORT-STACK-BY-TEMPORAL-POSITION";
    public static final String SORT_STACK_BY_IMAGE_TIME_COMMAND = "SORT-STACK-BY-IMAGE-TIME";
    public static final String STACK_REVERSE_SORT_COMMAND = "STACK-REVERSE-SORT";

    /**
     * The value spells the grid as 2-X-2, while the constant's name uses 2X2.
     */
    public static final String SERIES_LAYOUT_2X2_COMMAND = "SERIES-LAYOUT-2-X-2";
    public static final String MAGNIFICATION_GLASS_COMMAND = "MAGNIFICATION-GLASS";

    public static final String QUADRANT_COMMAND = "QUADRANT";

    public static final String OVERLAY_COMMAND = "OVERLAY";

    public static final String SPINE_LABELING_COMMAND = "SPINE-LABELING";
    public static final String RULER_MEASUREMENT_COMMAND = "RULER-MEASUREMENT";
    public static final String TAG_STUDY_COMMAND = "TAG-STUDY";

    /**
     * These are bare file names with no directory. setApplicationIcon passes LOGO_IMAGE_FILE to
     * IconLoader with a 32 by 32 size.
     */
    public static final String LOGO_IMAGE_FILE = "logo32.png";
    public static final String MANUFACTURER_SYMBOL_FILE = "manufacturer-symbol.png";
    public static final String EUROPEAN_REPRESENTATIVE_LOGO_FILE = "european_representative_white.png";
    public static final String CE_LOGO_FILE = "ce_logo_white.png";

    /**
     * appendPlatformSuffix wraps these labels in parentheses after the version.
     */
    public static final String ARCH_64_BIT_LABEL = "64-bit";
    public static final String ARCH_32_BIT_LABEL = "32-bit";
    public static final String MAC_OS_X_LABEL = "Mac OS X";

    private static final String COPYRIGHT_TEMPLATE = "\u00a9 2002-%1$tY Northwind Imaging Group - All rights reserved";
    /**
     * This is formatted once, during class initialization, so BuildDate.getBuildDate() is called
     * as soon as ProductInfo is first used.
     */
    public static final String COPYRIGHT_NOTICE = String.format(COPYRIGHT_TEMPLATE, BuildDate.getBuildDate());

    /**
     * Two protocol step keys paired with two image file names, one pair for the first step and one
     * for the last.
     */
    public static final String PROTOCOL_FIRST_STEP = "PROTOCOL_FIRST_STEP";
    public static final String PROTOCOL_LAST_STEP = "PROTOCOL_LAST_STEP";
    public static final String FIRST_STEP_PROTOCOL_IMAGE = "first-step-protocol.png";
    public static final String LAST_STEP_PROTOCOL_IMAGE = "last-step-protocol.png";

    /**
     * Loads the logo at 32 by 32 pixels and sets its Image as the frame's icon image.
     */
    public static void setApplicationIcon(JFrame frame){
        ImageIcon appIcn = IconLoader.loadIcon(ProductInfo.LOGO_IMAGE_FILE, 32, 32);
        frame.setIconImage(appIcn.getImage());
    }

    /**
     * This is an exact, case-sensitive comparison against the stripped version. With the literal
     * in getVersion it is false.
     */
    public static boolean isDevelopmentBuild() {
        return getVersion().equals("development");
    }

}
