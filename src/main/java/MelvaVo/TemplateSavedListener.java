package MelvaVo;

/**
 * Called after an async save with the saved template and its attributes.
 */
public interface TemplateSavedListener {

    void onSaved(TemplateSaveResult result);
}
