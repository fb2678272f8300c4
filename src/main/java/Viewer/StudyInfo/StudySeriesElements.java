/*
 * Exposes a SeriesRow as element values looked up by element number, reading attributes from the
 * row and from its study. The patient name, the two date strings and the series number are parsed
 * once in the constructor. All other values are read from the row on each call.
 */
package Viewer.StudyInfo;

import MelvaVo.SeriesRow;

import StringUtilities.StringJoin;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

public class StudySeriesElements extends AbstractSeriesElements
{
    private SeriesRow record;
    private final Person patientName;
    private final String studyDate;
    private final String seriesDate;
    private final Integer seriesNumber;

    public StudySeriesElements(SeriesRow record)
    {
        this.record = record;
        // parsePersonName expects the form "Last, Given Middle" and converts it to caret-separated
        // parts.
        this.patientName = parsePersonName((String)record.getAttribute("PName"));
        this.studyDate = (String)record.getStudy().getAttribute("StuDate");
        this.seriesDate = (String)record.getAttribute("SerDate");
        // Converted once here, so getElementValue returns the same Integer object each time.
        this.seriesNumber = XmlSeriesHeaderUtils.convertStringToInteger((String)record.getAttribute("SerNum"));
    }

    @Override
    public Object getElementValue(int group, int element)
    {
        // Only the element number selects the value; group is not consulted. Any element not
        // listed falls through to null.
        switch (element)
        {
        case 0x0040:
            // Each date string carries two parts separated by whitespace. Its first word is
            // returned here, and the rest is returned by the 0x0046 and 0x0047 cases. For example,
            // "X Y Z" gives "X" here and "Y Z" there.
            return createDDate(getFirstWord(studyDate));
        case 0x0041:
            return createDDate(getFirstWord(seriesDate));
        case 0x0046:
            return getRestAfterFirstWord(studyDate);
        case 0x0047:
            return getRestAfterFirstWord(seriesDate);
        case 0x004d:
            return record.getStudy().getAttribute("AccNum");
        case 0x0051:
            return record.getAttribute("Mod");
        case 0x005f:
            return record.getStudy().getAttribute("StuDes");
        case 0x0061:
            return record.getAttribute("SerDes");
        case 0x0093:
            return patientName;
        case 0x0094:
            return record.getAttribute("PatID");
        case 0x01a9:
            return record.getStudy().getAttribute("StuInsUID");
        case 0x01aa:
            return record.getAttribute("SerInsUID");
        case 0x01ac:
            return seriesNumber;
        }

        return null;
    }

    public SeriesRow getSource()
    {
        return record;
    }

    /**
     * Splits at the first comma only. Example: "Last, Given  Middle" becomes "Last^Given^Middle",
     * because runs of whitespace collapse to one caret. Input with no comma, such as "Last",
     * becomes just "Last".
     */
    static Person parsePersonName(String name)
    {
        String[] split1 = name.split(",", 2);
        String lastName = split1[0].trim();
        if (split1.length < 2)
        {
            return new Person(lastName);
        }
        String[] split2 = split1[1].trim().split("\\s+");
        return new Person(lastName + "^" + StringJoin.arrayJoin(split2, "^"));
    }

    private static String getFirstWord(String str)
    {
        return str.split("\\s+", 2)[0];
    }

    /**
     * A single-word string has no rest, so the result is "" rather than null.
     */
    private String getRestAfterFirstWord(String str)
    {
        String[] split = str.split("\\s+", 2);
        if (split.length < 2)
        {
            return "";
        }
        return split[1];
    }

    @Override
    public int getNumberOfImages()
    {
        // The image count reported is the row's getImagePercent value.
        return record.getImagePercent();
    }

    @Override
    public SeriesType getSeriesType()
    {
        return resolveSeriesType(this, (String)record.getAttribute("SeriesType"));
    }
}
