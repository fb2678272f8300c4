package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.MeasurementTools.MarkupTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The markup tools of a display at one moment, for logging what a presentation state changes.
 */
public class MarkupState {
    private final List<MarkupTool> tools;

    public MarkupState(List<MarkupTool> tools) {
        this.tools = new ArrayList<MarkupTool>(tools);
    }

    public List<MarkupTool> getTools() {
        return tools;
    }

    /** The most recently added tool; a placeholder describing "no tool" when there is none. */
    public MarkupTool getActiveTool() {
        if (tools.isEmpty()) {
            return NoTool.INSTANCE;
        }
        return tools.get(tools.size() - 1);
    }

    public String getToolsDescription() {
        StringBuilder text = new StringBuilder(tools.size() + " markup tool(s)");
        for (MarkupTool tool : tools) {
            text.append("\n  ").append(tool.getDescription());
        }
        return text.toString();
    }

    private static final class NoTool extends MarkupTool {
        static final NoTool INSTANCE = new NoTool();

        @Override
        public String getDescription() {
            return "no active tool";
        }
    }
}
