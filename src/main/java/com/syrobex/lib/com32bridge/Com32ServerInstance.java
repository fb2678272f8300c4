package com.syrobex.lib.com32bridge;

import ezjcom.JComException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The process-wide connection to the 32-bit COM server host: keeps the server objects connected
 * through it, so that they can all be disconnected when the program exits.
 */
public final class Com32ServerInstance {
    private static final Logger LOG = Logger.getLogger(Com32ServerInstance.class.getName());
    private static final Set<AbstractCom32ServerObject> CONNECTED = new LinkedHashSet<>();

    private Com32ServerInstance() {
    }

    static synchronized void connected(AbstractCom32ServerObject object) {
        CONNECTED.add(object);
    }

    static synchronized void disconnected(AbstractCom32ServerObject object) {
        CONNECTED.remove(object);
    }

    /**
     * Disconnects every server object still connected.
     */
    public static void shutdownCom32Server() {
        List<AbstractCom32ServerObject> objects;
        synchronized (Com32ServerInstance.class) {
            objects = new ArrayList<>(CONNECTED);
        }
        for (AbstractCom32ServerObject object : objects) {
            try {
                object.disconnect();
            } catch (JComException e) {
                LOG.log(Level.WARNING, "Cannot disconnect COM server object " + object.getClassId(), e);
            }
        }
    }
}
