/*
 * A search result row for one series, its fields held as attributes. It is built either from
 * bar-separated text, with decoded fields assigned to the given keys in order, or from a map whose
 * keys and value classes must match fieldTypes. Setters add display and loading state; those
 * taking a possibly null value remove the attribute instead, since the table rejects nulls. Rows
 * are equal exactly when their series instance UIDs are equal.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.StudyInfo.ReformatMode;

import com.google.common.collect.ImmutableMap;
import com.syrobex.patientsearch.lib.SeriesKey;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SeriesRow extends SearchRecordBase
{

    /**
     * Stored as the date when setDate gets null.
     */
    private final String emptyValue = "";

    /**
     * Allowed keys and value classes, checked only by the map constructor; attributes added by
     * setters, such as PriorityRank, fall outside it.
     */
    private static ImmutableMap<String, Class<?>> fieldTypes = CollectionUtilities.immutableMap("SerInsUID", String.class, "PName", String.class, "PatSex", String.class, "PatID", String.class, "SerDate", String.class,
            "Mod", String.class, "SerNum", String.class, "Image%", String.class, "SerDes", String.class, "Offline", String.class, "Status", SeriesStatus.class, "SeriesLocation", SeriesLocation.class, "SeriesType", String.class);
    /**
     * Where the row came from; when it is a SearchRecordBase, getStudy returns it.
     */
    private SeriesSource      source;

    public static SeriesRow create(String seriesInfoString, SeriesSource source)
    {
        return new SeriesRow(SeriesKey.SERIES_KEYS_UNVERSIONED, seriesInfoString, source);
    }

    public SeriesRow(List<String> keys, String seriesInfoString, SeriesSource source)
    {
        super();
        // StringTokenizer skips empty fields: with keys A, B, C, "x|y|z" fills all three, but
        // "x||z" counts two tokens and is rejected below.
        FieldTokenizer tokenizer = new FieldTokenizer(seriesInfoString, "|");

        if (keys.size() != tokenizer.countTokens())
        {
            throw new IllegalArgumentException("Invalid series string: " + tokenizer.countTokens() + " fields found, but expected " + keys.size());
        }

        for (String key : keys)
        {
            attributes.put(key, tokenizer.nextToken());
        }
        this.source = source;
    }

    public SeriesRow(Map seriesInfo, SeriesSource source)
    {
        super();
        // Fails with IllegalArgumentException on an unknown key or a value of the wrong class,
        // before anything is stored.
        checkTypes(seriesInfo, fieldTypes);
        attributes.putAll(seriesInfo);
        this.source = source;
    }

    public void setDate(Date date)
    {
        if (date != null)
        {
            // Stored as text in the seconds format, so parseDate can read it back.
            attributes.put("SerDate", SearchRecordBase.formatDate(date));
        }
        else
        {
            attributes.put("SerDate", emptyValue);
        }
    }

    public SeriesSource getSource()
    {
        return source;
    }

    /**
     * The study entry the series was found in, when the record was built from one; null otherwise.
     */
    public SearchRecordBase getStudy()
    {
        return source instanceof SearchRecordBase ? (SearchRecordBase) source : null;
    }

    /** Keeps the load priority of the series (lower loads first). */
    public void setPriorityRank(int priorityRank)
    {
        attributes.put("PriorityRank", Integer.valueOf(priorityRank));
    }

    /** Keeps the reformat mode of the series; null removes it. */
    public void setReformatMode(ReformatMode reformatMode)
    {
        if (reformatMode == null)
        {
            attributes.remove("ReformatMode");
        }
        else
        {
            attributes.put("ReformatMode", reformatMode);
        }
    }

    /** Keeps whether the row may be picked (a switched-off reformat may not). */
    public void setEnabled(boolean enabled)
    {
        attributes.put("Enabled", Boolean.valueOf(enabled));
    }

    public void setOffline(boolean offline)
    {
        // Stores a Boolean, while the map constructor requires Offline to be a String; isOffline
        // reads either.
        attributes.put("Offline", new Boolean(offline));
    }

    public void setSeriesLocation(SeriesLocation seriesLocation)
    {
        if (seriesLocation == null)
        {
            attributes.remove("SeriesLocation");
        }
        else
        {
            attributes.put("SeriesLocation", seriesLocation);
        }
    }

    public SeriesLocation getSeriesLocation()
    {
        return (SeriesLocation) attributes.get("SeriesLocation");
    }

    /**
     * True when no location has been set or it was removed by passing null.
     */
    public boolean isLocationMissing()
    {
        return getSeriesLocation() == null;
    }

    public void setStatus(SeriesStatus status)
    {
        attributes.put("Status", status);
    }

    /** Keeps the performer that initialises the series when it is opened; null removes it. */
    public void setInitialisationPerformer(LoadableSeries performer)
    {
        if (performer == null)
        {
            attributes.remove("InitialisationPerformer");
        }
        else
        {
            attributes.put("InitialisationPerformer", performer);
        }
    }

    /** The performer that initialises the series when it is opened, or null if none was set. */
    public LoadableSeries getInitialisationPerformer()
    {
        return (LoadableSeries) attributes.get("InitialisationPerformer");
    }

    @Override
    public String getKeyName()
    {
        return "SerInsUID";
    }

    public String getSeriesInstanceUid()
    {
        return (String) getAttribute("SerInsUID");
    }

    public String getPatientName()
    {
        return (String) getAttribute("PName");
    }

    public String getPatientId()
    {
        return (String) getAttribute("PatID");
    }

    public String getPatientSex()
    {
        return (String) getAttribute("PatSex");
    }

    public String getModality()
    {
        return (String) getAttribute("Mod");
    }

    public int getImagePercent()
    {
        // Throws NumberFormatException if the value is missing or not a whole number.
        return Integer.parseInt((String) getAttribute("Image%"));
    }

    public String getDescription()
    {
        return (String) getAttribute("SerDes");
    }

    public boolean isOffline()
    {
        // A Boolean stored by setOffline is used as is; a text value is read as "true" or "false".
        Object offline = getAttribute("Offline");
        return offline instanceof Boolean ? (Boolean) offline : Boolean.parseBoolean((String) offline);
    }

    public SeriesStatus getStatus()
    {
        // Null until a status is set or supplied.
        return (SeriesStatus) getAttribute("Status");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof SeriesRow))
        {
            return false;
        }
        // The series instance UID must be present on this row; a missing UID on the other row
        // makes them unequal.
        return getSeriesInstanceUid().equals(((SeriesRow) o).getSeriesInstanceUid());
    }

    @Override
    public int hashCode()
    {
        // Matches equals, so rows with the same UID collapse in hash-based sets.
        return getSeriesInstanceUid().hashCode();
    }

    @Override
    public String toString()
    {
        // A missing location prints as "null".
        return getDescription() + ": " + getSeriesInstanceUid() + ", location: " + getSeriesLocation();
    }

}
