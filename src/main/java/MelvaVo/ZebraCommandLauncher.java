/*
 * Starts the Zebra Imaging Analytics program for a study on a pooled background thread. The
 * argument list is the feature state's command line, split with double-quote handling, followed by
 * patient id, study id and accession number in that order. The started process is handed to the
 * feature state under its study id.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.util.List;

public class ZebraCommandLauncher {

    private static final String programName = "Zebra Imaging Analytics";

    final ZebraFeatureState featureState;

    public ZebraCommandLauncher(ZebraFeatureState featureState) {
        this.featureState = featureState;
    }

    public void launch(String patientId, String studyId, String accessionNumber) {
        Runnable runnable = createRunnable(patientId, studyId, accessionNumber);
        // launch returns at once, and the command line is read and the process started later on
        // the pool thread.
        ThreadCache.getUnderlyingThreadCache().execute(runnable);
    }

    public String getName() {
        return programName;
    }

    private Runnable createRunnable(final String patientId, final String studyId, final String accessionNumber) {
        return new Runnable() {
            public void run() {
                String[] arguments = buildArguments(patientId, studyId, accessionNumber);
                CommandLauncher launcher = new CommandLauncher.Builder(getName()).addCommandParameters(arguments).build();
                try {
                    Process process = launcher.launch();
                    // The process is tracked under the study id, the same identifier that
                    // ZebraLauncher passes to isStudyOpen.
                    featureState.trackProcess(studyId, process);
                } catch (IOException e) {
                    // A failed start is only traced, so nothing is tracked and the caller is not
                    // told.
                    DebugManager.getDefault().printTrace(e.getMessage());
                }
            }
        };
    }

    final String[] buildArguments(String patientId, String studyId, String accessionNumber) {
        List<String> arguments = new SplitQuoted('"').split(featureState.getCommandLine());
        arguments.add(patientId);
        arguments.add(studyId);
        arguments.add(accessionNumber); // Accession Number
        return arguments.toArray(new String[arguments.size()]);
    }
}
