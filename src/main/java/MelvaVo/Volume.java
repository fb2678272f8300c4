package MelvaVo;

/**
 * A volume measured with the volume tool, by its number; the tool panel marks the one being
 * drawn (current) and those shown highlighted.
 */
public class Volume {
    private final int number;
    private boolean current;
    private boolean highlighted;

    public Volume(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public String toString() {
        return "Volume " + number;
    }
}
