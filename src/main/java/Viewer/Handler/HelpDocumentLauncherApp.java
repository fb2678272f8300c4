package Viewer.Handler;

import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens a documentation file in the program the desktop uses for it (or in the desktop browser
 * command, when {@value WebLauncherDesktop#COMMAND_PROPERTY} names one), in a process of its own.
 * Arguments: the document id, the file name, the product version and the language. The file is
 * looked for in {@code help/<id>/<language>/<file>} under the working directory, in English when
 * the language has none. Exits with 0 when the document was handed over, 1 otherwise.
 */
public final class HelpDocumentLauncherApp {

    private HelpDocumentLauncherApp() {
    }

    public static void main(String[] args) {
        if (args.length < 4) {
            System.err.println("Usage: HelpDocumentLauncherApp <document id> <file> <version> <language>");
            System.exit(1);
        }
        File document = findDocument(new File(System.getProperty("user.dir")), args[0], args[1], args[3]);
        if (document == null) {
            System.err.println("Document " + args[0] + "/" + args[1] + " of version " + args[2] + " not found");
            System.exit(1);
        }
        try {
            if (!System.getProperty(WebLauncherDesktop.COMMAND_PROPERTY, "").trim().isEmpty()) {
                new WebLauncherDesktop().navigate(document.toURI().toURL());
            } else if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                System.err.println("The desktop cannot open " + document);
                System.exit(1);
            } else {
                Desktop.getDesktop().open(document);
            }
            System.out.println("Opened " + document);
            System.exit(0);
        } catch (IOException | RuntimeException e) {
            System.err.println("Unable to open " + document + ": " + e);
            System.exit(1);
        }
    }

    static File findDocument(File baseDir, String documentId, String fileName, String language) {
        File localized = new File(baseDir, "help" + File.separator + documentId + File.separator + language + File.separator + fileName);
        if (localized.isFile()) {
            return localized;
        }
        File english = new File(baseDir, "help" + File.separator + documentId + File.separator + "en" + File.separator + fileName);
        return english.isFile() ? english : null;
    }
}
