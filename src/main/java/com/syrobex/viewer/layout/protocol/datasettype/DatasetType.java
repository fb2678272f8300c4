/*
 * Defines the shared contract for dataset types: modality and display labels, a DICOM match, and
 * matching against a dataset inspector with a weight. Implementations must supply their own equals
 * and hashCode.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.MatchContext;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import java.util.Collection;
import java.util.Optional;

public interface DatasetType {

	Optional<LogicalModality> getModality();

	boolean isAny();

	String getLabel();

	String getViewTypeLabel();

	/**
	 * Defaults to an empty label unless an implementation overrides it.
	 */
	default String getModalityLabel() {
		return "";
	}

	String makeViewOptionsLabel(String viewOrientationLabel,
			String sliceThicknessLabel,
			String windowLevelLabel,
			String contrastPresenceLabel,
			String seriesDescrLabel);

	Match getDicomMatch();

	boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors, MatchContext matchContext, boolean preferSingleMatch);

	int getMatchingWeight();

	@Override
	int hashCode();

	@Override
	boolean equals(Object obj);

	/**
	 * Defaults to false for implementations that do not override it.
	 */
	default boolean isEmpty() {
		return false;
	}

}
