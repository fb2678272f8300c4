/*
 * Resolves the patient of a frame's current study and publishes it to a shared patient context
 * through a CaradigmFacade. updateContext first joins the context if needed; if joining fails,
 * nothing else happens. It then reads the study's series header, either at once or from an
 * asynchronous load. The patient id from element 0x9a of that header is sorted into one of three
 * id kinds. An ICN-shaped id becomes a national-id entry. A ten-digit id ending in "-EDIPI"
 * becomes an EDI entry with the suffix removed. Any other non-blank id becomes a DFN entry whose
 * type names the series institution. An entry equal to the last one pushed is skipped unless
 * forced.
 */
package MelvaVo;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class PatientContextResolver {
    private static final String dfnPrefix = "patient.id.mrn.dfn_";
    private static final String nationalIdPrefix = "patient.id.mrn.nationalidnumber";
    /**
     * Full-string match, for example "1234567890V123456": digits, a capital V, then exactly six
     * digits.
     */
    private static final Pattern icnPattern = Pattern.compile("\\d+V\\d{6}");
    private static final String ediPrefix = "patient.id.mrn.edi_pn";
    private static final String ediSuffix = "-EDIPI";
    /**
     * Matches exactly ten digits followed by "-EDIPI", for example "1234567890-EDIPI".
     */
    private static final Pattern ediPattern = Pattern.compile("\\d{10}" + ediSuffix);

    private final CaradigmFacade context;

    /**
     * The entry pushed last, null until the first push; applyContext compares against it to skip
     * repeats.
     */
    private CaradigmContextEntry currentContext;

    public PatientContextResolver(CaradigmFacade context) {
        this.context = context;
    }

    public void updateContext(ViewerFrame frame, boolean force) {
        // Joining happens on demand, so the first update in a session also joins.
        if(!context.isInContext()) {
            printTrace("Joint Legacy Viewer: IV joining the context.");
            if(!context.joinContext()) {
                return;
            }
            printTrace("Joint Legacy Viewer: IV successfully joined the context.");
        }

        loadSeriesHeader(frame, force);
    }

    /**
     * With no current study this does nothing; a header that is already DICOM is applied at once,
     * otherwise the study's series are loaded later on the Swing event thread and applied from the
     * loader's callback.
     */
    private void loadSeriesHeader(ViewerFrame frame, boolean force) {
        final Study currentStudy = frame.getStudyInfo().getCurrentStudy();
        if(currentStudy == null) {
            return;
        }

        SeriesHeader header = currentStudy.getSeriesHeader();
        if (header instanceof DicomSeriesHeader) {
            applyHeader((DicomSeriesHeader) header, force);
            return;
        }

        final List<LoadedSeries> toLoad = currentStudy.getSeries();
        // The callback carries the same force flag, so a forced launch stays forced when the
        // header arrives later.
        SeriesHeaderLoader loader = new SeriesHeaderLoader(frame.getSession(),
                                                           seriesHeader -> applyHeader(seriesHeader, force));
        // The series list is copied before the deferred call, so changes to the study after this
        // point are not seen.
        SwingUtilities.invokeLater(() -> LoaderUtilities.loadStudies(ImmutableList.copyOf(toLoad), loader));
    }

    private void applyHeader(DicomSeriesHeader header, boolean force) {
        final Optional<CaradigmContextEntry> contextEntry = resolveContext(header);
        if(!contextEntry.isPresent()) {
            printWarning("Joint Legacy Viewer: neither DFN nor ICN was found. No change to the context will be done.");
            return;
        }

        applyContext(contextEntry.get(), force);
    }

    private Optional<CaradigmContextEntry> resolveContext(DicomSeriesHeader header) {
        // Without the element no entry can be built, and applyHeader logs a warning instead.
        if (!header.hasElement(0x00000009a)) {
            return Optional.empty();
        }

        Object ids = header.getElementValue(0x000000009a);
        // For a multi-valued element only the first value is used.
        String id = (String) (ids instanceof Object[] ? ((Object[]) ids)[0] : ids);
        if (StringCheck.isStringBlank(id)) {
            return Optional.empty();
        }
        // The ICN check runs first, and any id matching neither pattern is treated as a DFN.
        if (isIcn(id)) {
            return Optional.of(new CaradigmContextEntry(nationalIdPrefix, id));
        } else if(isEdipi(id)) {
            // Example: "1234567890-EDIPI" gives "1234567890".
            final String edipi = id.substring(0, id.indexOf(ediSuffix));
            return Optional.of(new CaradigmContextEntry(ediPrefix, edipi));
        } else {
            final String institutionName = header.getSeriesInstitutionName();
            // Example: institution "North" gives the type "patient.id.mrn.dfn_North"; a null
            // institution name gives the suffix "null" by string concatenation.
            final String dfnType = dfnPrefix + institutionName;
            return Optional.of(new CaradigmContextEntry(dfnType, id));
        }
    }

    private boolean isIcn(String possibleId) {
        return icnPattern.matcher(possibleId).matches();
    }

    private boolean isEdipi(String possibleId) {
        return ediPattern.matcher(possibleId).matches();
    }

    private void applyContext(CaradigmContextEntry entry, boolean force) {
        // Checked again because the header may arrive from an asynchronous load after the context
        // was left.
        if(!context.isInContext()) {
            printTrace("Joint Legacy Viewer: cannot set the context if IV is not in it.");
            return;
        }

        // A repeat of the last entry is skipped unless forced; a forced launch always re-sends it.
        if(entry.equals(currentContext) && !force) {
            return;
        }

        printTrace("Joint Legacy Viewer: setting the patient context");
        context.updateContext(Sets.newHashSet(entry));
        // Recorded only after the facade update returns, so a call that throws leaves the previous
        // entry in place.
        currentContext = entry;
        printTrace("Joint Legacy Viewer: successfully changed patient context");
    }
}
