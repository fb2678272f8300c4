package MelvaVo;

/**
 * What a spine label marks: a vertebral body or the disc below it.
 */
public enum LabelType {
    VERTEBRA,
    DISC
}
