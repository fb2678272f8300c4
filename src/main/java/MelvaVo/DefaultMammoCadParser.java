/*
 * Turns a DICOM structured report into a CadReport. The document is first read into a content tree
 * and parsed against the root template, and template accessors are then converted into model
 * objects through builders. parse fills the report-level fields, the detection results, the image
 * library entries and the impression recommendations. Each recommendation gathers its single-image
 * findings and composite features, and each finding dispatches on its coded type to a cluster,
 * density or individual-calcification builder, while shared helpers build rendering intents,
 * algorithm identification, geometry and operating points. Any exception raised while parsing is
 * wrapped in MammoCadParseException.
 */
package MelvaVo;

import DateUtilities.DicomDateUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionsPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadImageLibraryEntryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadOperatingPointsTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCalcificationClusterTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureBodyTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDensityTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDocumentRootTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadGeometryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadImpressionRecommendationBodyTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualCalcificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadOverallImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadSingleImageFindingTemplate;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mammocad.model.AlgorithmIdentification;
import com.syrobex.viewer.mammocad.model.BreastDensityBuilder;
import com.syrobex.viewer.mammocad.model.CadCompositeFeature;
import com.syrobex.viewer.mammocad.model.CadDetectionResultBuilder;
import com.syrobex.viewer.mammocad.model.CadDetectionResultBuilderResult;
import com.syrobex.viewer.mammocad.model.CadFinding;
import com.syrobex.viewer.mammocad.model.CadGeometry;
import com.syrobex.viewer.mammocad.model.CadGraphic;
import com.syrobex.viewer.mammocad.model.CadImageEntry;
import com.syrobex.viewer.mammocad.model.CadImpressionRecommendation;
import com.syrobex.viewer.mammocad.model.CadImpressionRecommendationBuilder;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.CadReportBuilder;
import com.syrobex.viewer.mammocad.model.CadSingleImageFinding;
import com.syrobex.viewer.mammocad.model.CalcificationClusterBuilder;
import com.syrobex.viewer.mammocad.model.CompositeFeatureBuilder;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationBuilder;
import com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding;
import com.syrobex.viewer.mammocad.model.OperatingPoints;
import com.syrobex.viewer.mammocad.model.RenderingIntent;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultMammoCadParser implements MammoCadParser {
	private static final Debug logger = DebugManager.getGlobalDefault();
	/**
	 * One shared instance is returned for every detection that has no operating-points item, so
	 * all such detections reference the same object with both values null.
	 */
	private static final OperatingPoints emptyOperatingPoints = new OperatingPoints(null, null);

	/**
	 * Convenience entry point that creates a fresh parser for each call; the class holds no
	 * instance state, so this is equivalent to reusing one parser.
	 */
	public static CadReport parseDocument(DicomObject document) throws MammoCadParseException {
		return new DefaultMammoCadParser().parse(document);
	}

	@Override
	public CadReport parse(DicomObject document) throws MammoCadParseException {
		// Everything inside the try, including unchecked exceptions from template lookups, is
		// rethrown as MammoCadParseException with the original exception as its cause.
		try {
			// Reading the content tree and matching it to the root template happen first; every
			// later step navigates this template instance rather than the raw DicomObject.
			SrTemplateInstance root = SrTemplateUtils.parse(MammoCadDocumentRootTemplate.MammoCadDocumentRoot,
					SrContentTreeReader.read(document));

			CadReportBuilder result = new CadReportBuilder();

			result.setSopInstanceUid(document.getS(63));
			// getContentDate returns null when the date cannot be read, so a report with no
			// content date is still produced rather than failing.
			result.setContentDate(getContentDate(document));
			result.setManufacturer(DeviceManufacturer.lookup(document.getS(84)));
			result.setDetectionResult(createDetectionResult(root));

			// The overall impression recommendation is looked up here and again for
			// addImpressionRecommendations; when no certainty is found, the builder's certainty is
			// simply left unset.
			Double certainty = getCertaintyOfImpression(
					MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getOverallImpressionRecommendation(root));
			if (certainty != null) {
				result.setCertaintyOfImpression(certainty);
			}

			addImageLibraryEntries(result, root);
			addImpressionRecommendations(result,
					MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getOverallImpressionRecommendation(root));

			return result.build();
		} catch (Exception e) {
			throw new MammoCadParseException(e);
		}
	}

	private static void addImageLibraryEntries(CadReportBuilder result, SrTemplateInstance root) {
		for (SrTemplateInstance entry : MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getImageLibraryEntries(root)) {
			result.addImageLibraryEntry(createImageLibraryEntry(entry));
		}
	}

	/**
	 * Passes the referenced image identifier and the row and column orientation values through as
	 * the template returns them.
	 */
	private static CadImageEntry createImageLibraryEntry(SrTemplateInstance entry) {
		return new CadImageEntry(CadImageLibraryEntryTemplate.CadImageLibraryEntry.getReferencedImageIdentifier(entry),
				CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationRow(entry),
				CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationColumn(entry));
	}

	private static void addImpressionRecommendations(CadReportBuilder result, SrTemplateInstance overallRecommendation) {
		for (SrTemplateInstance recommendation : MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation.getIndividualImpressionRecommendations(overallRecommendation)) {
			result.addImpressionRecommendation(createImpressionRecommendation(recommendation));
		}
	}

	/**
	 * Builds one recommendation: its rendering intent uses only the coded intent, with no
	 * operating point, and then findings of a recognised type and every composite feature are
	 * added.
	 */
	private static CadImpressionRecommendation createImpressionRecommendation(SrTemplateInstance recommendation) {
		CadImpressionRecommendationBuilder result = new CadImpressionRecommendationBuilder();
		result.setRenderingIntent(new RenderingIntent(
				MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getRenderingIntent(recommendation)));

		for (SrTemplateInstance finding : MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getSingleImageFindings(recommendation)) {
			CadSingleImageFinding singleImageFinding = createSingleImageFinding(finding);
			// Findings whose type is not cluster, density or individual calcification come back
			// null and are skipped.
			if (singleImageFinding != null) {
				result.addSingleImageFinding(singleImageFinding);
			}
		}

		for (SrTemplateInstance composite : MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation.getCompositeFeatures(recommendation)) {
			result.addCompositeFeature(createCompositeFeature(composite));
		}

		return result.build();
	}

	/**
	 * Uses the same dispatch as createSingleImageFinding, but the certainty comes from the caller
	 * instead of the finding's own certainty item; it is used when a composite feature supplies a
	 * certainty.
	 */
	private static CadSingleImageFinding createFindingWithCertainty(SrTemplateInstance finding, Double certaintyOfFeature) {
		CodeSequence type = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getSingleImageFinding(finding);

		// The comparison is by reference, so a branch matches only when the template returns the
		// very CodeSequences constant.
		if (type == CodeSequences.CalcificationCluster) {
			return createCalcificationCluster(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					certaintyOfFeature,
					finding);
		} else if (type == CodeSequences.BreastDensity) {
			return createBreastDensity(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					certaintyOfFeature,
					finding);
		} else if (type == CodeSequences.IndividualCalcification) {
			return createIndividualCalcification(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					certaintyOfFeature,
					finding);
		} else {
			// Unrecognised types yield null, and callers must check for it.
			return null;
		}
	}

	/**
	 * Builds a finding using its own certainty of finding; nested cluster members also pass
	 * through here, so they never take a composite feature's certainty even when their cluster
	 * does.
	 */
	private static CadSingleImageFinding createSingleImageFinding(SrTemplateInstance finding) {
		CodeSequence type = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getSingleImageFinding(finding);

		if (type == CodeSequences.CalcificationCluster) {
			return createCalcificationCluster(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCertaintyOfFinding(finding),
					finding);
		} else if (type == CodeSequences.BreastDensity) {
			return createBreastDensity(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCertaintyOfFinding(finding),
					finding);
		} else if (type == CodeSequences.IndividualCalcification) {
			return createIndividualCalcification(
					createRenderingIntent(finding),
					createAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getAlgorithmIdentification(finding)),
					createCadGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCadGeometry(finding)),
					MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCertaintyOfFinding(finding),
					finding);
		} else {
			return null;
		}
	}

	/**
	 * Sets the common fields first, then turns each nested single-image finding into a
	 * calcification in the order the template returns them, and adds the distribution only when a
	 * cluster item exists.
	 */
	private static CadSingleImageFinding createCalcificationCluster(RenderingIntent renderingIntent, AlgorithmIdentification algorithmIdentification, CadGeometry cadGeometry, Double certaintyOfFinding, SrTemplateInstance srTemplate) {
		CalcificationClusterBuilder result = new CalcificationClusterBuilder();

		result.setRenderingIntent(renderingIntent);
		result.setAlgorithmIdentification(algorithmIdentification);
		result.setCadGeometry(cadGeometry);
		result.setCertaintyOfFinding(certaintyOfFinding);

		for (SrTemplateInstance clusterFinding : MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getSingleImageFindings(srTemplate)) {
			// The nested result is cast to IndividualCalcificationFinding, so a nested finding of
			// another recognised type raises ClassCastException, which parse wraps.
			result.addCalcification((IndividualCalcificationFinding) createSingleImageFinding(clusterFinding));
		}

		SrTemplateInstance clusterInfo = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getCalcificationCluster(srTemplate);
		if (clusterInfo != null) {
			result.setCalcificationDistribution(
					MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster.getCalcificationDistribution(clusterInfo));
		}

		return result.build();
	}

	private static CadSingleImageFinding createIndividualCalcification(RenderingIntent renderingIntent, AlgorithmIdentification algorithmIdentification, CadGeometry cadGeometry, Double certaintyOfFinding, SrTemplateInstance srTemplate) {
		IndividualCalcificationBuilder result = new IndividualCalcificationBuilder();

		result.setRenderingIntent(renderingIntent);
		result.setAlgorithmIdentification(algorithmIdentification);
		result.setCadGeometry(cadGeometry);
		result.setCertaintyOfFinding(certaintyOfFinding);

		// When the individual-calcification item is missing, no calcification types are set on the
		// builder.
		SrTemplateInstance calcificationInfo = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getIndividualCalcification(srTemplate);
		if (calcificationInfo != null) {
			result.setCalcificationTypes(
					MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification.getCalcificationTypes(calcificationInfo));
		}

		return result.build();
	}

	private static CadSingleImageFinding createBreastDensity(RenderingIntent renderingIntent, AlgorithmIdentification algorithmIdentification, CadGeometry cadGeometry, Double certaintyOfFinding, SrTemplateInstance srTemplate) {
		BreastDensityBuilder result = new BreastDensityBuilder();

		result.setRenderingIntent(renderingIntent);
		result.setAlgorithmIdentification(algorithmIdentification);
		result.setCadGeometry(cadGeometry);
		result.setCertaintyOfFinding(certaintyOfFinding);

		// Shape and margins are both read from the density item, and both are left unset together
		// when that item is missing.
		SrTemplateInstance density = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getDensity(srTemplate);
		if (density != null) {
			result.setShape(MammoCadDensityTemplate.MammoCadDensity.getShape(density));
			result.setMargins(MammoCadDensityTemplate.MammoCadDensity.getMargins(density));
		}

		return result.build();
	}

	/**
	 * The operating point arrives as a Double and intValue truncates it toward zero, so 3.9
	 * becomes 3; without an operating point the single-argument RenderingIntent is used.
	 */
	private static RenderingIntent createRenderingIntent(SrTemplateInstance srTemplate) {
		CodeSequence intentValue = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getRenderingIntent(srTemplate);
		Double operatingPoint = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding.getOperatingPoint(srTemplate);

		return operatingPoint == null ?
				new RenderingIntent(intentValue) : new RenderingIntent(intentValue, operatingPoint.intValue());
	}

	/**
	 * A composite feature's rendering intent is built from the coded intent alone, without an
	 * operating point, unlike the intent of a single-image finding.
	 */
	private static CadCompositeFeature createCompositeFeature(SrTemplateInstance compositeFeature) {
		CompositeFeatureBuilder result = new CompositeFeatureBuilder();

		result.setCompositeFeatureType(
				MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getCompositeFeatureType(compositeFeature));
		result.setRenderingIntent(new RenderingIntent(
				MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getRenderingIntent(compositeFeature)));

		// The feature body supplies both the algorithm identification and the certainty that may
		// override the certainty of each contained finding.
		SrTemplateInstance compositeFeatureBody = MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getCompositeFeatureBody(compositeFeature);
		result.setAlgorithmIdentification(createAlgorithmIdentification(
				MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody.getAlgorithmIdentification(compositeFeatureBody)));

		Double certaintyOfFinding = MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody.getCertaintyOfFeature(compositeFeatureBody);

		// the feature's certainty, when present, overrides that of each finding
		for (SrTemplateInstance finding : MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature.getSingleImageFindings(compositeFeature)) {
			CadSingleImageFinding singleImageFinding;
			if (certaintyOfFinding != null) {
				singleImageFinding = createFindingWithCertainty(finding, certaintyOfFinding);
			} else {
				singleImageFinding = createSingleImageFinding(finding);
			}
			// As in createImpressionRecommendation, finding types that are not recognised are
			// dropped.
			if (singleImageFinding != null) {
				result.addSingleImageFinding(singleImageFinding);
			}
		}

		return result.build();
	}

	/**
	 * The status is always set; successful and failed detections are added only when the
	 * detections-performed item exists, so when it is missing the result holds no detections of
	 * either kind.
	 */
	private static CadDetectionResultBuilderResult createDetectionResult(SrTemplateInstance srTemplate) {
		CadDetectionResultBuilder result = new CadDetectionResultBuilder();

		result.setDetectionResultStatus(MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getDetectionResultStatus(srTemplate));

		SrTemplateInstance detectionsTemplate = MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getDetectionsPerformed(srTemplate);
		if (detectionsTemplate != null) {
			for (SrTemplateInstance detection : CadDetectionsPerformedTemplate.CadDetectionsPerformed.getSuccessfulDetections(detectionsTemplate)) {
				result.addSuccessfulDetection(createDetection(detection));
			}

			for (SrTemplateInstance detection : CadDetectionsPerformedTemplate.CadDetectionsPerformed.getFailedDetections(detectionsTemplate)) {
				result.addFailedDetection(createDetection(detection));
			}
		}

		return result.build();
	}

	/**
	 * Successful and failed detections are converted the same way; only the builder list they are
	 * added to differs.
	 */
	private static CadFinding createDetection(SrTemplateInstance srTemplate) {
		return new CadFinding(
				CadDetectionPerformedTemplate.CadDetectionPerformed.getDetectionPerformed(srTemplate),
				createAlgorithmIdentification(CadDetectionPerformedTemplate.CadDetectionPerformed.getAlgorithmIdentification(srTemplate)),
				createOperatingPoints(CadDetectionPerformedTemplate.CadDetectionPerformed.getOperatingPoints(srTemplate)),
				CadDetectionPerformedTemplate.CadDetectionPerformed.getReferencedImageIdentifiers(srTemplate));
	}

	/**
	 * The maximum and recommended points are truncated to ints independently and either may be
	 * null; for example, a maximum of 10.0 with no recommended point gives OperatingPoints(10,
	 * null).
	 */
	private static OperatingPoints createOperatingPoints(SrTemplateInstance srTemplate) {
		if (srTemplate == null) {
			return emptyOperatingPoints;
		}

		Double max = CadOperatingPointsTemplate.CadOperatingPoints.getMaximumOperatingPoint(srTemplate);
		Double rec = CadOperatingPointsTemplate.CadOperatingPoints.getRecommendedOperatingPoint(srTemplate);

		return new OperatingPoints(
				max == null ? null : max.intValue(),
				rec == null ? null : rec.intValue());
	}

	/**
	 * Shared by every finding, composite feature and detection; the name, version and parameters
	 * are passed straight through.
	 */
	private static AlgorithmIdentification createAlgorithmIdentification(SrTemplateInstance algorithmIdentification) {
		return new AlgorithmIdentification(
				CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getName(algorithmIdentification),
				CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getVersion(algorithmIdentification),
				CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getParameters(algorithmIdentification));
	}

	/**
	 * Only the first center point is kept, so center data {120.5, 80.0} gives the point (120.5,
	 * 80.0), while an empty array makes get(0) throw, which parse wraps. The outline is optional
	 * and becomes null when it is absent.
	 */
	private static CadGeometry createCadGeometry(SrTemplateInstance cadGeometry) {
		Point2D centerPoint = toPoints(
				MammoCadGeometryTemplate.MammoCadGeometry.getCenter(cadGeometry).getGraphicData())
				.get(0);
		SpatialCoordinatesContentItem area = MammoCadGeometryTemplate.MammoCadGeometry.getOutline(cadGeometry);

		return new CadGeometry(
				centerPoint,
				area != null ? createSpatialCoordinates(area) : null,
				MammoCadGeometryTemplate.MammoCadGeometry.getCenterReferencedImage(cadGeometry));
	}

	/**
	 * Keeps the outline's graphic type and converts its flat coordinate data into points.
	 */
	private static CadGraphic createSpatialCoordinates(SpatialCoordinatesContentItem outline) {
		return new CadGraphic(outline.getGraphicType(),
				toPoints(outline.getGraphicData()));
	}

	// graphic data holds consecutive x, y pairs
	private static List<Point2D> toPoints(double[] graphicData) {
		List<Point2D> result = new ArrayList<Point2D>(graphicData.length);

		// Pairs are read at indexes i*2 and i*2+1, so {1, 2, 3, 4, 5} gives (1, 2) and (3, 4), and
		// an odd trailing value is ignored.
		for (int i = 0; i < graphicData.length / 2; i++) {
			result.add(new Point2D.Double(
					graphicData[i * 2],
					graphicData[1 + (i * 2)]));
		}

		return result;
	}

	/**
	 * Combines two string elements of the document into a Date; a DicomException from the utility
	 * is logged together with the document's SOP instance UID and becomes a null date instead of a
	 * parse failure.
	 */
	private static Date getContentDate(DicomObject document) {
		try {
			return DicomDateUtilities.getDate(
					document.getS(67),
					document.getS(73));
		} catch (DicomException e) {
			logger.printWarning("DefaultMammoCadParser: Missing content date/time from SR document: " + JdtUtil.getSopInstanceUid(document));
			return null;
		}
	}

	/**
	 * Returns null instead of failing when the certainty cannot be reached; only
	 * NullPointerException is caught, so any other error still propagates to parse.
	 */
	private static Double getCertaintyOfImpression(SrTemplateInstance srTemplate) {
		Double certainty = null;
		try {
			certainty = MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody.getCertaintyOfImpression(
					MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation.getImpressionRecommendationBody(srTemplate));
		} catch (NullPointerException e) {
			// the overall recommendation or its body may be absent
			logger.printWarning("DefaultMammoCadParser: Missing Certainty Of Impression ");
		}

		return certainty;
	}
}
