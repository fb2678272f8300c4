/*
 * Base for dataset types defined only by a DICOM match and an optional modality. The constructor
 * derives the matching weight from the match, the label is empty, and matching checks the modality
 * before the match.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import java.util.Collection;
import java.util.Optional;

public abstract class SimpleAbstractDatasetType extends AbstractDatasetType {

	public SimpleAbstractDatasetType(Match dicomMatch) {
		super(dicomMatch);
		setMatchingWeight(getDicomMatchWeight());
	}

	@Override
	public String getLabel() {
		return "";
	}

	/**
	 * When getModality() is empty the modality test is skipped and only the DICOM match decides.
	 */
	@Override
	public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> history, MatchContext matchContext) {
		Optional<LogicalModality> modality = getModality();
		if (modality.isPresent()) {
			if (!DatasetTypeUtils.isModality(modality.get(), inspector)) {
				return false;
			}
		}
		return isMatchSatisfied(true, inspector);
	}
}
