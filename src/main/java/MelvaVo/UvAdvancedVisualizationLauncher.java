/*
 * Embeds a browser panel in a viewing frame and toggles it from a toolbar action, so the active
 * series can be shown in the advanced-visualization web viewer. executeAction chooses between
 * showing the panel, relaunching for a new series, or hiding it. A launch hides the panel, and
 * navigatedUrl shows it again once a non-blank page loads. getUrlPath and getLaunchParameters
 * build the request from the active image and the session, while isEnabledFor keeps the action's
 * label and selected state in step with the panel; frame close and reset listeners tear the panel
 * down or blank it.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import Viewer.Event.FrameResetEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.FrameCloseListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.EmbeddedWebLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.WebViewerLauncher;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.viewer.integration.Messages;
import com.teamdev.jxbrowser.engine.RenderingMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class UvAdvancedVisualizationLauncher extends WebViewerLauncher implements BrowserListener {
  private static final String BLANK_URL = "about:blank";

  private static final String VIEWER_CONTEXT = "iv";
  private static final String CONTEXT_URL_FORMAT = "%s/%s/%s/%d/%d/%d/%d/%d";

  private static final String ICON_FILE = "uvadvviz.png";

  public static final String OPEN_ACTION_TEXT = Messages.getString("UvAdvancedVisualizationFeature.UI.Open");

  public static final String CLOSE_ACTION_TEXT = Messages.getString("UvAdvancedVisualizationFeature.UI.Close");

  public static final String DISABLED_TEXT = Messages.getString("UvAdvancedVisualizationFeature.UI.Disabled");

  public static final String DISABLED_FOVIA_TEXT = Messages.getString("UvAdvancedVisualizationFeature.UI.Disabled.Fovia");

  /**
   * One embedded browser exists per frame. It is created once in the constructor and reused for
   * every launch through getWebLauncher.
   */
  private final EmbeddedWebLauncher launcher;
  private final FrameCloseListener frameCloseListener;
  private final EventListener<FrameResetEvent> frameHideListener;

  /**
   * The series last sent to the viewer. Null means nothing is loaded, which forces the next press
   * to launch; frame reset clears it.
   */
  private LoadedSeries selectedSeries;

  public UvAdvancedVisualizationLauncher(
      ViewingFrame frame, UvAdvancedVisualizationFeatureState state) {
    // This is the production path. The package-private constructor takes a supplier so that tests
    // can inject a launcher.
    this(frame, state,
        () -> new EmbeddedWebLauncher(frame, RenderingMode.HARDWARE_ACCELERATED, true, true));
  }

  @VisibleForTesting
  UvAdvancedVisualizationLauncher(
      ViewingFrame frame,
      UvAdvancedVisualizationFeatureState state,
      Supplier<EmbeddedWebLauncher> launcherSupplier) {
    super(state, frame);
    DebugUtilities.printTrace(
        MessageFormat.format(
            "Creating embedded web launcher for viewing frame {0}.",
            frame.hashCode()));
    launcher = launcherSupplier.get();
    // This object is registered as both browser listener and launch action before the frame
    // listeners are added, so their callbacks find a fully wired launcher.
    launcher.setBrowserListener(this);
    launcher.setLaunchAction(this);
    frameCloseListener = createFrameCloseListener();
    frameHideListener = createFrameHideListener();
    frame.addCloseListener(frameCloseListener);
    frame.addListener(FrameResetEvent.class, frameHideListener);
    // The handler's function type requires a return value, so it returns null after hiding the
    // panel and refreshing the action.
    launcher.setCloseHandler(
        v -> {
          hideLauncher();
          updateAction();
          return null;
        });
  }

  private FrameCloseListener createFrameCloseListener() {
    return frame -> {
      DebugUtilities.printTrace(
          MessageFormat.format(
              "Closing embedded web launcher for viewing frame {0}.",
              getFrame().hashCode()));
      launcher.close();
    };
  }

  private EventListener<FrameResetEvent> createFrameHideListener() {
    return ev -> {
      DebugUtilities.printTrace(
          MessageFormat
              .format(
                  "Hiding embedded web launcher in viewing frame {0}.",
                  getFrame().hashCode()));
      // Navigating to about:blank unloads the old study without navigatedUrl reopening the panel.
      // Clearing selectedSeries makes the next press relaunch.
      launcher.navigate(BLANK_URL);
      selectedSeries = null;
      hideLauncher();
      setOpen(false);
    };
  }

  @Override
  public void executeAction(ActionEvent e) {
    // keep is true when the active series is the one last launched. displayed is true when the
    // panel is currently hidden, meaning this press would show it.
    LoadedSeries openedSeries = getFrame().getActiveArea().getSeries();
    boolean keep = openedSeries == selectedSeries;
    boolean displayed = !launcher.isVisible();

    DebugUtilities.printTrace(
        MessageFormat.format(
            "Making embedded web launcher for viewing frame {0} {1}.",
            getFrame().hashCode(),
            displayed ? "visible" : "invisible"));
    // Three cases follow. If the panel is hidden and the series is the same, it is shown selected
    // with no reload. If the panel is visible and the series differs, it is shown unselected and
    // the user chooses Open or Keep. If the panel is visible and the series is the same, the else
    // branch hides it.
    if (displayed || !keep) {
      showLauncher(keep);
      // A first launch (selectedSeries is null) or an Open choice hides the panel, starts the
      // inherited launch and records the series. Keep leaves the old page showing.
      if (selectedSeries == null || (!keep && askOpenOrKeep())) {
        hideLauncher();
        super.executeAction(e);
        selectedSeries = openedSeries;
      }
    } else {
      hideLauncher();
      updateAction();
    }
  }


  @Override
  protected WebLauncher getWebLauncher(ImageDataset dataset) {
    return launcher;
  }

  protected UvAdvancedVisualizationFeatureState getFeatureState() {
    return (UvAdvancedVisualizationFeatureState) super.getFeatureSessionState();
  }

  @Override
  protected String getUrlPath() {
    ViewingFrame frame = getFrame();
    LoadedSeries series = frame.getActiveArea().getSeries();
    // Study, series and image all come from the active area and viewport, so the URL describes
    // what the user is looking at.
    Study study = frame.getActiveArea().getSeries().getStudy();
    ImageId imageId = frame.getActiveViewport().getImageView().getImageId();
    String imageSopId = series.getImageAttributes().getImageSopInstanceUid(imageId);
    int frameNumber = series.getImageAttributes().getImageFrameNumberNoThrow(imageId);
    WindowLevel wl = frame.getActiveViewport().getImageView().getZoomModel().getWindowLevel();
    // Missing values default to a slope of 1.0 and an intercept of 0.0. Like the window values,
    // they are cast to long, which truncates toward zero: 2.5 becomes 2 and -0.5 becomes 0.
    double slope = series.getImageAttributes().getElementValueDouble(imageId, 490, 1.0);
    double intercept = series.getImageAttributes().getElementValueDouble(imageId, 489, 0.0);
    // The path has eight slash-separated parts: the study, series and SOP instance UIDs, then
    // frame number, slope, intercept, window width and window centre.
    return String.format(
        CONTEXT_URL_FORMAT,
        study.getStudyInstanceUid(),
        series.getSeriesInstanceUid(),
        imageSopId,
        frameNumber,
        (long)slope,
        (long)intercept,
        (long)wl.getWidth(),
        (long)wl.getCentre());
  }

  @Override
  protected ImmutableList<LaunchParameter> getLaunchParameters(ImageDataset dataset) {
    ViewerSession session = getFeatureState().getSession();
    // The language comes from the JVM default locale, such as "en" or "fr", not from a viewer
    // setting.
    String language = Locale.getDefault().getLanguage();
    String socketPath = getFeatureState().getSocketIoPath();
    return ImmutableList.<LaunchParameter>builder()
        .add(new LaunchParameter("socketiopath", socketPath))
        .add(new LaunchParameter("context", VIEWER_CONTEXT))
        .add(new LaunchParameter("sessionId", session.getSessionId()))
        .add(new LaunchParameter("username", session.getUsername()))
        .add(new LaunchParameter("lang", language))
        .build();
  }

  @Override
  protected String getIconFileName() {
    return ICON_FILE;
  }

  @Override
  protected String getActionId() {
    return "LAUNCH-EXTERNAL-VIEWER-UvAdvancedVisualization";
  }

  @Override
  protected boolean isEnabledFor(SeriesView event) {
    // An empty dataset or a disabled setting returns false before any validation runs.
    if (event.getDataset().isEmpty()) {
      return false;
    }
    if (!isLaunchEnabled()) {
      return false;
    }

    boolean enabled = false;
    // Both checks return a reason string, and null means the dataset passes. When both fail, the
    // grid check's reason is the one logged.
    String foviaCheck = GridValidator.validate(event.getDataset(), null);
    String imageCheck = getUnsuitableReason(event.getDataset());
    // Until the background feature query succeeds this branch is skipped. enabled then stays
    // false, and the label explains that rendering support is missing.
    if (getFeatureState().isFoviaAvailable()) {
      enabled =
          foviaCheck == null && imageCheck == null;
      if (!enabled) {
        DebugUtilities.printTrace(
            "Dataset %s cannot be opened in %s: %s",
            getViewerName(),
            event.getDataset().getDescription(),
            foviaCheck != null ? foviaCheck : imageCheck); // $NulsafeMark
        setActionLabel(DISABLED_TEXT);
      } else {
        setActionLabel(OPEN_ACTION_TEXT);
      }
    } else {
      DebugUtilities
          .printTrace(
              "EV Advanced Visualization is disabled as fovia support is " + getFeatureState()
                  .isFoviaAvailable());
      setActionLabel(DISABLED_FOVIA_TEXT);
    }
    // The action shows as selected only while the panel is visible and holding this series.
    if (launcher.isVisible()) {
      setSelected(event.getSeries() == selectedSeries);
    } else {
      setSelected(false);
    }

    return enabled;
  }

  @Override
  protected boolean isLaunchEnabled() {
    return getFeatureState().isEnabled();
  }

  @Override
  protected String getViewerName() {
    return UvAdvancedVisualizationFeature.DISPLAY_NAME;
  }

  @Override
  public void navigatedUrl(String url) {
    // Blank navigations come from the frame reset listener, so only real pages reveal the panel.
    if (!url.equals(BLANK_URL)) {
      showLauncher(true);
    }
  }

  @Override
  public void quit() {
    // nothing to do
  }

  @Override
  public void documentComplete() {
    // nothing to do.
  }

  @Override
  protected boolean isEmbedded() {
    return true;
  }

  @Override
  protected ShortcutKeysSequence getShortcutKeys() {
    return ShortcutKeysSequence.create(KeyEvent.VK_U);
  }

  /**
   * The label always describes the next press: Close while the panel is visible, Open while it is
   * hidden.
   */
  private void showLauncher(boolean selected) {
    launcher.setVisible(true);
    setSelected(selected);
    setActionLabel(CLOSE_ACTION_TEXT);
  }

  private void hideLauncher() {
    launcher.setVisible(false);
    setSelected(false);
    setActionLabel(OPEN_ACTION_TEXT);
  }

  private void setActionLabel(String label) {
    getAction().putValue(Action.NAME, label);
    getAction().putValue(Action.SHORT_DESCRIPTION, label);
  }

  private void setSelected(boolean selected) {
    getAction().putValue(Action.SELECTED_KEY, selected);
  }

  public final boolean askOpenOrKeep() {
    String title = Messages.getString("UvAdvancedVisualizationFeature.UI.OptionDialog.Title");
    String message = Messages.getString("UvAdvancedVisualizationFeature.UI.OptionDialog.Message");
    String[] options = new String[] {
        // $NON-NLS-NEXT-LINE$
        Messages.getString("UvAdvancedVisualizationFeature.UI.OptionDialog.Open"),
        // $NON-NLS-NEXT-LINE$
        Messages.getString("UvAdvancedVisualizationFeature.UI.OptionDialog.Keep")
    };
    // options[1], Keep, is the default button.
    int result = MultiMonitorOptionDialog
        .showOptionDialog(
            getFrame(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
            null, options, options[1]);

    // Only the first option, Open, maps to YES_OPTION (0). Keep or any other result returns false.
    return result == JOptionPane.YES_OPTION;
  }

  private static String getUnsuitableReason(ImageDataset dataset) {
    // Only PET series are rejected here. Every other modality returns null and passes.
    if (dataset.getModality() == Modality.PT) {
      return "Series is a PET image series and is not suitable for reconstruction.";
    }
    return null;
  }

  @Override
  protected FeatureSessionState getFeatureSessionState() {
    // This routes through getFeatureState, which calls the superclass getter, so the override does
    // not recurse.
    return this.getFeatureState();
  }
}
