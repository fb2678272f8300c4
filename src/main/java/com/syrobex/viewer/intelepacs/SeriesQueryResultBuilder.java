/*
 * Turns a list of SeriesInfo records, all treated as one study, into a StudyResultEntry with one
 * SeriesResultEntry child per series. Study attributes come from patientStudyFunctions applied to
 * the whole list: most read only the first series, while the modality and series-count functions
 * use every series. Series attributes come from seriesFunctions applied to each series, with
 * absent values stored as null. The list must not be empty, because the first-series readers call
 * get(0).
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;
import MelvaVo.SeriesResultEntry;
import MelvaVo.StudyResultEntry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.ivservice.protocol.queryservice.SeriesInfo;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class SeriesQueryResultBuilder {

    public static StudyResultEntry buildResult(ImmutableList<SeriesInfo> seriesList) {

        // The study attributes are complete before the entry is built, and the series entries are
        // added afterwards, each pointing back to this entry as its parent.
        Map<String, Object> studyAttributes = new HashMap<>();
        patientStudyFunctions.entrySet().forEach(e ->
                studyAttributes.put(e.getKey(), e.getValue().apply(seriesList)));

        StudyResultEntry result = new StudyResultEntry(studyAttributes);

        // Series are added in list order.
        seriesList.forEach(series -> result.addSeries(buildSeriesEntry(series, result)));

        return result;

    }

    private static SeriesResultEntry buildSeriesEntry(SeriesInfo series, StudyResultEntry parentEntry) {

        Map<String, Object> seriesAttributes = new HashMap<>();

        seriesFunctions.entrySet().forEach(e ->
                seriesAttributes.put(e.getKey(), e.getValue().apply(series)));

        return new SeriesResultEntry(seriesAttributes, parentEntry);
    }


    /**
     * Keys are the study attribute names; each value function receives the whole series list, and
     * each key is filled independently of the others.
     */
    private static final ImmutableMap<String, Function<ImmutableList<SeriesInfo>, Object>> patientStudyFunctions = ImmutableMap.<String, Function<ImmutableList<SeriesInfo>, Object>>builder()
            .put("PatID", SeriesQueryResultBuilder::extractPatientId)
            .put("StuInsUID", SeriesQueryResultBuilder::extractStudyInstanceUid)
            .put("PName", SeriesQueryResultBuilder::extractPatientName)
            .put("PatSex", SeriesQueryResultBuilder::extractPatientSex)
            .put("DateOfBirth", SeriesQueryResultBuilder::extractPatientBirthDate)
            .put("AccNum", SeriesQueryResultBuilder::extractAccessionNumber)
            .put("Mod", SeriesQueryResultBuilder::extractModalities)
            .put("StuDes", SeriesQueryResultBuilder::extractStudyDescription)
            .put("StuDate", SeriesQueryResultBuilder::extractStudyDate)
            .put("AlternatePatIDs", SeriesQueryResultBuilder::extractAlternatePatientIds)
            .put("Ser%", SeriesQueryResultBuilder::extractSeriesCount).build();

    /**
     * Every value is a String or null; optional fields that are empty become null rather than
     * being left out of the map.
     */
    private static final ImmutableMap<String, Function<SeriesInfo, String>> seriesFunctions = ImmutableMap.<String, Function<SeriesInfo, String>>builder()
            .put("SerInsUID", SeriesInfo::getSeriesInstanceUid)
            .put("PName", series -> series.getPatientName().orElse(null))
            .put("PatSex", series -> series.getPatientSex().orElse(null))
            .put("PatID", series -> series.getPatientId().orElse(null))
            .put("SerDate", series -> series.getSeriesDateTime()
                    .map(Date::from)
                    .map(SearchRecordBase::formatDate)
                    .orElse(null))
            .put("Mod", series -> series.getModality().orElse(null))
            .put("SerNum", series -> series.getSeriesNumber().orElse(null))
            .put("Image%", series -> series.getSeriesImageCount()
                    .map(i -> i + "")
                    .orElse(null))
            .put("SerDes", series -> series.getSeriesDescription().orElse(null))
            .build();

    /**
     * Like the other single-value readers, this takes the value from the first series only, and
     * later series cannot change it.
     */
    private static String extractPatientId(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getPatientId().orElse(null);
    }

    private static String extractStudyInstanceUid(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getStudyInstanceUid();
    }

    private static String extractPatientName(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getPatientName().orElse(null);
    }

    private static String extractPatientSex(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getPatientSex().orElse(null);
    }

    private static String extractPatientBirthDate(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getPatientDateOfBirth()
                .map(Date::from)
                .map(SearchRecordBase::formatDate)
                .orElse(null);
    }

    private static String extractAccessionNumber(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getAccessionNumber().orElse(null);
    }

    private static String extractStudyDescription(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getStudyDescription().orElse(null);
    }

    /**
     * Keeps each present modality once, in first-seen order; for example, CT, CT, none and MR give
     * [CT, MR], which StudyResultEntry.joinValues then joins.
     */
    private static String extractModalities(ImmutableList<SeriesInfo> seriesList) {
        ImmutableList<String> strings = seriesList.stream()
                .map(SeriesInfo::getModality)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .distinct()
                .collect(CollectorsUtils.toImmutableList());
        return StudyResultEntry.joinValues(strings);
    }

    private static String extractStudyDate(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getStudyDateTime()
                .map(Date::from)
                .map(SearchRecordBase::formatDate)
                .orElse(null);
    }

    /**
     * Counts every series in the list, for example three series give "3".
     */
    private static String extractSeriesCount(ImmutableList<SeriesInfo> seriesList) {
        return Integer.toString(seriesList.size());
    }

    /**
     * Unlike the other study values this is a list, and it is empty when the first series has no
     * alternate ids.
     */
    private static ImmutableList<String> extractAlternatePatientIds(ImmutableList<SeriesInfo> seriesList) {
        return seriesList.get(0).getAlternatePatientIds().orElse(ImmutableList.of());
    }
}
