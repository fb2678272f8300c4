/*
 * Listens to series loading on behalf of a LoadLifetimeManager. Successful opens are appended to
 * its OrderTracker, failed or image-less opens remove one open number, once per series name, and
 * reload failures become an error dialog on the frame. Each open or counted failure first marks
 * the series opened, then runs the tracker update and an exists-on-PACS refresh later on the event
 * dispatch thread.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.MessageBundle;

import Viewer.Load.LoadListener;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesReference;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class LoadLifetimeListener implements LoadListener
{
    /**
     * The listener reads the manager's frame, series names and order tracker directly.
     */
    final LoadLifetimeManager manager;

    LoadLifetimeListener(LoadLifetimeManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void seriesOpen(final LoadedSeries series)
    {
        this.runAfterSeriesOpen(series, new Runnable()
        {
            @Override
            public void run()
            {
                LoadLifetimeListener.this.manager.getOrderTracker().append(series);
            }
        });
    }

    @Override
    public void seriesOpenFailure(LocalizedMessage errorMessage,
                                  SeriesReference source)
    {
        if(source == null)
        {
            return;
        }
        // A failure is matched to a loaded series by its key; reports without a source or for an
        // unknown series are ignored.
        LoadedSeries series = this.manager.frame.getStudyModel().findSeries(source.getSeriesKey());
        if(series == null)
        {
            return;
        }
        String seriesName = series.getSeriesName();
        // Only the first failure per series name counts: e.g. two failures for series "CT 1"
        // remove one open number, until the manager's series names are cleared.
        if(this.manager.getSeriesNames().contains(seriesName))
        {
            return;
        }
        this.manager.addSeriesName(seriesName);

        this.runAfterSeriesOpen(series, new Runnable()
        {
            @Override
            public void run()
            {
                LoadLifetimeListener.this.manager.getOrderTracker().removeOpenNumber();
            }
        });
    }

    @Override
    public void seriesOpenWithoutImages(LocalizedMessage message,
                                        SeriesReference source)
    {
        // Image-less series take the failure path, including the one-per-name rule.
        this.seriesOpenFailure(message, source);
    }

    @Override
    public void loaderHasShutdown()
    {
        // nothing here.
    }

    /**
     * Marks the series opened at once on the calling thread, so loadUnopenedSeries skips it even
     * after a failure; the given work and then the PACS refresh run later on the event thread, in
     * that order.
     */
    public void runAfterSeriesOpen(final LoadedSeries series, final Runnable after)
    {
        series.markOpened();

        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                after.run();
                LoadLifetimeListener.this.manager.updateExistsOnPacs();
            }
        });
    }

    @Override
    public void seriesReloadFailure(LocalizedMessage message,
                                    LoadedSeries series)
    {
        String accessionNumber = series.getSeriesInfo().getAccessionNumber();
        String errorMessage = MessageBundle
            .getString("LoadLifetimeManager.CannotReloadSeries.Dialog.Message.Part1");
        // A null accession number picks the variant that formats only modality and series number;
        // otherwise the accession number is the third format argument.
        if(accessionNumber == null)
        {
            errorMessage += MessageFormat
                .format(
                    MessageBundle
                        .getString("LoadLifetimeManager.CannotReloadSeries.Dialog.NoAccessionNumber.Message.Part2"),
                    series.getModality(), series.getSeriesNumber());
        }
        else
        {
            errorMessage += MessageFormat
                .format(
                    MessageBundle
                        .getString("LoadLifetimeManager.CannotReloadSeries.Dialog.WithAccessionNumber.Message.Part2"),
                    series.getModality(), series.getSeriesNumber(), accessionNumber);
        }
        // The composed message is passed first and the bundle title second.
        this.manager.frame.showError(
            errorMessage,
            MessageBundle
                .getString("LoadLifetimeManager.CannotReloadSeries.Dialog.Title"));
    }
}
