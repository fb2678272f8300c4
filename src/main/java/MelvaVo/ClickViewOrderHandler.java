package MelvaVo;

import Viewer.Launch3rdParty.OrderHandlerBase;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.syrobex.worklist.integration.OrderId;

import java.util.Optional;

/**
 * Handling of a new study order when using a worklist.
 */
public class ClickViewOrderHandler extends OrderHandlerBase {

    private ZebraFeatureState feature;

    ClickViewOrderHandler(ZebraFeatureState feature) {
        this.feature = feature;
    }

    /**
     * The order is launched at once when a loaded series matches; else it is recorded as current,
     * and ZebraLauncher's study listener launches once a study with that accession arrives.
     */
    @Override
    protected void onOrderOpened(OrderId orderId) {
        if (!feature.isActive()) {
            return;
        }
        final String accessionNum = orderId.getAccessionNumber();
        final String mrn = orderId.getPatientId();
        // Only the first series whose study has the order's accession is used. The study
        // identifier comes from that series' study.
        final Optional<LoadedSeries> series = feature
                .getSession()
                .getStudyInfoRegistry()
                .getAllSeries()
                .stream()
                .filter(s -> s.getStudy().getAccessionNumber().equals(accessionNum))
                .findFirst();
        if (series.isPresent()) {
            Study study = series.get().getStudy();
            final String studyId = study.getStudyIdentifier();
            feature.getLauncher().launch(mrn, studyId, accessionNum);
        } else {
            feature.setCurrentOrder(orderId);
        }
    }

    @Override
    protected void onOrderClosed(OrderId order) {
        // When the feature is inactive, the current order is left untouched.
        if (!feature.isActive())
            return;
        feature.clearCurrentOrder();
    }
}
