package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/** Loads the series that a search or a request found, in the way the request asks. */
public interface LoadCallback {
    void load(List<DataModel> models, LoadRequestType requestType);
}
