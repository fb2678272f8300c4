/*
 * Builds the library's mammography view attribute and reads views back out of library view matches
 * and datasets, with parseView behind both. A view match yields its term through the attribute
 * match it references or inline, and findViewTerm searches that term for the first view function
 * call. extractView and createMammographyViewDatasetType use that search on dataset type matches,
 * while matchesView evaluates the same call against a dataset's inspected view. The map's
 * iteration order decides which match is first.
 */
package Viewer.Layout.alm3;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResult;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3FunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Mammography views in the view-attribute library: the "View" attribute, whose values call the
 * {@value #FUNCTION_MAMMOGRAPHY_VIEW} function with a laterality, a view code and modifiers, and
 * the turning of library dataset types into mammography view dataset types.
 */
public final class Alm3MgUtils {

    /**
     * The terms createViewAttribute builds, the name test in findViewTerm and the reason text of
     * matchesView all share this name, so renaming it changes all three.
     */
    public static final String FUNCTION_MAMMOGRAPHY_VIEW = "MammographyView";

    public static final Alm3ViewAttributeUId VIEW_ATTRIBUTE_ID = new Alm3ViewAttributeUId("mg.view");

    private static final List<MammographyViewCode> LIBRARY_VIEWS = ImmutableList.of(MammographyViewCode.CC,
            MammographyViewCode.MLO, MammographyViewCode.ML, MammographyViewCode.LM, MammographyViewCode.XCCL,
            MammographyViewCode.XCCM);

    private Alm3MgUtils() {
    }

    /** The "View" attribute: each side with each usual view, such as "L CC". */
    public static Alm3ViewAttribute createViewAttribute() {
        List<Alm3ViewAttributeMatch> matches = new ArrayList<>();
        // Left before right, each crossed with the six library views in list order, gives twelve
        // matches. Each is named by the laterality's DICOM value, a space and the view
        // abbreviation, and its term passes those same two strings, which parseView reads back as
        // a view with no modifiers.
        for (ImageLaterality laterality : ImmutableList.of(ImageLaterality.Left, ImageLaterality.Right)) {
            for (MammographyViewCode view : LIBRARY_VIEWS) {
                matches.add(new Alm3PredefinedViewAttributeMatch(
                        laterality.getDicomValue() + " " + view.getAbbreviation(),
                        new Alm3FunctionTerm(FUNCTION_MAMMOGRAPHY_VIEW,
                                ImmutableList.of(laterality.getDicomValue(), view.getAbbreviation())),
                        true));
            }
        }
        return new Alm3ViewAttribute(VIEW_ATTRIBUTE_ID, "View", matches, true, true);
    }

    /**
     * The mammography view dataset type of library view matches that name a mammography view; the
     * library type stays inside it and must match as well.
     *
     * @throws IllegalArgumentException when the matches name no mammography view
     */
    public static MammographyViewDatasetType createMammographyViewDatasetType(
            Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        // Fails before any copying when no view function term parses.
        MammographyView view = extractView(viewMatches)
                .orElseThrow(() -> new IllegalArgumentException("No mammography view in " + viewMatches));
        // Takes the attribute of the first entry whose term holds any view call, even one whose
        // arguments do not parse, so it need not be the entry extractView read the view from.
        Optional<Alm3ViewAttributeUId> viewTypeAttributeUId = viewMatches.entrySet().stream()
                .filter(entry -> findViewTerm(termOf(entry.getKey())).isPresent())
                .map(Map.Entry::getValue)
                .findFirst();
        // The copy keeps the caller's order and does not follow later changes to the caller's map.
        return new MammographyViewDatasetType(view,
                new Alm3DatasetType(new LinkedHashMap<>(viewMatches), viewTypeAttributeUId));
    }

    /** The mammography view the first view function term of the matches names. */
    public static Optional<MammographyView> extractView(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        // Entries without a view call, or whose arguments fail to parse, are passed over, so a
        // malformed call does not hide a valid later one.
        return viewMatches.keySet().stream()
                .map(match -> findViewTerm(termOf(match)))
                .filter(Optional::isPresent)
                .map(term -> parseView(term.get().getArguments()))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    /** Evaluates the view function: whether the dataset shows the view the arguments name. */
    static BooleanResult matchesView(DatasetInspector inspector, List<String> arguments) {
        Optional<MammographyView> expected = parseView(arguments);
        // Unreadable arguments give a false result with a reason rather than an exception.
        if (!expected.isPresent()) {
            return BooleanResult.of(false, "Not a mammography view: " + arguments);
        }
        MammographyView actual = InspectorFactory.getMammographyView(inspector);
        // For arguments L and CC, the reason reads "MammographyView[L, CC] <- " followed by the
        // inspected view.
        return BooleanResult.of(expected.get().equals(actual),
                FUNCTION_MAMMOGRAPHY_VIEW + arguments + " <- " + actual);
    }

    /** Laterality code, view abbreviation, then modifier abbreviations. */
    private static Optional<MammographyView> parseView(List<String> arguments) {
        // A lone laterality, or no arguments at all, names no view.
        if (arguments.size() < 2) {
            return Optional.empty();
        }
        ImageLaterality laterality = ImageLaterality.fromDicomValue(arguments.get(0));
        MammographyViewCode view = MammographyViewCode.fromAbbreviation(arguments.get(1));
        // The second argument must be a base view code, and a modifier there rejects the call.
        if (view == null || view.isModifier()) {
            return Optional.empty();
        }
        Set<MammographyViewCode> modifiers = EnumSet.noneOf(MammographyViewCode.class);
        // Every further argument must be a modifier. One unknown or base code rejects the whole
        // view instead of being dropped, and a repeated modifier counts once in the set.
        for (String argument : arguments.subList(2, arguments.size())) {
            MammographyViewCode modifier = MammographyViewCode.fromAbbreviation(argument);
            if (modifier == null || !modifier.isModifier()) {
                return Optional.empty();
            }
            modifiers.add(modifier);
        }
        return Optional.of(MammographyView.create(laterality, view, modifiers));
    }

    private static Optional<Alm3MatchTerm> termOf(Alm3ViewMatch match) {
        // Any other match kind yields no term, so it never counts as a view match.
        if (match instanceof Alm3DereferencedViewMatch) {
            return Optional.of(((Alm3DereferencedViewMatch) match).getViewAttributeMatch().getMatchTerm());
        }
        if (match instanceof Alm3InlineViewMatch) {
            return Optional.of(((Alm3InlineViewMatch) match).getMatchTerm());
        }
        return Optional.empty();
    }

    /**
     * Searches depth first and returns the first hit in child order, descending only into
     * composite terms.
     */
    private static Optional<Alm3FunctionTerm> findViewTerm(Optional<Alm3MatchTerm> term) {
        if (!term.isPresent()) {
            return Optional.empty();
        }
        if (term.get() instanceof Alm3FunctionTerm
                && FUNCTION_MAMMOGRAPHY_VIEW.equals(((Alm3FunctionTerm) term.get()).getFunctionName())) {
            return Optional.of((Alm3FunctionTerm) term.get());
        }
        if (term.get() instanceof Alm3CompositeTerm) {
            return ((Alm3CompositeTerm) term.get()).getMatchTerms().stream()
                    .map(child -> findViewTerm(Optional.of(child)))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst();
        }
        return Optional.empty();
    }
}
