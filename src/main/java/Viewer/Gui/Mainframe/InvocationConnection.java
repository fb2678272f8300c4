package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection from another start of the viewer. The caller sends, one per line,
 * "TOKEN &lt;n&gt;" (when the server uses a token), "USER &lt;name&gt;", an "ARG &lt;value&gt;"
 * line per command-line argument and "END"; the answer is "OK" or "REFUSED &lt;reason&gt;".
 */
class InvocationConnection {

    static final String TOKEN = "TOKEN ";
    static final String USER = "USER ";
    static final String ARG = "ARG ";
    static final String END = "END";
    static final String OK = "OK";
    static final String REFUSED = "REFUSED ";

    private final InvocationServer server;
    private final Socket socket;
    private boolean quiet;

    InvocationConnection(InvocationServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    /**
     * Reads the request and answers it. Returns the command to run, or null when the request is
     * refused.
     */
    InvocationCommand readCommand() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Integer token = null;
        String user = null;
        List<String> args = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null && !line.equals(END)) {
            if (line.startsWith(TOKEN)) {
                token = parseToken(line.substring(TOKEN.length()));
            } else if (line.startsWith(USER)) {
                user = line.substring(USER.length());
            } else if (line.startsWith(ARG)) {
                args.add(line.substring(ARG.length()));
            }
        }
        // The connection carries one request; it is closed once the request is answered.
        try {
            InvocationCommand command = toCommand(token, user, args);
            answer(writer, OK);
            return command;
        } catch (CommandLineException e) {
            quiet = true;
            ViewerLog.warn("MultipleInvocationsServer: request refused: " + e.getMessage());
            answer(writer, REFUSED + e.getMessage());
            return null;
        } finally {
            socket.close();
        }
    }

    private InvocationCommand toCommand(Integer token, String user, List<String> args) throws CommandLineException {
        if (server.getToken() != -1 && (token == null || token.intValue() != server.getToken())) {
            throw new CommandLineException("wrong token");
        }
        String ownUser = System.getProperty("user.name");
        if (user == null || !user.equals(ownUser)) {
            throw new CommandLineException("the viewer runs for another user");
        }
        if (args.isEmpty()) {
            // The activation is the whole request.
            quiet = true;
            return new ActivateCommand();
        }
        DefaultInitialisationParameters request = new CommandLineParser().parse(args.toArray(new String[0]));
        quiet = request.isQuiet();
        if (request.getRequestPath() != null) {
            return new NbssRequestCommand(this, request);
        }
        return new ApplicationRequestCommand(request);
    }

    private static Integer parseToken(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void answer(Writer writer, String answer) throws IOException {
        writer.write(answer + "\n");
        writer.flush();
    }

    /** Whether the running viewer should stay in the background after the request. */
    boolean isQuiet() {
        return quiet;
    }
}
