package testsupport.archive;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import standin.archive.ArchiveServer;

/**
 * The stand-in archive of a test: the shipped data of stubs/archive-data (the settings at its top:
 * users, control file, ...; the roaming-profile nodes of roaming/; and the DICOM dumps), without what the server writes while it runs,
 * copied into the test's folder, and the archive server on a free loopback port serving that folder.
 */
public final class ShippedArchive {

    private ShippedArchive() {
    }

    /** Copies the shipped settings into the folder, which a test may then edit. */
    public static void copySettings(Path data) throws IOException {
        Files.createDirectories(data);
        try (Stream<Path> files = Files.list(Paths.get("stubs/archive-data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    Files.copy(file, data.resolve(file.getFileName()));
                }
            }
        }
        Path roaming = Files.createDirectories(data.resolve("roaming"));
        try (Stream<Path> nodes = Files.list(Paths.get("stubs/archive-data/roaming"))) {
            for (Path node : (Iterable<Path>) nodes::iterator) {
                Files.copy(node, roaming.resolve(node.getFileName()));
            }
        }
    }

    /** Copies the shipped settings and DICOM dumps into the folder, which a test may then edit. */
    public static void copyAll(Path data) throws IOException {
        copySettings(data);
        Path dicom = Files.createDirectories(data.resolve("dicom"));
        try (Stream<Path> dumps = Files.list(Paths.get("stubs/archive-data/dicom"))) {
            for (Path dump : (Iterable<Path>) dumps::iterator) {
                if (dump.toString().endsWith(".dump")) {
                    Files.copy(dump, dicom.resolve(dump.getFileName()));
                }
            }
        }
    }

    /** Starts the archive server on the folder. */
    public static ArchiveServer start(Path data) throws IOException {
        ArchiveServer server = new ArchiveServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), data);
        server.start();
        return server;
    }
}
