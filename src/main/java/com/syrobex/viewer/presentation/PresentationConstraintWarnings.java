/*
 * Turns the flags of a DisplayParametersConstraints into warnings. showConstraintWarnings wraps
 * the frame in a tooltip context, and showConstraintWarningsFor tests each flag in a fixed order,
 * calling a message builder for each flag that is set. Every builder assembles three texts, one
 * for the log, one for the error list and one for the dialog, mostly from localized keys. Each
 * then ends in showWarningDialog through one of two wrappers that pick the dialog title and
 * feedback context. The two titles are looked up once, when the class is initialized.
 */
package com.syrobex.viewer.presentation;

import static com.syrobex.viewer.presentation.PresentationLocalization.getLocalizedString;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ErrorNotifier;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.WarningDialogHandler;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser.PixelAspectRatio;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

/**
 * Reports each presentation-state constraint that could not be honoured: a log warning, an
 * error-list entry and a dialog.
 */
public class PresentationConstraintWarnings {
    /**
     * Title for every warning routed through showWarningWithDefaultTitle, which is all of them
     * except the VOI LUT one.
     */
    private static final String mismatchTitle = getLocalizedString("PresentationDisplayMessageUtils.PresentationStateMismatch.Dialog.Title");
    /**
     * Title used only by showUnsupportedVoiLutWarning.
     */
    private static final String unsupportedVoiLutTitle = getLocalizedString("PresentationDisplayMessageUtils.PresentationStateUnspportedVoiLut.Dialog.Title");

    /**
     * Builds a fresh context from the frame on each call, then checks the constraints; one call
     * can raise several warnings, each with its own dialog.
     */
    public static void showConstraintWarnings(DisplayParametersConstraints constraints, ViewingFrame viewingFrame) {
        showConstraintWarningsFor(constraints, createTooltipContext(viewingFrame));
    }

    private static PresentationTooltipContext createTooltipContext(ViewingFrame viewingFrame) {
        // Messages from the tooltip context go to this session's error notifier.
        PresentationErrorList lookup = message -> ErrorNotifier.getInstance().notify(viewingFrame.getSession(), message);
        // The context carries the error list, the frame the dialog is centred on, and the owner
        // window of the frame's window.
        return new PresentationTooltipContext(lookup, viewingFrame, viewingFrame.getFrameWindow().getOwnerWindow());
    }

    /**
     * Package-visible for tests, which can hand in their own context; the checks are independent
     * ifs rather than else-ifs, so several flags combine.
     */
    @VisibleForTesting
    static void showConstraintWarningsFor(DisplayParametersConstraints constraints, PresentationTooltipContext tooltipContext) {
        // Logs the whole constraints object at trace level before any check, so a trace shows why
        // a warning did or did not appear.
        PresentationFeature.log.printTrace("Checking if we need to show tooltip to user based on the following presentation state constraints: " + constraints);
        // When the modality LUT is ignored and scale to fit is forced together, three warnings
        // follow: this combined one, then the plain modality LUT one, then the magnify one,
        // because the later checks still test each flag alone. With both flags set and nothing
        // else, the result is three log lines, three error-list entries and three dialogs.
        if (constraints.isModalityLutIgnored() && constraints.isForcedScaleToFit()) {
            showModalityLutIgnoredForcedScaleWarning(tooltipContext);
        }
        if (constraints.isModalityLutIgnored()) {
            showModalityLutIgnoredWarning(tooltipContext);
        }
        if (constraints.isVoiLutIgnored()) {
            showVoiLutIgnoredWarning(tooltipContext);
        }
        // A forced scale to fit is reported as the MAGNIFY size mode being unsupported, using the
        // Magnify size-mode name.
        if (constraints.isForcedScaleToFit()) {
            showMagnifyWarning(tooltipContext);
        }
        // get is reached only after isPresent has been checked on the same Optional.
        if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
            showPixelAspectRatioWarning(constraints.getNonSquarePixelAspectRatio().get(), tooltipContext);
        }
        // True size is reported last and, like forced scale to fit, goes through the size-mode
        // warning with its own mode name.
        if (constraints.isTrueSize()) {
            showTrueSizeWarning(tooltipContext);
        }

    }

    private static void showPixelAspectRatioWarning(PixelAspectRatio pixelAspectRatio, PresentationTooltipContext tooltipContext) {
        // Vertical before horizontal; a vertical value of 2 and a horizontal value of 1 give
        // "2:1".
        String ratioText = pixelAspectRatio.getAspectRatioVertical() + ":" + pixelAspectRatio.getAspectRatioHorizontal();
        // Unlike the other warnings, all three texts are fixed English, and the log and error-list
        // texts are identical.
        showWarningWithDefaultTitle(
            "Pixel aspect ratio of " + ratioText + " is not applied to third-party presentation states.",
            "Pixel aspect ratio of " + ratioText + " is not applied to third-party presentation states.",
            "Third-party presentation states are loaded without applying the pixel aspect ratio of " + ratioText + ". Manual adjustments may be required.",
            tooltipContext);
    }

    private static void showModalityLutIgnoredForcedScaleWarning(PresentationTooltipContext tooltipContext) {
        // The first argument is only logged, so it stays in English. The error-list and dialog
        // texts are built from localized pieces joined in key order.
        showWarningWithDefaultTitle(
                "Third-party presentation states with Modality LUT mismatch and non supported MAGNIFY PresentationSizeMode. Only markup information were restored and the use of SCALE TO FIT was forced.",
                getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs1.ErrorList.Message")
                        + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs2.ErrorList.Message")
                        + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs3.ErrorList.Message"),
                getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs1.Dialog.Message")
                        + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs2.Dialog.Message")
                        + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs3.Dialog.Message")
                        + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredForcedScaleFitMsgs4.Dialog.Message"), tooltipContext);
    }

    /**
     * Follows the same pattern as the combined warning: two error-list pieces and four dialog
     * pieces, joined without separators, so any spacing must sit inside the localized strings.
     */
    private static void showModalityLutIgnoredWarning(PresentationTooltipContext tooltipContext) {
        showWarningWithDefaultTitle(
            "Third-party presentation states with Modality LUT mismatch, only markup information were restored.",
            getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages1.ErrorList.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages2.ErrorList.Message"),
            getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages1.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages2.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages3.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.ModalityLutIgnoredMessages4.Dialog.Message"), tooltipContext);
    }

    private static void showVoiLutIgnoredWarning(PresentationTooltipContext tooltipContext) {
        // Uses the VOI LUT dialog title and feedback context rather than the mismatch ones.
        showUnsupportedVoiLutWarning(
            "Third-party presentation state with VOI LUT found, only markup information and manipulations were restored (annotations, measurements, pan, zomm, etc.).",
            getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored1.ErrorList.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored2.ErrorList.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored3.ErrorList.Message"),
            getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored1.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored2.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored3.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.VoiLutIgnored4.Dialog.Message"), tooltipContext);
    }

    /**
     * Only the size-mode name passed in differs between this and the true-size warning.
     */
    private static void showMagnifyWarning(PresentationTooltipContext tooltipContext) {
        showUnsupportedSizeModeWarning(tooltipContext, getLocalizedString("PresentationDisplayMessageUtils.Magnify.SizeMode.Message"));
    }

    private static void showTrueSizeWarning(PresentationTooltipContext tooltipContext) {
        showUnsupportedSizeModeWarning(tooltipContext, getLocalizedString("PresentationDisplayMessageUtils.TrueSize.SizeMode.Message"));
    }

    private static void showUnsupportedSizeModeWarning(PresentationTooltipContext tooltipContext, String unsupportedSizeMode) {
        // The localized template gets the size-mode name as its only format argument; the same
        // text goes to both the log and the error list.
        final String message = String.format(getLocalizedString("PresentationDisplayMessageUtils.UnsupportedPresentationModeThirdParty.Message"), unsupportedSizeMode);
        // The dialog text is three localized pieces with no size-mode name in them, so it reads
        // the same for MAGNIFY and true size; only the log and error-list texts name the mode.
        showWarningWithDefaultTitle(
            message,
            message,
            getLocalizedString("PresentationDisplayMessageUtils.UnsupportedSizeMode1.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.UnsupportedSizeMode2.Dialog.Message")
                    + getLocalizedString("PresentationDisplayMessageUtils.UnsupportedSizeMode3.Dialog.Message"),
            tooltipContext);
    }

    private static void showWarningWithDefaultTitle(String notificationMessage, String errorMessage, String dialogMessage, PresentationTooltipContext tooltipContext) {
        // The last argument is the feedback context handed to the dialog handler; each dialog kind
        // has its own.
        showWarningDialog(notificationMessage, errorMessage, dialogMessage, tooltipContext, mismatchTitle, "Third Party Presentation Constraint Behaviour");
    }

    /**
     * Only showVoiLutIgnoredWarning calls this wrapper.
     */
    private static void showUnsupportedVoiLutWarning(String notificationMessage, String errorMessage, String dialogMessage, PresentationTooltipContext tooltipContext) {
        showWarningDialog(notificationMessage, errorMessage, dialogMessage, tooltipContext, unsupportedVoiLutTitle, "Third Party Unsupported Voi Lut");
    }

    private static void showWarningDialog(String notificationMessage, String errorMessage, String dialogMessage, PresentationTooltipContext tooltipContext, String dialogTitle, String feedbackcontext) {
        // Logged at warning level every time, whereas the constraints dump goes only to trace
        // level.
        PresentationFeature.log.printWarning(notificationMessage);
        // Order is log, then error list, then a dialog centred on the viewing frame and owned by
        // the frame's owner window.
        tooltipContext.errorList.addSilently(errorMessage);
        // computeCenterOnParentWindow derives the dialog position from the viewing frame, and the
        // feedback context string is passed through unchanged.
        WarningDialogHandler.showWarning(dialogTitle, dialogMessage,
            GuiUtilities.computeCenterOnParentWindow(tooltipContext.viewingFrame), tooltipContext.owner, feedbackcontext);
    }
}
