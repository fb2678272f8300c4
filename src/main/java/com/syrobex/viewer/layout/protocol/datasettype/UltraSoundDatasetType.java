/*
 * Ultrasound dataset type that matches on the US modality, an optional UltraSoundType, cine state
 * and a DICOM match. The matching weight is the DICOM match weight plus VIEW_TYPE_MATCH_WEIGHT
 * when a type is set. Equality and hashing extend the superclass with the type.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class UltraSoundDatasetType extends AbstractDatasetType {
	/**
	 * Bonus for a set type: a DICOM match weight of 3 gives 8 with a type and 3 with a null type.
	 */
	private static final int VIEW_TYPE_MATCH_WEIGHT = 5;

	private final UltraSoundType mType;

	public UltraSoundDatasetType(UltraSoundType type) {
		this(type, CaptureUtilities.DEFAULT_DICOM_MATCH);
	}

	/**
	 * Reads mType, so the constructor must call it only after assigning mType, or every type would
	 * get the null-type weight.
	 */
	private int computeMatchingWeight() {
		return getDicomMatchWeight() + (getType() == null ? 0 : VIEW_TYPE_MATCH_WEIGHT);
	}

	public UltraSoundDatasetType(UltraSoundType type, Match match) {
		super(match);
		mType = type;
		setMatchingWeight(computeMatchingWeight());
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return Optional.of(LogicalModality.US);
	}

	public UltraSoundType getType() {
		return mType;
	}

	@Override
	public String getLabel() {
		// A null type gives an empty label; otherwise the constant's name.
		return getType() == null ? "" : getType().name();
	}

	private boolean isMatchOnly() {
		return isMatchOnly(getType());
	}

	/**
	 * Checks run in order: wrong modality rejects, a match-only type needs only the DICOM match, a
	 * generic dataset rejects, and the rest must also agree on cine state.
	 */
	@Override
	public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> history, MatchContext matchContext) {
		if (!DatasetTypeUtils.isModality(getModality().get(), inspector)) {
			return false;
		}
		else if (isMatchOnly()) {
			return isMatchSatisfied(true, inspector);
		}

		if (DatasetTypeUtils.isGenericDataset(inspector)) {
			return false;
		}

		// A CINE type needs a cine dataset, any other type a non-cine one.
		return isMatchSatisfied(getType() == UltraSoundType.CINE
				== ImagingDicomUtils.isCine(inspector.getDicomValueAccessor()), inspector);
	}

	/**
	 * Null type hashes as 0, and the type is folded into the superclass hash so that equal objects
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		return result;
	}

	/**
	 * Superclass equality is checked before the exact-class test, and the types are compared by
	 * reference.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		UltraSoundDatasetType other = (UltraSoundDatasetType)obj;
		if (mType != other.mType) {
			return false;
		}
		return true;
	}
}
