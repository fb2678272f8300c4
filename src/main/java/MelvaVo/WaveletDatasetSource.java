package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.datasource.SeriesLocationListener;
import com.syrobex.viewer.dicomsearch.SourceType;

public class WaveletDatasetSource extends SeriesLocation
{

    private final String hostName;

    public WaveletDatasetSource(String description, String hostName, SeriesLocationListener locationListener)
    {
        // Uses transcode mode 0.
        this(description, hostName, locationListener, 0);
    }

    public WaveletDatasetSource(String description, String hostName, SeriesLocationListener locationListener, int transcodeMode)
    {
        // The host name is checked only after the super constructor has run. An empty host name
        // therefore fails after that constructor's work is done.
        super(description, locationListener, transcodeMode);
        this.hostName = hostName;
        if (StringCheck.isStringEmpty(hostName))
        {
            throw new IllegalArgumentException("Host name must not be empty");
        }
    }

    public String getHostName()
    {
        return hostName;
    }

    /** The image server the series is on: its host name. */
    public String getServerId()
    {
        return hostName;
    }

    /** What the image server knows the series by: its dataset name. */
    public String getLocation()
    {
        return getDatasetName();
    }

    /** A series on an image server is a PACS location. */
    @Override
    public SourceType getSourceType()
    {
        return SourceType.PACS;
    }

    @Override
    public String toString()
    {
        return "PacsSeriesLocation for " + getDescription() + ": " + hostName;
    }

}
