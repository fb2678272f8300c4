package FileUtilities;

import java.io.File;

/**
 * Builds file names.
 */
public final class FileNaming {

    private FileNaming() {
    }

    /**
     * The file's name with the text inserted before its extension: {@code report.pdf} and
     * {@code _1} give {@code report_1.pdf}; a name without extension gets the text at its end.
     */
    public static String insertStringBetweenNameAndExtension(File file, String text) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return name + text;
        }
        return name.substring(0, dot) + text + name.substring(dot);
    }
}
