package com.syrobex.viewer.dicomstorage;

import java.io.File;

/**
 * Fixed places of the local store's data.
 */
public final class DicomStoragePaths {
    private DicomStoragePaths() {
    }

    /** The folder dictation audio files are written to. */
    public static File getAudioDirectory() {
        return StorageDirectories.getInstance().getDirectory("audio");
    }
}
