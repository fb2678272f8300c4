/*
 * Builds attribute lists and dataset types for modalities whose only attributes are modality and
 * series description. The modality given to the constructor labels every list and picks the
 * DatasetType subclass in createDatasetType. ES, NM, OT, PT, RF and XA get a concrete type, and
 * any other modality gets UnsupportedDatasetType.INSTANCE. Capture from an inspector marks the
 * series description required, while the "any" form leaves it optional.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;

import java.util.List;
import java.util.Map;

public class SimpleDatasetTypeBuilder implements DatasetTypeBuilder {
	/**
	 * Fixed per instance; it supplies both the "Modality" attribute value and the subclass chosen
	 * when reading attributes back.
	 */
	private final LogicalModality mLogicalModality;

	public SimpleDatasetTypeBuilder(LogicalModality logicalModality) {
		mLogicalModality = logicalModality;
	}

	/**
	 * Capture keeps only the series description, marked required, under the builder's modality.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector datasetInspector) {
		return createDatasetAttributeInfo("", CaptureUtilities.getSeriesDescription(datasetInspector), true,
				getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * Only the series description match is read from the attributes; other entries in the list are
	 * ignored.
	 */
	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
		Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);
		Match dicomMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);
		return createDatasetType(mLogicalModality, dicomMatch);
	}

	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String existingMessage) {
		return createDatasetAttributeInfo(existingMessage, "", false, getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * The view's own chronology modality, not mLogicalModality, is passed with the chronology tag,
	 * and the view's dataset type is used without a type check.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);

		return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
				viewDescription.getChronologyModality(), datasetType.getDicomMatch(), viewDescription.isRequired(),
				displayOptionsData, getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * The modality attribute is added first, then the chain is wrapped by addChronologyTag, then
	 * by addSeriesDescriptionMatch.
	 */
	private DatasetAttributeInfoBuilder createDatasetAttributeInfo(String existingMessage, ChronologyTag chronologyTag,
			LogicalModality chronologyLogicalModality, Match dicomMatch, boolean isRequired,
			DisplayOptionsData displayOptionsData, int maxSeriesDescriptionMatchTermCount) {
		return CaptureUtilities.addSeriesDescriptionMatch(CaptureUtilities.addChronologyTag(DatasetAttributeInfoBuilder.create()
				.appendMessage(existingMessage)
				.setRequired(isRequired)
				.setCapturedDisplayOptions(displayOptionsData)
				.add("Modality", mLogicalModality.getLabel()),
				CaptureUtilities.getAllChronologyTags(), chronologyTag, chronologyLogicalModality), dicomMatch,
				maxSeriesDescriptionMatchTermCount);
	}

	/**
	 * Series Description offers the ALM3 string operators with EQUALS selected. The builder's
	 * chronology modality is set to mLogicalModality after the attributes are added.
	 */
	private DatasetAttributeInfoBuilder createDatasetAttributeInfo(String existingMessage, String seriesDescription,
			boolean isRequired, int maxSeriesDescriptionMatchTermCount) {
		return DatasetAttributeInfoBuilder
				.create()
				.appendMessage(existingMessage)
				.add("Modality", mLogicalModality.getLabel())
				.add("Series Description", StringMatchOperator.ALM3_STRING_MATCH_OPERATORS,
						ImmutableList.of(Alm3Operator.EQUALS), seriesDescription, isRequired,
						maxSeriesDescriptionMatchTermCount)
				.setChronologyModality(mLogicalModality);
	}

	/**
	 * Tried in order, with the first equal constant winning. A null modality matches none, since
	 * enum equals returns false for null, and so gets UnsupportedDatasetType.INSTANCE.
	 */
	private static DatasetType createDatasetType(LogicalModality logicalModality, Match dicomMatch) {
		if (LogicalModality.ES.equals(logicalModality)) {
			return new ESDatasetType(dicomMatch);
		}
		else if (LogicalModality.NM.equals(logicalModality)) {
			return new NMDatasetType(dicomMatch);
		}
		else if (LogicalModality.OT.equals(logicalModality)) {
			return new OTDatasetType(dicomMatch);
		}
		else if (LogicalModality.PT.equals(logicalModality)) {
			return new PTDatasetType(dicomMatch);
		}
		else if (LogicalModality.RF.equals(logicalModality)) {
			return new RFDatasetType(dicomMatch);
		}
		else if (LogicalModality.XA.equals(logicalModality)) {
			return new XADatasetType(dicomMatch);
		}

		return UnsupportedDatasetType.INSTANCE;
	}
}
