package com.syrobex.tools.lib.jwt;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadFactories;

/**
 * Keeps a JSON web token fresh: before the current token expires it fetches a new one from the
 * supplier and hands its text to the consumer, then plans the next refresh from the new token.
 * A failed fetch is retried after {@link #RETRY_DELAY_MILLIS}.
 */
public class JwtRefresher {

    /**
     * Fetches a new token.
     */
    @FunctionalInterface
    public interface JwtSupplier {
        DecodedJWT get() throws JWTSupplierException;
    }

    /** How long before the expiry the token is renewed. */
    static final long MARGIN_MILLIS = 60000L;
    /** The wait after a failed fetch. */
    static final long RETRY_DELAY_MILLIS = 30000L;

    private final String name;
    private final JwtSupplier supplier;
    private final Consumer<String> tokenConsumer;
    private final ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pending;
    private boolean paused;
    private boolean stopped;

    public JwtRefresher(String name, JwtSupplier supplier, Consumer<String> tokenConsumer) {
        this.name = name;
        this.supplier = supplier;
        this.tokenConsumer = tokenConsumer;
        this.scheduler = new ScheduledThreadPoolExecutor(1, ThreadFactories.createNamedThreadFactory(name));
    }

    /**
     * The milliseconds until the token should be renewed: its expiry less a margin (half the
     * remaining time for short-lived tokens), 0 if it has no expiry or cannot be read.
     */
    public static long getDelayForNextUpdate(String token) {
        if (token == null) {
            return 0L;
        }
        try {
            Date expiresAt = JWT.decode(token).getExpiresAt();
            if (expiresAt == null) {
                return 0L;
            }
            long remaining = expiresAt.getTime() - System.currentTimeMillis();
            if (remaining <= 0) {
                return 0L;
            }
            return remaining > 2 * MARGIN_MILLIS ? remaining - MARGIN_MILLIS : remaining / 2;
        } catch (JWTDecodeException e) {
            DebugUtilities.printWarning("Cannot read the expiry of the token: " + e.getMessage());
            return 0L;
        }
    }

    /** Plans the next refresh after the delay (replacing a planned one). */
    public synchronized void scheduleUpdate(long delayMillis) {
        if (stopped) {
            return;
        }
        if (pending != null) {
            pending.cancel(false);
        }
        pending = scheduler.schedule(this::refresh, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    /** Holds refreshing until {@link #resume()}. */
    public synchronized void pause() {
        paused = true;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    /** Refreshes at once if paused, then goes on as planned. */
    public synchronized void resume() {
        if (paused) {
            paused = false;
            scheduleUpdate(0L);
        }
    }

    /** Ends refreshing for good. */
    public synchronized void stop() {
        stopped = true;
        if (pending != null) {
            pending.cancel(false);
        }
        scheduler.shutdownNow();
    }

    private void refresh() {
        synchronized (this) {
            if (paused || stopped) {
                return;
            }
        }
        long next;
        try {
            DecodedJWT jwt = supplier.get();
            tokenConsumer.accept(jwt.getToken());
            next = getDelayForNextUpdate(jwt.getToken());
            if (next == 0L) {
                next = RETRY_DELAY_MILLIS;
            }
        } catch (JWTSupplierException | RuntimeException e) {
            DebugUtilities.printException(name + ": cannot refresh the token", e);
            next = RETRY_DELAY_MILLIS;
        }
        synchronized (this) {
            if (!paused) {
                scheduleUpdate(next);
            }
        }
    }
}
