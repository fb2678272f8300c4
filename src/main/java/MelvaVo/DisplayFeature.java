package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionHandlerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout commands of the viewing windows: the series and image layout choosers, the
 * per-monitor layout dialog and the numbered smart image and series layout presets.
 */
public class DisplayFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Display";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        ViewingFrame viewingFrame = (ViewingFrame) frame;
        CommandExtender extender = new CommandExtender(frame);
        extender.register(new ChangeLayoutHandler(viewingFrame), ProductInfo.SERIES_LAYOUT_COMMAND,
                ProductInfo.IMAGE_LAYOUT_COMMAND);
        extender.register(new PerMonitorLayoutDialogHandler(viewingFrame), ProductInfo.PER_MONITOR_SERIES_LAYOUT_COMMAND);
        extender.register(new SmartImageLayoutHandler(viewingFrame),
                SmartImageLayoutHandler.getPresetKeys().toArray(new String[0]));
        extender.register(new SmartSeriesLayoutHandler(viewingFrame),
                SmartSeriesLayoutHandler.getPresetKeys().toArray(new String[0]));
        return extender;
    }

    /**
     * A frame extender that registers handlers as the window's actions under their commands and
     * closes them when the window is disposed.
     */
    public static class CommandExtender extends FrameExtender {

        private final MainframeWindow frame;
        private final List<ActionHandlerBase> handlers = new ArrayList<>();

        public CommandExtender(MainframeWindow frame) {
            super(frame.getSession());
            this.frame = frame;
        }

        /**
         * Makes the handler carry out each of the commands in this window.
         */
        public void register(ActionHandlerBase handler, String... commands) {
            handlers.add(handler);
            for (String command : commands) {
                frame.createAction(command, handler);
            }
        }

        /**
         * Returns the extended window.
         */
        public MainframeWindow getFrame() {
            return frame;
        }

        @Override
        public void destroy() {
            handlers.forEach(ActionHandlerBase::close);
            handlers.clear();
        }
    }

    /**
     * A handler that runs the given code for its command.
     */
    static ActionHandlerBase handler(Runnable action) {
        return new ActionHandlerBase() {
            @Override
            public void executeAction(java.awt.event.ActionEvent event) {
                action.run();
            }
        };
    }
}
