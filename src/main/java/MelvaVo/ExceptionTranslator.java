/*
 * Turns exceptions from the roaming profile and serialization layers into localized messages for
 * the user. The two public entry points each choose a localized subject word, profile or template,
 * and hand it to one shared translator. That translator matches the exception type in a fixed
 * order and puts the subject into the messages that take a placeholder. Any exception type it does
 * not recognise is logged and reported using its own message text.
 */
package MelvaVo;

import Viewer.Util.ViewerLog;

import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.InsufficientPrivilegeException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.TemplateHasAttributeException;

import java.text.MessageFormat;

public final class ExceptionTranslator {

    /**
     * For profile operations: the profile subject fills the placeholder in the not-found,
     * conflict, deleted and modification messages.
     */
    public static String translateProfileException(Exception e) {
        return translateException(e,
                LocalizationLookup.getLocalizedString("ExceptionTranslator.Profile.Exception.Message"));
    }

    /**
     * Same as the profile variant, but the subject word is the localized word for a template.
     */
    public static String translateTemplateException(Exception e) {
        return translateException(e,
                LocalizationLookup.getLocalizedString("ExceptionTranslator.Template.Exception.Message"));
    }

    /**
     * The instanceof checks run top to bottom, so if one of these exception types extended
     * another, the earlier branch would win; reordering the branches can change the message shown.
     * Only the not-found, conflict, deleted and modification branches use the subject.
     */
    private static String translateException(Exception e, String subject) {
        StringBuffer message = new StringBuffer();
        if (e instanceof CommunicationException) {
            message.append(LocalizationLookup
                    .getLocalizedString("ExceptionTranslator.ServerCommunicationError.Exception.Message"));
        } else if (e instanceof AuthorizationException) {
            message.append(LocalizationLookup
                    .getLocalizedString("ExceptionTranslator.AuthenticationError.Exception.Message"));
        } else if (e instanceof UnsupportedProtocolException) {
            message.append(LocalizationLookup
                    .getLocalizedString("ExceptionTranslator.ServerProtcolVersionMismatch.Exception.Message"));
        } else if (e instanceof ProfileNotFoundException) {
            message.append(MessageFormat.format(
                    LocalizationLookup.getLocalizedString("ExceptionTranslator.NotFoundOnServer.Exception.Message"),
                    subject));
        } else if (e instanceof ProfileConflictException) {
            // A conflict yields two sentences joined with no separator: the generic conflict text
            // and the name-already-exists text, each formatted with the subject.
            message.append(MessageFormat.format(
                    LocalizationLookup.getLocalizedString("ExceptionTranslator.ConflictError.Exception.Message"),
                    subject)
                    + MessageFormat.format(LocalizationLookup
                            .getLocalizedString("ExceptionTranslator.NameAlreadyExists.Exception.Message"), subject));
        } else if (e instanceof ProfileDeletedException) {
            message.append(MessageFormat.format(
                    LocalizationLookup.getLocalizedString("ExceptionTranslator.DeletedOnServer.Exception.Message"),
                    subject));
        } else if (e instanceof ProfileModificationException) {
            message.append(MessageFormat.format(
                    LocalizationLookup.getLocalizedString("ExceptionTranslator.ModificationDenied.Exception.Message"),
                    subject));
        } else if (e instanceof InsufficientPrivilegeException) {
            message.append(LocalizationLookup
                    .getLocalizedString("ExceptionTranslator.InsufficentPriveleges.Exception.Message"));
        } else if (e instanceof TemplateHasAttributeException) {
            message.append(LocalizationLookup
                    .getLocalizedString("ExceptionTranslator.CannotDelete.Exception.Message"));
        } else {
            // Fallback for any other exception. Its own message is used, or a localized
            // placeholder when that message is null. The exception is logged, and the
            // unknown-error text is then prefixed to the reason.
            String reason = e.getMessage();
            if (reason == null) {
                reason = LocalizationLookup
                        .getLocalizedString("ExceptionTranslator.UnexpectedException.Exception.Message");
            }
            ViewerLog.logError(reason, e);
            message.append(LocalizationLookup.getLocalizedString("ExceptionTranslator.UnkownError.Exception.Message")
                    + reason);
        }
        return message.toString();
    }
}
