package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureInitializationException;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;

/**
 * Aliased study groups, enabled with the worklist feature when the PACS supports them. The
 * worklist feature gives the PACS data source its aliased study group provider when Order Linking
 * Service 2 is available; without that provider this feature is dropped.
 */
public class AliasStudiesFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Alias Studies";
    }

    @Override
    public void onDataSourceInitFinalized(DataSource dataSource) throws FeatureInitializationException {
        if (!(dataSource instanceof IntelePacsDataSource)
                || ((IntelePacsDataSource) dataSource).getAliasedStudyGroupProvider() == null) {
            throw new FeatureInitializationException(
                    "Alias Studies feature disabled: Order Linking Service 2 is not available.");
        }
    }
}
