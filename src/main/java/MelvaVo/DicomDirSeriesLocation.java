/*
 * A series location backed by a list of files, copied once on construction and handed out only as
 * a read-only view.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.SeriesLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DicomDirSeriesLocation extends SeriesLocation
{

    private final List<File> files;

    public DicomDirSeriesLocation(String description, List<File> files) {
        super(description);
        // Copies the list so later changes to the caller's list do not reach this location.
        this.files = new ArrayList<>(files);
    }

    public List<File> getFiles()
    {
        return Collections.unmodifiableList(files);
    }

    @Override
    public String toString()
    {
        String string = "DicomDirSeriesLocation for " + getDescription() + ": ";
        
        if (files.size() < 1)
        {
            return string + "(no files)";
        }
        else
        {
            // With three files this reads "<first file> and 2 others".
            return string + files.get(0).toString() + " and " + (files.size() - 1) + " others";
        }
    }

}
