package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.dicomstorage.StorageLocations;

import testsupport.launch.LaunchViewer;

/**
 * With a CT dataset shown, the PET/CT fusion launch exports the data, writes its INI file
 * and runs bin/fusion.bat of the viewer's home (here a script handing on to stubs/launch/record.sh)
 * with it.
 */
class ConvergentFusionHandlerTest {

    @Test
    void fusionLaunchRunsTheBatchFileWithTheIniFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        Path bat = Files.createDirectories(StorageLocations.getHomeDirectory().toPath().resolve("bin")).resolve("fusion.bat");
        Files.write(bat, ("#!/bin/sh\nexec /usr/bin/env LAUNCH_RECORD=" + viewer.getRoot().resolve("launch-record.log") + " "
                + Paths.get("stubs/launch/record.sh").toAbsolutePath() + " \"$@\"\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(bat.toFile().setExecutable(true));
        ViewingFrame frame = viewer.frame();
        // The window's CT order is replaced by the MR order and then by the CT order again, as the
        // search pane's "load in current window" does: each replacement tells the handler what
        // the window showed until then.
        loadInCurrentWindow(viewer, frame, "A0901");
        loadInCurrentWindow(viewer, frame, "A1001");
        LaunchViewer.perform(frame, "LAUNCH-EXTERNAL-VIEWER-ConvergentFusion");
        String records = viewer.awaitRecord("cfusion.ini");
        String ini = records.replaceAll("(?s).*arg1: (\\S*cfusion\\.ini)\n.*", "$1");
        assertTrue(ini.contains("Convergent_PET-CT_") && ini.endsWith("cfusion.ini"), records);
        Path export = Paths.get(ini).resolveSibling("export");
        assertTrue(Files.isRegularFile(Paths.get(ini)) && Files.isDirectory(export), "INI file and export folder: " + ini);
        try (java.util.stream.Stream<Path> files = Files.walk(export)) {
            assertTrue(files.anyMatch(Files::isRegularFile), "the CT images exported to " + export);
        }
    }

    private static void loadInCurrentWindow(LaunchViewer viewer, ViewingFrame frame, String accession) throws Exception {
        LaunchViewer.onEventThread(() -> {
            viewer.getSession().getMainframeModel().setActiveFrame(frame);
            return LoaderUtilities.searchModels(LoaderUtilities.buildAccessionPatientMatch(accession, "P1001"),
                    ImmutableList.of(viewer.getSession().getDefaultDataSource()), new CallAdapter<ImmutableList<DataModel>>() {
                        @Override
                        public void handleSuccess(ImmutableList<DataModel> models) {
                            LoaderUtilities.createSessionListener(viewer.getSession()).load(models, LoadRequestType.LOAD_IN_CURRENT);
                        }
                    });
        });
        LaunchViewer.waitFor(60_000, () -> {
            try {
                return LaunchViewer.onEventThread(() -> accession.equals(frame.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber())
                        && frame.getSeriesTracker().getSeriesByStudy().size() > 0);
            } catch (Exception e) {
                return false;
            }
        }, "order " + accession + " shown in the window");
    }
}
