/*
 * Passes RIS messages through a single file. The channel's send makes sure the parent folder
 * exists, then overwrites the file with the message in UTF-8. Its receive reads the whole file
 * back, trimmed, or returns null when there is no file. Opening a reader and closing do nothing,
 * because each send and receive opens and closes its own stream.
 */
package com.syrobex.viewer.integration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A link to a RIS that reads its orders from a file: each message replaces the file's content.
 * A reply, when one is parsed, is read back from the same file.
 */
public class FileConnection extends IntegrationConnection {
    private final File file;

    public FileConnection(String name, PreferenceFeatureState preferences, RisMessageFactory messageFactory,
            RisReplyParser replyParser, File file) {
        super(name, preferences, messageFactory, replyParser);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    protected ConnectionChannel openChannel() {
        return new ConnectionChannel() {
            @Override
            public void open() throws IOException {
                File parent = file.getAbsoluteFile().getParentFile();
                // The absolute path gives a bare file name its working-folder parent. It is an
                // error only when the folder is still missing after mkdirs has tried to create it.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create the folder " + parent);
                }
            }

            @Override
            public void openReader() {
            }

            @Override
            public void close() {
            }

            @Override
            public void send(String message) throws IOException {
                open();
                // Passing false opens the file for truncation, so a reply or an earlier message
                // left in it is replaced rather than appended to.
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
                    writer.write(message);
                }
            }

            @Override
            public String receive() throws IOException {
                return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
            }
        };
    }
}
