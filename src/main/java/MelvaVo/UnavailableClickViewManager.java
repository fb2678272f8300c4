package MelvaVo;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

import java.awt.Component;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the ClickView manager when ClickView cannot be used, carrying the AvailabilityStatus
 * that explains why. Showing and closing do nothing, no order or modality is ever presentable, and
 * the preferences are ClickViewConfig's shared empty instance.
 */
public class UnavailableClickViewManager implements ClickViewManager {

    private final AvailabilityStatus status;

    public UnavailableClickViewManager(AvailabilityStatus status) {
        // A null status fails here, so getStatus always has a reason to report.
        this.status = Objects.requireNonNull(status);
    }

    @Override
    public void show(String accessionNumber, String organizationCode, Component parentForDialog) {
    }

    @Override
    public void close(String accessionNumber) {
    }

    @Override
    public boolean isPresentable(String modality, String organizationCode) {
        return false;
    }

    @Override
    public boolean isPresentable(List<WorklistOrder> orders) {
        return false;
    }

    @Override
    public AvailabilityStatus getStatus() {
        return status;
    }

    @Override
    public ClickViewPreferences getPreferences() {
        return ClickViewConfig.empty;
    }
}
