package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderListener;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.file.FileDropper;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Listens to {@link OrderListener} events and writes SecurView messages to
 * a file.
 */
public class SecurViewConnector extends OrderListener
{
    /** Used to write SecurView messages to file. */
    private static FileDropper dropper;

    /** Used for logging errors. */
    private final SecurViewErrorSink errorSink;

    /** Used to build SecurView messages. */
    final SecurViewMessageBuilder messageBuilder;

    /** StudyInstanceUID to send in the "open patient" message. */
    String studyUid;

    /** Set on login; also used as the directory of the dropped file. */
    private String userName;

    /** Set on login; also used as the name of the dropped file. */
    private String password;

    /**
     * Constructor.
     * @param messageBuilder Used for creating the SecurView messages.
     * @param errorSink Used for logging any errors.
     */
    SecurViewConnector(final SecurViewMessageBuilder messageBuilder,
        final SecurViewErrorSink errorSink)
    {
        this.messageBuilder = messageBuilder;
        this.userName = "";
        this.password = "";
        this.errorSink = errorSink;
    }

    /** {@inheritDoc} */
    @Override
    protected void openOrder(final OrderId id)
    {
        // Nothing is written until login has stored a non-blank user name and password, because
        // both are needed to locate the drop file.
        if (isCredentialsMissing()) {
            return;
        }

        // Orders without a patient ID stop here. acceptOrder also updates studyUid, so it must run
        // before the message below is built.
        if (!acceptOrder(id)) {
            return;
        }

        try {
            getDropper(userName, password).write(
                new FileDropper.ContentProvider()
            {
                @Override
                public byte[] getContent()
                    throws Exception
                {
                    // The study ID is sent empty. studyUid is the study instance UID of this
                    // order, as acceptOrder set it.
                    return messageBuilder.buildOpenPatientMessage(
                        id.getPatientId(),
                        id.getAccessionNumber(),
                        "", // no study ID
                        studyUid
                    ).getBytes();
                }
            });
        } catch (IOException ex) {
            errorSink.reportError(
                "SecurView open order failed: " + ex.getLocalizedMessage()
            );
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onOrderClosed(final OrderId id)
    {
        // nothing to do
    }

    /**
     * Prepare for login by saving credentials and writing the login message.
     * @param userName User name; also used as the directory of the dropped file.
     * @param password Password; also used as the name of the dropped file.
     */
    public void login(final String userName, final String password)
    {
        // The credentials are stored before the blank check, so a blank pair also disables later
        // openOrder and logout calls until login is called again.
        this.userName = userName;
        this.password = password;
        if (isCredentialsMissing()) {
            return;
        }

        try {
            getDropper(userName, password).write(
                new FileDropper.ContentProvider()
            {
                @Override
                public byte[] getContent()
                    throws Exception
                {
                    return messageBuilder.buildLoginMessage().getBytes();
                }
            });
        } catch (IOException ex) {
            errorSink.reportError(
                "SecurView login failed: " + ex.getLocalizedMessage()
            );
        }
    }

    /**
     * True when either the user name or the password is blank. Every write path returns early in
     * that case.
     */
    private boolean isCredentialsMissing()
    {
        return StringCheck.isStringBlank(userName)
            || StringCheck.isStringBlank(password);
    }

    /**
     * Log out of SecurView by writing the logout message.
     */
    public void logout()
    {
        if (isCredentialsMissing()) {
            return;
        }

        try {
            getDropper(userName, password).write(
                new FileDropper.ContentProvider()
            {
                @Override
                public byte[] getContent()
                    throws Exception
                {
                    return messageBuilder.buildLogoutMessage().getBytes();
                }
            });
        } catch (IOException ex) {
            // A logout failure goes only to the debug log, not to the error sink.
            DebugUtilities.printError(
                "SecurView logout failed: " + ex.getLocalizedMessage()
            );
        }
    }

    /**
     * Accessor for the order dropper of the directory and file name.
     * @param directory Directory where the SecurView message file is written.
     * @param fileName Name of the file into which the messages are written.
     * @return The shared {@link FileDropper} of that file.
     * @throws IOException If the directory doesn't exist.
     */
    private static synchronized FileDropper getDropper(
        final String directory, final String fileName
        )
        throws IOException
    {
        // The dropper is kept while the directory and file name stay the same; a call with others
        // gets a new one. The method is synchronized on the class, so concurrent calls for the
        // same file create only one dropper.
        if (dropper != null && dropper.getTarget().equals(new File(directory, fileName))) {
            return dropper;
        }

        dropper = new FileDropper(
            new File(directory),
            fileName,
            SecurViewFeature.DROP_TIMEOUT_MS,
            SecurViewFeature.FEATURE_NAME
        )
        {
            @Override
            protected void outputToFile(
                final FileDropper.ContentProvider provider,
                final FileOutputStream stream
            )
                throws IOException, Exception
            {
                // Autoflush is on and output is UTF-8. The provider's bytes are first decoded with
                // the platform default charset. The log gets the message without its password.
                final PrintStream printStream = new PrintStream(
                    stream, true, "UTF-8"
                );
                final String content = new String(provider.getContent());
                printStream.print(content);
                DebugUtilities.printTrace(
                    "Dropped file for SecurView: "
                        + new File(directory, fileName).getAbsolutePath()
                        + ": \n" + content.replaceAll(
                            "(?s)<PasswordXApp>.*?</PasswordXApp>", "<PasswordXApp/>")
                );
            }

            @Override
            protected void setupTargetDirectory(final File file)
                throws IOException
            {
                // Only a missing target is rejected. The directory is never created here, so the
                // write fails with an IOException instead.
                if (!file.exists()) {
                    throw new IOException(
                        "directory " + file.getAbsolutePath() + " is missing."
                    );
                }
            }
        };
        return dropper;
    }

    /**
     * Decide whether to accept this order.
     * @param id The order passed into {@link #openOrder(OrderId)}.
     * @return true If this order is to be opened.
     */
    private boolean acceptOrder(final OrderId id)
    {
        if (StringCheck.isStringBlank(id.getPatientId())) {
            DebugUtilities.printWarning(
                "SecurView cannot handle studies without patient ID."
            );
            return false;
        }
        // studyUid is refreshed for every accepted order, so no earlier order's value is kept.
        studyUid = id.getStudyInstanceUid();
        return true;
    }
}
