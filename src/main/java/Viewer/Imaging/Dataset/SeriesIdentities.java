package Viewer.Imaging.Dataset;

import Viewer.StudyInfo.SeriesIdentifier;

/**
 * Gives the stable identity of a series dataset (study and series UIDs).
 */
public final class SeriesIdentities {
    private SeriesIdentities() {
    }

    public static SeriesIdentifier identify(SeriesDataset series) {
        return series.getSeries().getIdentifier();
    }
}
