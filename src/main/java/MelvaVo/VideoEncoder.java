package MelvaVo;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes the frame files of a recording into a video with an external encoder program. The
 * command is given as a command line; "{pattern}" and "{output}" in it stand for the frame file
 * pattern (e.g. sc%04d.jpg) and the video file. The actor is told when encoding starts and ends,
 * and the end is also published on the event bus.
 */
public class VideoEncoder {
    static final String OUTPUT_NAME = "recording.avi";

    private final EventBus eventBus;
    private final String command;
    private Process process;

    public VideoEncoder(EventBus eventBus, String command) {
        this.eventBus = eventBus;
        this.command = command;
    }

    /** Starts the encoder in the directory; the actor hears of its start and end. */
    public void encode(ActorRef actor, String directory, String framePattern) {
        List<String> arguments = new ArrayList<>();
        for (String part : command.trim().split("\\s+")) {
            arguments.add(part.replace("{pattern}", framePattern).replace("{output}", OUTPUT_NAME));
        }
        try {
            Process started = new ProcessBuilder(arguments).directory(new File(directory)).redirectErrorStream(true)
                    .redirectOutput(new File(directory, "encoder.log")).start();
            synchronized (this) {
                process = started;
            }
            actor.tell(new EncodingStartedEvent(directory));
            Thread waiter = new Thread(() -> finished(actor, directory, started), "Video encoder");
            waiter.setDaemon(true);
            waiter.start();
        } catch (IOException e) {
            System.err.println("Cannot start the video encoder: " + e.getMessage());
            actor.tell(new EncodingStartedEvent(directory));
            EncodingFinishedEvent failed = new EncodingFinishedEvent(-1, directory);
            actor.tell(failed);
            eventBus.publish(failed);
        }
    }

    private void finished(ActorRef actor, String directory, Process started) {
        int exitCode;
        try {
            exitCode = started.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        EncodingFinishedEvent event = new EncodingFinishedEvent(exitCode, directory);
        actor.tell(event);
        eventBus.publish(event);
    }

    /** Stops the encoder if it still runs; true when there was one to stop. */
    public synchronized boolean destroyProcess() {
        if (process != null && process.isAlive()) {
            process.destroy();
            return true;
        }
        return false;
    }
}
