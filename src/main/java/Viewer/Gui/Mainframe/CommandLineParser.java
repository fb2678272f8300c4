/*
 * Turns the viewer's argument array into a DefaultInitialisationParameters object, and prints
 * either the version line or the option table. parse walks the arguments once, lowercasing each
 * one and switching on it. Options that need a value read the next argument through value,
 * intValue, toServerUrl or toUrl, and each of these turns a missing or malformed value into a
 * CommandLineException. OPTIONS is used only by printUsage, so the help table and the switch in
 * parse must be kept in step by hand. parse only records flags such as print-version or print-help
 * and leaves the printing to the static methods.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ProductInfo;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parses the viewer's command line into the parameters of the start. Options start with '-' and
 * are matched without case; those with a value take it from the next argument.
 */
public class CommandLineParser {

    /**
     * Each row holds a name, a value placeholder and a description, and an empty placeholder marks
     * a flag. The short aliases -v, -h and -? that parse accepts have no row here, so help does
     * not show them.
     */
    private static final String[][] OPTIONS = {
        { "-version", "", "print the version and exit" },
        { "-help", "", "print this help and exit" },
        { "-debug", "", "turn on debug logging" },
        { "-directdraw", "", "use DirectDraw for the display" },
        { "-language", "<code>", "display language, e.g. en or fr" },
        { "-server", "<url>", "PACS server URL, e.g. https://pacs.example:8443" },
        { "-user", "<name>", "PACS user name" },
        { "-password", "<password>", "PACS password" },
        { "-sid", "<id>", "PACS session id to log in with (DUMMY reuses the open session)" },
        { "-sso", "", "the session id comes from single sign-on" },
        { "-option", "<name=value>", "launch option of the session (repeatable)" },
        { "-splitmonitor", "<index>", "show the monitor of that index as two halves (repeatable)" },
        { "-integrationport", "<port>", "port the viewer serves the third-party program on" },
        { "-integrationlocalport", "<port>", "port the third-party program listens on, on this machine" },
        { "-integrationicon", "<url>", "icon the third-party program shows for the viewer" },
        { "-integrationpartner", "<name>", "name of the third-party program" },
        { "-integrationviewer", "<name>", "name the third-party program knows the viewer by" },
        { "-request", "<path>", "order request to load" },
        { "-quiet", "", "leave a running viewer in the background" },
        { "-nofreezewatchdog", "", "do not watch for a frozen user interface" },
    };

    /** Parses the arguments. */
    public DefaultInitialisationParameters parse(String[] args) throws CommandLineException {
        // The parameters get the raw array before any parsing, and a null array returns these
        // defaults without error.
        DefaultInitialisationParameters parameters = new DefaultInitialisationParameters(args);
        if (args == null) {
            return parameters;
        }
        for (int i = 0; i < args.length; i++) {
            // Lowercasing makes "-DEBUG" match "-debug", while the unknown-option message below
            // quotes the argument as typed.
            String option = args[i].toLowerCase();
            switch (option) {
                case "-version":
                case "-v":
                    parameters.setPrintVersion(true);
                    break;
                case "-help":
                case "-h":
                case "-?":
                    parameters.setPrintHelp(true);
                    break;
                case "-debug":
                    parameters.setDebugMode(true);
                    break;
                case "-directdraw":
                    parameters.setDirectDrawEnabled(true);
                    break;
                case "-language":
                    // The pre-increment moves i onto the value so the loop does not read it again
                    // as an option. A value starting with '-' is taken as it stands, so "-user
                    // -debug" sets the user name to "-debug".
                    parameters.setLanguageOverride(value(args, ++i, option));
                    break;
                case "-server":
                    parameters.setServerAddress(toServerUrl(value(args, ++i, option)));
                    break;
                case "-user":
                    parameters.setUserName(value(args, ++i, option));
                    break;
                case "-password":
                    parameters.setPassword(value(args, ++i, option));
                    break;
                case "-sid":
                    parameters.setSessionId(value(args, ++i, option));
                    break;
                case "-sso":
                    parameters.setSingleSignOn(true);
                    break;
                case "-option": {
                    String pair = value(args, ++i, option);
                    // A result of -1 (no '=') or 0 (empty name) is rejected. Only the first '='
                    // splits, so "mode=a=b" gives name "mode" and value "a=b", and "mode=" gives
                    // an empty value.
                    int equals = pair.indexOf('=');
                    if (equals <= 0) {
                        throw new CommandLineException("Launch option must be name=value: " + pair);
                    }
                    parameters.putLaunchOption(pair.substring(0, equals), pair.substring(equals + 1));
                    break;
                }
                case "-splitmonitor":
                    // Each occurrence is passed on separately, which matches the repeatable entry
                    // for this option in OPTIONS.
                    parameters.addSplitMonitorIndex(intValue(args, ++i, option));
                    break;
                case "-integrationport":
                    parameters.setIntegrationPort(intValue(args, ++i, option));
                    break;
                case "-integrationlocalport":
                    parameters.setIntegrationPortOverride(intValue(args, ++i, option));
                    break;
                case "-integrationicon":
                    parameters.setIntegrationParameters(toUrl(value(args, ++i, option)));
                    break;
                case "-integrationpartner":
                    parameters.setIntegrationOptions(value(args, ++i, option));
                    break;
                case "-integrationviewer":
                    parameters.setThirdPartyProtocol(value(args, ++i, option));
                    break;
                case "-request":
                    parameters.setRequestPath(value(args, ++i, option));
                    break;
                case "-quiet":
                    parameters.setQuiet(true);
                    break;
                case "-nofreezewatchdog":
                    parameters.setUiFreezeWatchdogEnabled(false);
                    break;
                default:
                    // Any argument not matched above ends here, including a stray value after a
                    // flag, so "-debug true" fails on "true".
                    throw new CommandLineException("Unknown option: " + args[i]);
            }
        }
        return parameters;
    }

    private static String value(String[] args, int index, String option) throws CommandLineException {
        // Reached when a value option is the last argument, for example a lone "-server".
        if (index >= args.length) {
            throw new CommandLineException("Missing value for " + option);
        }
        return args[index];
    }

    private static int intValue(String[] args, int index, String option) throws CommandLineException {
        String value = value(args, index, option);
        try {
            // Surrounding spaces are trimmed, so " 8443 " parses as 8443. No range is checked, so
            // negative or too-large ports pass through.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new CommandLineException("Not a number for " + option + ": " + value);
        }
    }

    /** A server given without protocol is reached over HTTPS. */
    private static URL toServerUrl(String server) throws CommandLineException {
        return toUrl(server.contains("://") ? server : "https://" + server);
    }

    private static URL toUrl(String value) throws CommandLineException {
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            // The parser's cause is dropped, and only the rejected text reaches the message.
            throw new CommandLineException("Not a URL: " + value);
        }
    }

    /** Prints the product name and version. */
    public static void printVersion() {
        System.out.println(ProductInfo.getAppName() + " Version " + ProductInfo.getFullVersionWithPlatform() + " (PACS-5-4-1-P352)");
    }

    /** Prints the options. */
    public static void printUsage() {
        PrintStream out = System.out;
        out.println("Usage: " + ProductInfo.getAppName() + " [options]");
        for (String[] option : OPTIONS) {
            // Names are padded to 22 columns and placeholders to 14 so the descriptions line up,
            // and flags show a blank placeholder column.
            out.println(String.format("  %-22s %-14s %s", option[0], option[1], option[2]));
        }
    }
}
