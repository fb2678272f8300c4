package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.ViewerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The stages of a DICOMDIR export, to a folder or to a disc: waiting to start, (selecting a drive,)
 * exporting the series, (burning,) done. Signals and result events move it on; states nest, so a
 * state is also in its parents (exporting is part of loading the series data, everything of top).
 */
class StateMachine {
    private static final Map<String, String> PARENTS = new HashMap<>();

    static {
        PARENTS.put("waitingToStart", "top");
        PARENTS.put("selectDrive", "top");
        PARENTS.put("loadSeriesData", "top");
        PARENTS.put("exporting", "loadSeriesData");
        PARENTS.put("exportToFolder", "exporting");
        PARENTS.put("exportToBurnFolder", "exporting");
        PARENTS.put("burnToDisk", "top");
        PARENTS.put("cancellableBurn", "burnToDisk");
        PARENTS.put("uncancellableBurn", "burnToDisk");
        PARENTS.put("done", "top");
    }

    private final String name;
    private final boolean folderExport;
    private String state;
    private Object lastEvent;

    StateMachine(String name) {
        this.name = name;
        this.folderExport = name.contains("Folder");
    }

    void init() {
        enter("waitingToStart");
    }

    /** A result of the export: the export ends (folder) or the burn starts (disc). */
    void addEvent(Object event) {
        lastEvent = event;
        if (isInState("exporting")) {
            enter(folderExport ? "done" : "cancellableBurn");
        }
    }

    void addSignal(String signal) {
        switch (signal) {
            case "startExportSig":
                if (isInState("waitingToStart")) {
                    enter(folderExport ? "exportToFolder" : "selectDrive");
                }
                break;
            case "driveSelectedSig":
                if (isInState("selectDrive")) {
                    enter("exportToBurnFolder");
                }
                break;
            case "cannotCancelBurnSig":
                if (isInState("cancellableBurn")) {
                    enter("uncancellableBurn");
                }
                break;
            case "cancelSig":
                if (!isInState("uncancellableBurn") && !isInState("done")) {
                    enter("done");
                }
                break;
            case "finishedSig":
                enter("done");
                break;
            default:
                ViewerLog.info(name + ": signal " + signal + " ignored in state " + state);
        }
    }

    /** True in the state and in each state it is nested in. */
    boolean isInState(String stateName) {
        for (String current = state; current != null; current = PARENTS.get(current)) {
            if (current.equals(stateName)) {
                return true;
            }
        }
        return false;
    }

    String getState() {
        return state;
    }

    Object getLastEvent() {
        return lastEvent;
    }

    private void enter(String newState) {
        ViewerLog.info(name + ": " + state + " -> " + newState);
        state = newState;
    }
}
