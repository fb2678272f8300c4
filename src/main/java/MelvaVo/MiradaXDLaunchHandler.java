/*
 * Builds the command line that starts MiradaXD. It splits the configured argument string with
 * double quotes as the quote character. It then retrieves the launcher's studies through the
 * supported-study filter into the launcher's directory and appends the canonical path of each
 * resulting file. Finally it reports a localized status naming the application.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyInvocation;

import com.syrobex.viewer.integration.IntegrationLocalization;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

class MiradaXDLaunchHandler extends ThirdPartyInvocation {
   final MiradaXDLauncher launcher;

   MiradaXDLaunchHandler(MiradaXDLauncher _launcher, ViewingFrame frame) {
      super(frame);
      this.launcher = _launcher;
   }

   @Override
   protected String[] buildCommandLine() throws IOException {
      SplitQuoted splitter = new SplitQuoted('\"');
      // Retrieval happens while the command line is being built, and any IOException propagates to
      // the caller.
      Set files = StudyRetriever.retrieveStudies(this.launcher.getStudies(), MiradaXDLauncher.SUPPORTED_STUDY_FILTER, this.launcher.getRetriever(), this.launcher.getDirectory());
      List command = splitter.split(this.launcher.getLaunchConfig().getArguments());

      // Each file path becomes one array element after the configured arguments, so a path
      // containing spaces stays a single argument.
      for(File file : (Set<File>)files) {
         command.add(file.getCanonicalPath());
      }

      String statusMessage = MessageFormat.format(IntegrationLocalization.getString("MiradaXDHandler.LaunchingApplication.Status.Message"), new Object[]{this.getTitle()});
      this.reportStatus(statusMessage);
      return (String[])command.toArray(new String[command.size()]);
   }

   @Override
   protected String getTitle() {
      return this.launcher.getDisplayName();
   }
}
