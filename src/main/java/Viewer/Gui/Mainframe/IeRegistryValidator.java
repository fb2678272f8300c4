package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import com.syrobex.tools.lib.PlatformUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Checks, on Windows, that the browser emulation of Internet Explorer's embedded control is set for
 * the viewer's Java process, which the embedded web pages need; the result is logged.
 */
class IeRegistryValidator {

    static final String EMULATION_KEY =
            "HKCU\\Software\\Microsoft\\Internet Explorer\\Main\\FeatureControl\\FEATURE_BROWSER_EMULATION";
    private static final String[] PROCESS_NAMES = { "javaw.exe", "java.exe" };

    /** Runs the check; does nothing but log on other platforms. */
    void runCheck() {
        if (!PlatformUtilities.isWindows()) {
            ViewerLog.info("IeRegistryValidator: not on Windows, browser emulation check skipped");
            return;
        }
        for (String processName : PROCESS_NAMES) {
            String value = query(processName);
            if (value == null) {
                ViewerLog.warn("IeRegistryValidator: no browser emulation set for " + processName + " under " + EMULATION_KEY);
            } else {
                ViewerLog.info("IeRegistryValidator: browser emulation of " + processName + " is " + value);
            }
        }
    }

    /** The registry value of the process name, or null when it is not set. */
    private static String query(String processName) {
        try {
            Process process = new ProcessBuilder("reg", "query", EMULATION_KEY, "/v", processName).redirectErrorStream(true).start();
            String found = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (trimmed.startsWith(processName)) {
                        String[] fields = trimmed.split("\\s+");
                        found = fields[fields.length - 1];
                    }
                }
            }
            return process.waitFor() == 0 ? found : null;
        } catch (IOException e) {
            ViewerLog.warn("IeRegistryValidator: cannot read the registry: " + e.getMessage());
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
