package com.syrobex.lib.desktoputilities.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log file rotation: "Name.ext" is moved aside to "Name_yyyyMMdd_HHmmss.ext", stamped with the
 * given date, so that a new log can start under the plain name.
 */
public final class LogFileUtils {

    private LogFileUtils() {
    }

    /**
     * @return the rotated file
     * @throws FileNotFoundException when the log file does not exist
     */
    public static File rotateLog(Date date, File logFile) throws IOException {
        if (!logFile.isFile()) {
            throw new FileNotFoundException(logFile.getPath());
        }
        String name = logFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String extension = dot < 0 ? "" : name.substring(dot);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        File rotated = new File(logFile.getParentFile(), base + "_" + stamp + extension);
        Files.move(logFile.toPath(), rotated.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return rotated;
    }
}
