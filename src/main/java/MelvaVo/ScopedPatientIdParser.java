/*
 * Parses text of the form "<id>^<scope>&<id>^<scope>" into scoped patient ids. Entries are split
 * on the ampersand, trimmed and empty ones skipped. Each entry is then split on the caret into id
 * and scope name. The marker "?" or any malformed entry yields the unknown list instead of a
 * partial result.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;

import java.util.List;
import java.util.stream.Collectors;

public class ScopedPatientIdParser
{
    /**
     * Immutable one-entry list returned for unknown or malformed input; callers get this same
     * instance each time.
     */
    public static final ImmutableList<ScopedPatientId> unknownPatientIds = ImmutableList.of(ScopedPatientId.UNKNOWN);

    private static final String idSeparator = "&";
    private static final String scopeSeparator = "^";
    private static final String unknownMarker = "?";

    public static List<ScopedPatientId> parsePatientIds(String patientIds)
    {
        // patientIds must not be null; an empty or all-separator string gives an empty list.
        if (patientIds.equals(unknownMarker))
        {
            return unknownPatientIds;
        }

        try
        {
            return Splitter.on(idSeparator).trimResults().omitEmptyStrings().splitToList(patientIds)
                    .stream()
                    .map(ScopedPatientIdParser::parsePatientId)
                    .collect(Collectors.toList());
        }
        catch (PatientIdFormatException e)
        {
            return unknownPatientIds;
        }
    }

    /**
     * "123^" fails for its blank scope; "123" or "1^2^3" fail in splitPatientId because they do
     * not split into exactly two parts.
     */
    private static ScopedPatientId parsePatientId(String scopeAndPatientId)
    {
        List<String> splitValues = splitPatientId(scopeAndPatientId);
        String scopeName = splitValues.get(1);

        if (StringCheck.isStringBlank(scopeName))
        {
            throw new PatientIdFormatException(scopeAndPatientId);
        }

        PatientIdScope scope = PatientIdScope.fromName(scopeName);
        String patientId = splitValues.get(0);
        return new ScopedPatientId(scope, patientId);
    }

    private static List<String> splitPatientId(String scopeAndPatientId)
    {
        List<String> splitValues = Splitter.on(scopeSeparator).splitToList(scopeAndPatientId);

        if (splitValues.size() != 2)
        {
            throw new PatientIdFormatException(scopeAndPatientId);
        }

        return splitValues;
    }
}
