package MelvaVo;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Called after an async save with the saved template and its attributes, or with the failure.
 */
public interface TemplateSavedListener {

    void onSaved(TemplateSaveResult result);

    void onSaveFailed(ServiceException exception);
}
