package MelvaVo;

import StringUtilities.SplitQuoted;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The command line that opens images in Voxar 3D: the configured program (quoted parts kept
 * whole), then {@code -uids} and a text file listing the SOP instance UIDs of the images, one a
 * line, so long series do not overflow the command line.
 */
final class VoxarArguments {

    private final String executable;

    private VoxarArguments(String executable) {
        this.executable = executable;
    }

    static VoxarArguments forExecutable(String executablePath) {
        return new VoxarArguments(executablePath);
    }

    /**
     * Writes the UID list and starts the program; it is not waited for.
     *
     * @throws IOException when no program is configured, the list cannot be written or the program
     *                     cannot start
     */
    void launch(List<?> sopInstanceUids) throws IOException {
        List<String> command = buildCommand(sopInstanceUids);
        DebugUtilities.printTrace("Voxar 3D: starting " + command);
        new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    List<String> buildCommand(List<?> sopInstanceUids) throws IOException {
        if (executable == null || executable.trim().isEmpty()) {
            throw new IOException("No Voxar 3D program is configured");
        }
        List<String> lines = new ArrayList<>();
        for (Object uid : sopInstanceUids) {
            lines.add(String.valueOf(uid));
        }
        File uidFile = File.createTempFile("voxar-uids", ".txt");
        uidFile.deleteOnExit();
        Files.write(uidFile.toPath(), lines, StandardCharsets.UTF_8);
        List<String> command = new ArrayList<>(new SplitQuoted('"').split(executable));
        command.add("-uids");
        command.add(uidFile.getAbsolutePath());
        return command;
    }
}
