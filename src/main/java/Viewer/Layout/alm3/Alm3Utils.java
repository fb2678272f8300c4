package Viewer.Layout.alm3;

import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.alm3.matchengine.MatchFunctionProvider;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

/**
 * Helpers of the view-attribute library matching: combining terms, the match functions, and
 * turning protocol steps between their stored form (library dataset types) and the form the
 * viewer hangs (mammography views as mammography view dataset types).
 */
public final class Alm3Utils {

    private Alm3Utils() {
    }

    /** The terms joined by AND; the term itself when there is one, empty when there is none. */
    public static Optional<Alm3MatchTerm> combineMatchTerms(List<Alm3MatchTerm> matchTerms) {
        if (matchTerms.isEmpty()) {
            return Optional.empty();
        }
        if (matchTerms.size() == 1) {
            return Optional.of(matchTerms.get(0));
        }
        Alm3CompositeTermBuilder builder = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND);
        matchTerms.forEach(builder::add);
        return Optional.of(builder.build());
    }

    /**
     * The functions function terms call for a dataset: {@value Alm3MgUtils#FUNCTION_MAMMOGRAPHY_VIEW}
     * (laterality, view, modifiers) tells whether it shows that mammography view.
     */
    public static MatchFunctionProvider createMatchFunctionProvider(DatasetInspector datasetInspector,
            Collection<DatasetInspector> datasetInspectorContext, Collection<Alm3MatchTerm> datasetMatchTerms) {
        return (functionName, arguments) -> Alm3MgUtils.FUNCTION_MAMMOGRAPHY_VIEW.equals(functionName)
                ? Optional.of(Alm3MgUtils.matchesView(datasetInspector, arguments))
                : Optional.empty();
    }

    /**
     * True when the view matches are those of a regular mammography view: modality MG and a
     * mammography view that is neither tomosynthesis nor generated from it.
     */
    public static boolean isRegularMG(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        Optional<LogicalModality> modality = Alm3DatasetTypeUtils.extractModality(new LinkedHashMap<>(viewMatches));
        if (!modality.equals(Optional.of(LogicalModality.MAMMOGRAPHY))) {
            return false;
        }
        Optional<MammographyView> view = Alm3MgUtils.extractView(viewMatches);
        return view.isPresent() && !view.get().getModifiers().contains(MammographyViewCode.BTO)
                && !view.get().getModifiers().contains(MammographyViewCode.GEN);
    }

    /**
     * The step with each regular mammography library view turned into a mammography view dataset
     * type, as the viewer hangs it. Other steps and views are kept as they are.
     */
    public static StepDefinition resolveStep(StepDefinition step) {
        return mapDatasetTypes(step, Alm3Utils::resolveDatasetType);
    }

    /**
     * The protocol in its stored form: each mammography view built from a library type goes back
     * to that library type. The repository id is kept.
     */
    public static SequenceProtocolDefinitionWrapper restoreViewDefinitions(SequenceProtocolDefinitionWrapper wrapper) {
        SequenceProtocolDefinition definition = wrapper.getProtocolDefinition();
        SequenceProtocolDefinition restored = new SequenceProtocolDefinition(definition.getUniqueId(),
                definition.getName(), definition.getModality(), restoreSteps(definition.getSteps()),
                restoreSteps(definition.getComparisonSteps()));
        return new SequenceProtocolDefinitionWrapper(restored, wrapper.getProtocolDefinitionId());
    }

    private static List<StepDefinition> restoreSteps(List<StepDefinition> steps) {
        return steps.stream()
                .map(step -> mapDatasetTypes(step, Alm3Utils::restoreDatasetType))
                .collect(Collectors.toList());
    }

    private static DatasetType resolveDatasetType(DatasetType datasetType) {
        if (datasetType instanceof Alm3DatasetType) {
            LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches = ((Alm3DatasetType) datasetType).getViewMatches();
            if (isRegularMG(viewMatches)) {
                return Alm3MgUtils.createMammographyViewDatasetType(viewMatches);
            }
        }
        return datasetType;
    }

    private static DatasetType restoreDatasetType(DatasetType datasetType) {
        if (datasetType instanceof MammographyViewDatasetType
                && ((MammographyViewDatasetType) datasetType).getAlm3DatasetType() != null) {
            return ((MammographyViewDatasetType) datasetType).getAlm3DatasetType();
        }
        return datasetType;
    }

    private static StepDefinition mapDatasetTypes(StepDefinition step, UnaryOperator<DatasetType> mapper) {
        if (!(step instanceof BasicStepDefinition)) {
            return step;
        }
        BasicStepDefinition basicStep = (BasicStepDefinition) step;
        List<MonitorLayout> monitorLayouts = basicStep.getMonitorLayouts().stream()
                .map(layout -> (MonitorLayout) new DefaultMonitorLayout(layout.getSeriesGrid(),
                        layout.getViewDescriptions().stream()
                                .map(view -> withDatasetType(view, mapper.apply(view.getDatasetType())))
                                .collect(Collectors.toList())))
                .collect(Collectors.toList());
        return new BasicStepDefinition(monitorLayouts, basicStep.getStepOptions());
    }

    private static ViewDescription withDatasetType(ViewDescription view, DatasetType datasetType) {
        if (datasetType == view.getDatasetType()) {
            return view;
        }
        return new DefaultViewDescription(view.getUniqueId(), view.isReadOnly(), datasetType,
                view.getChronologyTag(), view.getChronologyModality(), view.isRequired(), view.getImageGrid(),
                view.getPatientOrientation(), view.getViewWindowLevel(), view.getReformatData());
    }
}
