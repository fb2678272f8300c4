/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data folder of the stand-in image-archive server, and the sessions it handed out.
 *
 * <p>Files read: {@code users.properties} (per user {@code <name>.password}, {@code .firstName},
 * {@code .lastName}, {@code .email}, {@code .privileges}, {@code .groups}, {@code .sites} ({@code *}
 * for all), {@code .acceptedTerms}, {@code .accountExpiry} and {@code .passwordExpiry} as
 * yyyy-MM-dd, {@code .locked}, {@code .sessionTimeout} in minutes), {@code control-file.txt} (the
 * control file sent to the viewer) and {@code version.properties} ({@code version}, {@code url}: the
 * viewer version offered for upgrade), {@code roaming/} (roaming-profile nodes shipped with the data:
 * the README user's profiles and the templates, read until the node is stored in {@code profiles/}).
 * Written: {@code profiles/} (roaming-profile nodes),
 * {@code uploads/} (log archives), {@code records/} (notifications, audit, killed sessions, study
 * access grants).
 */
public class ArchiveData {

    /** Why a login is refused; the names are those of the login service's failure types. */
    enum Refusal { INVALID_USERNAME_PASSWORD, ACCOUNT_EXPIRED, PASSWORD_EXPIRED, LOCKED_ACCOUNT, SID_ERROR }

    /** One session handed out at login. */
    static final class Session {
        final String id;
        final String username;
        final String clientId;
        final long created = System.currentTimeMillis();

        Session(String id, String username, String clientId) {
            this.id = id;
            this.username = username;
            this.clientId = clientId;
        }
    }

    /** A user of the users file. */
    final class UserRecord {
        final String name;

        UserRecord(String name) {
            this.name = name;
        }

        String get(String key) {
            String value = users.getProperty(name + "." + key);
            return value == null ? null : value.trim();
        }

        List<String> list(String key) {
            String value = get(key);
            List<String> result = new ArrayList<>();
            if (value != null) {
                for (String part : value.split(",")) {
                    if (!part.trim().isEmpty()) {
                        result.add(part.trim());
                    }
                }
            }
            return result;
        }

        /** Null when the user may see every site. */
        List<String> sites() {
            return "*".equals(get("sites")) ? null : list("sites");
        }

        Date date(String key) {
            String value = get(key);
            if (value == null || value.isEmpty()) {
                return null;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(value);
            } catch (ParseException e) {
                throw new IllegalStateException("Bad date for " + name + "." + key + ": " + value, e);
            }
        }

        int sessionTimeout() {
            String value = get("sessionTimeout");
            return value == null ? 0 : Integer.parseInt(value);
        }
    }

    private final Path folder;
    private final Properties users = new Properties();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ArchiveData(Path folder) throws IOException {
        this.folder = folder;
        try (Reader in = Files.newBufferedReader(folder.resolve("users.properties"), StandardCharsets.UTF_8)) {
            users.load(in);
        }
    }

    Path folder() {
        return folder;
    }

    UserRecord user(String username) {
        return username != null && users.getProperty(username + ".password") != null ? new UserRecord(username) : null;
    }

    /**
     * Checks a password login.
     *
     * @return null when the login is accepted, else why it is refused
     */
    Refusal check(String username, String password) {
        UserRecord user = user(username);
        if (user == null || password == null || !password.equals(user.get("password"))) {
            return Refusal.INVALID_USERNAME_PASSWORD;
        }
        return checkAccount(user);
    }

    /** Account state checks shared by password and session logins; null when all is well. */
    Refusal checkAccount(UserRecord user) {
        if (Boolean.parseBoolean(user.get("locked"))) {
            return Refusal.LOCKED_ACCOUNT;
        }
        Date now = new Date();
        Date accountExpiry = user.date("accountExpiry");
        if (accountExpiry != null && accountExpiry.before(now)) {
            return Refusal.ACCOUNT_EXPIRED;
        }
        Date passwordExpiry = user.date("passwordExpiry");
        if (passwordExpiry != null && passwordExpiry.before(now)) {
            return Refusal.PASSWORD_EXPIRED;
        }
        return null;
    }

    Session openSession(String username, String clientId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b & 0xff));
        }
        Session session = new Session(id.toString(), username, clientId);
        sessions.put(session.id, session);
        return session;
    }

    /** The session with this id, if it belongs to the user (any user when username is null). */
    Session session(String sessionId, String username) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || (username != null && !username.isEmpty() && !session.username.equals(username))) {
            return null;
        }
        return session;
    }

    boolean killSession(String sessionId) {
        return sessionId != null && sessions.remove(sessionId) != null;
    }

    String controlFile() throws IOException {
        return Files.readString(folder.resolve("control-file.txt"), StandardCharsets.UTF_8);
    }

    /** The site codes the control file lists (MelvaVo siteCodes): every site of this archive. */
    List<String> allSiteCodes() throws IOException {
        try {
            return ControlFile.parse(controlFile()).getStringList("MelvaVo", "siteCodes", ",");
        } catch (ControlFileException e) {
            throw new IOException("Bad control file: " + e.getMessage(), e);
        }
    }

    Properties versionFile() throws IOException {
        Properties version = new Properties();
        try (InputStream in = Files.newInputStream(folder.resolve("version.properties"))) {
            version.load(in);
        }
        return version;
    }

    // ---- roaming profiles ----

    private Path profileFile(String node) {
        return folder.resolve("profiles").resolve(URLEncoder.encode(node, StandardCharsets.UTF_8) + ".properties");
    }

    /** The stored node text, or null when the node was never stored. */
    byte[] loadProfile(String node) throws IOException {
        Path file = profileFile(node);
        if (!Files.exists(file)) {
            // a node never stored here may be shipped with the data
            file = folder.resolve("roaming").resolve(file.getFileName());
        }
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    void storeProfile(String node, byte[] properties) throws IOException {
        Path file = profileFile(node);
        Files.createDirectories(file.getParent());
        Files.write(file, properties);
    }

    // ---- uploads and records ----

    Path storeUpload(String kind, String name, byte[] content) throws IOException {
        Path dir = folder.resolve("uploads").resolve(kind);
        Files.createDirectories(dir);
        Path file = dir.resolve(name);
        Files.write(file, content);
        return file;
    }

    /** Appends one line of name=value fields to the record file of the given kind. */
    synchronized void record(String kind, Map<String, String> fields) throws IOException {
        Path dir = folder.resolve("records");
        Files.createDirectories(dir);
        StringBuilder line = new StringBuilder(String.format("%tFT%<tT", new Date()));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            line.append('\t').append(field.getKey()).append('=')
                    .append(String.valueOf(field.getValue()).replace('\n', ' ').replace('\t', ' '));
        }
        line.append('\n');
        Files.writeString(dir.resolve(kind + ".log"), line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    /** Compares dotted/dashed version texts by their numbers; e.g. 5-4-1-P352 before 5-4-2. */
    static int compareVersions(String a, String b) {
        List<Integer> left = numbers(a);
        List<Integer> right = numbers(b);
        for (int i = 0; i < Math.max(left.size(), right.size()); i++) {
            int l = i < left.size() ? left.get(i) : 0;
            int r = i < right.size() ? right.get(i) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static List<Integer> numbers(String version) {
        List<Integer> result = new ArrayList<>();
        // a build date in brackets is not part of the version
        String text = version.replaceAll("\\(.*\\)", "");
        for (String part : text.split("\\D+")) {
            if (!part.isEmpty()) {
                result.add(Integer.parseInt(part));
            }
        }
        return result;
    }
}
