package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.viewer.dicomstorage.StorageLocations;

import java.io.File;

/**
 * Folders where the PET/CT fusion application leaves its secondary captures: one shared folder,
 * and one per user below it.
 */
final class FusionPaths {
    private static final String FOLDER = "ConvergentFusion";

    private FusionPaths() {
    }

    static File getDefaultPath() {
        return new File(StorageLocations.getHomeDirectory(), FOLDER);
    }

    static File getUserPath(XmlUser user) {
        String name = user == null || user.getUsername() == null ? "default" : user.getUsername();
        return new File(getDefaultPath(), name.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
