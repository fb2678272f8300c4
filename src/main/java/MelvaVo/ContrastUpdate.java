package MelvaVo;

/** A change of the contrast of the image shown, to be told to an integrated program. */
public class ContrastUpdate extends ContrastSettings {
    public ContrastUpdate(Double windowWidth, Double windowCenter) {
        super(windowWidth, windowCenter);
    }
}
