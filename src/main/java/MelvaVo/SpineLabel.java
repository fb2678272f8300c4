package MelvaVo;

/** Marks a markup as a spine label (a vertebra name placed on an image). */
public interface SpineLabel {
}
