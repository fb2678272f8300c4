package Viewer.TeachingFile;

import Viewer.Feature.BaseFeature;

/**
 * Editing teaching files: creating cases and adding series to them. It comes with the teaching
 * files feature it extends.
 */
public class EditTeachingFilesFeature extends BaseFeature {

    private final TeachingFilesFeature teachingFilesFeature;

    public EditTeachingFilesFeature(TeachingFilesFeature teachingFilesFeature) {
        this.teachingFilesFeature = teachingFilesFeature;
    }

    @Override
    public String getName() {
        return "Edit Teaching Files Feature";
    }

    @Override
    public String getUIName() {
        return Messages.getString("EditTeachingFilesFeature.UI.Name");
    }

    /** The teaching files feature this one extends. */
    public TeachingFilesFeature getTeachingFilesFeature() {
        return teachingFilesFeature;
    }
}
