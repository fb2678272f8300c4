/*
 * Builds and starts a detached "java -jar" command that tells an external Java application to open
 * or close a study. launchToOpen takes the UID from the frame's current study and passes the user
 * name when it is not null; launchToClose takes the UID as given and never passes a user. Both
 * paths first get %NAME% environment expansion and then quote-aware splitting. The returned
 * invocation runs the command and then calls the after-launch callback with the frame and the UID.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyInvocation;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartyLaunchHelper {

    public static InvocationHost launchToOpen(ViewingFrame aFrame, String aJavaPath, String aJarPath, String aUserName,
            BiConsumer<ViewingFrame, String> aAfterLaunch) {

        String studyInstanceUid = aFrame.getStudyInfo().getCurrentStudy().getStudyUid();

        // ofNullable means a null user name simply leaves out the --user pair.
        String[] commandLine = buildCommandLine(aJavaPath, aJarPath, "--open", studyInstanceUid, Optional.ofNullable(aUserName));

        return createLaunchTask(aFrame, commandLine, studyInstanceUid, aAfterLaunch);
    }

    public static InvocationHost launchToClose(ViewingFrame aFrame, String aJavaPath, String aJarPath, String aStudyInstanceUid,
            BiConsumer<ViewingFrame, String> aAfterLaunch) {

        String[] commandLine = buildCommandLine(aJavaPath, aJarPath, "--close", aStudyInstanceUid, Optional.empty());

        return createLaunchTask(aFrame, commandLine, aStudyInstanceUid, aAfterLaunch);
    }

    private static String[] buildCommandLine(String aJavaPath, String aJarPath, String aOpenOrClose, String aStudyInstanceUid,
            Optional<String> aUserName) {

        List<String> commandLine = Lists.newArrayList();

        SplitQuoted split = new SplitQuoted('"');

        // With java path "java" and jar path "%TOOLS%\app.jar", where TOOLS=C:\t, the open command
        // becomes java, -jar, C:\t\app.jar, --open, --studyUID, the UID, then --user and the name
        // if one is present.
        commandLine.addAll(split.split(expandEnvironmentVariables(aJavaPath)));

        commandLine.add("-jar");
        commandLine.addAll(split.split(expandEnvironmentVariables(aJarPath)));

        commandLine.add(aOpenOrClose);

        commandLine.add("--studyUID");
        commandLine.add(aStudyInstanceUid);

        if (aUserName.isPresent()) {
            commandLine.add("--user");
            commandLine.add(aUserName.get());
        }

        return commandLine.toArray(new String[] {});
    }

    /**
     * Replaces each %NAME% whose environment variable is set; an unset one such as %MISSING% stays
     * as literal text. Matching runs on the original text, so a %X% that appears inside an
     * expanded value is not expanded again.
     */
    private static String expandEnvironmentVariables(String aText) {
        String text = aText;

        Pattern p = Pattern.compile("\\%\\w+\\%");
        Matcher m = p.matcher(aText);
        while (m.find()) {
            String part = m.group();
            String envVar = System.getenv(part.substring(1, part.length() - 1));

            if (envVar == null) {
                continue;
            }

            // replace swaps every occurrence at once, so a repeated match of the same token is
            // then a no-op.
            text = text.replace(part, envVar);
        }

        return text;
    }

    private static InvocationHost createLaunchTask(ViewingFrame aFrame, String[] aCommandLine, String aStudyInstanceUid,
            BiConsumer<ViewingFrame, String> aAfterLaunch) {

        return new ThirdPartyInvocation(aFrame) {

            @Override
            protected String[] getArguments() throws IOException {
                // The command is fixed when the invocation is created; a later change to the
                // environment does not affect it.
                return aCommandLine;
            }

            @Override
            protected boolean isDetached() {
                return true;
            }

            @Override
            protected String getTitle() {
                return "Merge CADstream";
            }

            @Override
            public void run() throws IOException {
                // The callback runs only if super.run() returns normally; an IOException skips it
                // and goes on to the caller.
                super.run();

                aAfterLaunch.accept(aFrame, aStudyInstanceUid);
            }
        };
    }

}
