/*
 * Serves series from a local DICOMDIR file rather than moving them from elsewhere. The directory
 * is read once, when first needed, into a series map cached in a field. getLoaders looks up
 * loaders in this map, and moveSeries attaches them to the caller's series rows and marks those
 * rows available and online.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesStatus;
import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DicomDirSeriesMoverClient extends AbstractSeriesMoverClient {
	private File dicomDirFile;
	
	/**
	 * Built lazily by getSeriesMap. After a failed read it stays empty and is not rebuilt.
	 */
	private Map seriesMap;
	
	public DicomDirSeriesMoverClient(File dicomDirFile) {
		this.dicomDirFile = dicomDirFile;
	}

	@Override
    public void handleOfflineStudies(List offlineStudies) {
		// Local studies are never offline, so only an empty list is accepted.
		if (!offlineStudies.isEmpty()) {
			throw new IllegalStateException("DicomDirSeriesMoverClient does not have off-line studies.");
		}
		
		// Nothing to do.
	}

	@Override
    public List getLoaders(List studyUids) {
		Map seriesMap = getSeriesMap();
		// The result lines up with the input: position n holds the loader for the n-th UID, or
		// null when that UID is unknown.
		List retVal = new ArrayList(studyUids.size());
		for (Iterator i = studyUids.iterator(); i.hasNext(); ) {
			String uid = (String)i.next();
			SeriesRow record = (SeriesRow)seriesMap.get(uid);
			if (record == null) {
				retVal.add(null);
			} else {
				retVal.add(record.getInitialisationPerformer());
			}
		}
		return retVal;
	}

	private Map getSeriesMap() {
		if (seriesMap != null) {
			return seriesMap;
		}
		
		try {
			DicomDir dicomDir = DicomDir.readDicomDir(dicomDirFile);
			List studyList = DicomDirSearchHelper.buildStudyList(dicomDir);
			seriesMap = StudyResultEntry.createSeriesMap(studyList);
		} catch (Exception e) {
			reportError("Error reading DICOMDIR", "Error getting series map", e);
			// Caching the empty map stops later calls from reading the file again, and lookups
			// then return null.
			seriesMap = Collections.EMPTY_MAP;
		}
		
		return seriesMap;
	}

	@Override
    protected boolean moveSeries(Map seriesMap) throws IOException, ProtocolException {
		// The parameter shadows the field. Its values are lists of SeriesRow series entries, and
		// each entry takes the loader of the local study with the same UID.
		// Always returns true.
		Map localSeriesMap = getSeriesMap();
		for (Iterator i = seriesMap.keySet().iterator(); i.hasNext(); ) {
			String studyUid = (String)i.next();
			List seriesRows = (List)seriesMap.get(studyUid);
			SeriesRow localStudy = (SeriesRow)localSeriesMap.get(studyUid);
			applySeriesSettings(seriesRows, localStudy.getInitialisationPerformer());
		}
		
		return true;
	}

	private void applySeriesSettings(List seriesRows, LoadableSeries loader) {
		for (Iterator i = seriesRows.iterator(); i.hasNext(); ) {
			SeriesRow seriesEntry = (SeriesRow)i.next();
			// Every row in the list gets the same loader.
			seriesEntry.setInitialisationPerformer(loader);
			seriesEntry.setStatus(SeriesStatus.AVAILABLE);
			seriesEntry.setOffline(false);
		}
	}
}
