package com.syrobex.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.LicenseException;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The start-up's engine start asks the embedded browser library for an off-screen engine with
 * the program's licence key and a remote debugging port from 9222 up; the library stand-in refuses
 * every key, so the start ends in its licence refusal and no engine is kept.
 */
class JxBrowserEnginesTest {

    @Test
    void engineStartRunsToLicenceRefusal() throws Exception {
        BlockingQueue<LogRecord> records = new LinkedBlockingQueue<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger log = Logger.getLogger(com.teamdev.jxbrowser.logging.Logger.NAME);
        log.addHandler(handler);
        try {
            JxBrowser.initEnginesAsync();

            LogRecord refused = records.poll(10, TimeUnit.SECONDS);
            assertTrue(refused != null, "the engine start never reached the browser library");
            EngineOptions options = (EngineOptions) refused.getParameters()[0];
            assertEquals(RenderingMode.OFF_SCREEN, options.renderingMode());
            assertEquals(staticField("LICENSE_KEY"), options.licenseKey().orElse(null));
            assertTrue(options.remoteDebuggingPort().orElse(0) >= 9222, String.valueOf(options.remoteDebuggingPort()));
            assertTrue(refused.getThrown() instanceof LicenseException, String.valueOf(refused.getThrown()));
            assertTrue(refused.getThrown().getMessage().contains("not valid"), refused.getThrown().getMessage());

            // the refusal ends the task: the hardware-accelerated engine is not asked for, none is kept
            assertEquals(null, records.poll(500, TimeUnit.MILLISECONDS));
            assertEquals(null, staticField("ENGINE_OFF_SCREEN"));
            assertEquals(null, staticField("ENGINE_HARDWARE_ACCELERATED"));
        } finally {
            log.removeHandler(handler);
        }
    }

    private static Object staticField(String name) throws Exception {
        Field field = JxBrowser.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
