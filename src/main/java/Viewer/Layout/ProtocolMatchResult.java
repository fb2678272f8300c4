package Viewer.Layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The protocols that fit a study, the best first.
 */
public class ProtocolMatchResult {
    private final List<Protocol> mProtocols;

    public ProtocolMatchResult(List<? extends Protocol> protocols) {
        mProtocols = Collections.unmodifiableList(new ArrayList<>(protocols));
    }

    public List<Protocol> getProtocols() {
        return mProtocols;
    }
}
