package MelvaVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J107: the Joint Legacy Viewer launch opens its server's page in the feature's browser window;
 * on Linux the program gives it a browser that only records the page it was asked to open.
 */
class JointLegacyViewerFeatureTest {

    @Test
    void launchOpensTheServerPage() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        List<String> opened = new CopyOnWriteArrayList<>();
        Logger logger = Logger.getLogger(com.syrobex.lib.webbrowser.NoopWebLauncher.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                opened.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        handler.setLevel(Level.ALL);
        logger.setLevel(Level.FINE);
        logger.addHandler(handler);
        try {
            viewer.launch("LAUNCH-EXTERNAL-VIEWER-JointLegacyViewer");
            String expected = "No browser on this platform; not opening http://127.0.0.1:" + viewer.http().getPort();
            LaunchViewer.waitFor(15_000, () -> opened.stream().anyMatch(message -> message.startsWith(expected)),
                    "\"" + expected + "\"; got " + opened);
        } finally {
            logger.removeHandler(handler);
        }
    }
}
