package MelvaVo;

/** Marks a markup as a text label placed on an image. */
public interface LabelMarkupTool {
}
