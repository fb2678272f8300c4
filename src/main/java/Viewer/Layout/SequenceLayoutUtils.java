/*
 * Static helpers for the sequence layout's quarter magnification tool and its mouse wheel
 * navigation. One group reads a boolean preference that chooses whether quarter magnification
 * applies to the selected image or to every image, and uses it to label the magnify action, build
 * its radio popup menu and apply the magnifier to views. The other group reads and writes the
 * per-modality navigation preference, migrating an older shared value whenever it is read. It
 * turns that preference into a wrapping mouse motion handler or a popup menu for image views that
 * show a sequence study.
 */
package Viewer.Layout;

import MelvaVo.IconLoader;
import MelvaVo.MenuItemStyler;

import Viewer.Gui.Mainframe.MainframeActions;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.magglass.MagGlassMouseHandler;
import com.syrobex.viewer.magglass.MagGlassUtils;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.commons.lang.StringUtils;

public class SequenceLayoutUtils
{
	private static final ImageIcon linkedIcon = IconLoader.load("quarterMagLinked_24.png");

	private static final String magnifyAllLabel = LayoutMessages.get("LayoutSequenceFrameExtenderUtils.MagnifyAllImages.MenuItem.Label");
	private static final String magnifySelectedLabel =
			LayoutMessages.get("LayoutSequenceFrameExtenderUtils.MagnifySelectedImage.MenuItem.Label");

	/**
	 * The linked icon marks the all-images mode and the feature's plain quarter-mag icon marks the
	 * selected-image mode; small and large icons get the same image.
	 */
	static void configureQuarterMagAction(final PreferenceNodeInterface p_prefs, final Action p_magnifyAction)
	{
		if (isQuarterMagOnSelectedSeries(p_prefs))
		{
			setActionProperties(
					p_magnifyAction, magnifySelectedLabel, MammographyLayoutSequenceFeature.quarterMagIcon,
					MammographyLayoutSequenceFeature.quarterMagIcon);
		} else
		{
			setActionProperties(p_magnifyAction, magnifyAllLabel, linkedIcon, linkedIcon);
		}
	}

	static Action createQuarterMagAction(final MainframeActions p_mainframeActions,
			final PreferenceNodeInterface p_prefs, final SessionUtilities p_sessionUtilities)
	{
		final Action magnify =
				p_mainframeActions.createAction(
						MammographyLayoutSequenceFeature.quarterMagActionKey, new QuarterMagActionHandler(
								p_mainframeActions, p_prefs, p_sessionUtilities));
		// Created disabled; enabling it is left to the caller.
		magnify.setEnabled(false);

		return magnify;
	}

	static void applyMagGlassToViews(final MainframeActions p_mainframeActions,
			final PreferenceNodeInterface p_prefs)
	{
		final ViewingArea viewingArea = p_mainframeActions.getViewingArea();
		// With no viewing area there is nothing to magnify, so the call does nothing.
		if (viewingArea == null)
			return;

		// Selected mode touches only the selected image view of the selected series view, and
		// nothing when no series view is selected; otherwise every image view of every series view
		// is magnified.
		if (isQuarterMagOnSelectedSeries(p_prefs))
		{
			final SeriesView selectedView = viewingArea.getSelectedElement();
			if (selectedView != null)
			{
				MagGlassMouseHandler.applyQuarterMag(selectedView.getSelectedImageView());
			}
		} else
		{
			for (final SeriesView view : viewingArea.getElements())
			{
				for (final ImageView imageView : view.getImageViews())
				{
					MagGlassMouseHandler.applyQuarterMag(imageView);
				}
			}
		}
	}

	static boolean isQuarterMagOnSelectedSeries(final PreferenceNodeInterface p_mammoPrefs)
	{
		// An absent preference reads as false, which is the all-images mode.
		return p_mammoPrefs.getBoolean("Quarter Magnification Tool On Selected Series", false);
	}

	static void setQuarterMagOnSelectedSeries(final PreferenceNodeInterface p_mammoPrefs,
			final boolean p_isQuarterMagOnSelectedSeries)
	{
		// The third argument is the value currently stored, read just before the write.
		p_mammoPrefs.putBoolean(
				"Quarter Magnification Tool On Selected Series", p_isQuarterMagOnSelectedSeries,
				isQuarterMagOnSelectedSeries(p_mammoPrefs));
	}

	public static JPopupMenu createQuarterMagMenu(final SessionUtilities p_sessionUtilities,
			final Action p_magnifyAction, final ViewingFrame p_frame, final PreferenceNodeInterface p_prefs)
	{
		final JPopupMenu menu = new JPopupMenu(LayoutMessages.get("LayoutSequenceFrameExtenderUtils.QuarterMagnificationMenu.PopupMenu.Title"));

		final ButtonGroup group = new ButtonGroup();

		final Action magAll =
				createMagMenuItemAction(
						p_sessionUtilities, p_magnifyAction, false, magnifyAllLabel, linkedIcon, p_frame, p_prefs);
		final Action magSelected =
				createMagMenuItemAction(
						p_sessionUtilities, p_magnifyAction, true, magnifySelectedLabel,
						MammographyLayoutSequenceFeature.quarterMagIcon, p_frame, p_prefs);

		// Preselects the radio item that matches the stored mode; once both items join the
		// ButtonGroup, only one of the two stays selected.
		if (isQuarterMagOnSelectedSeries(p_prefs))
		{
			magSelected.putValue(Action.SELECTED_KEY, true);
		} else
		{
			magAll.putValue(Action.SELECTED_KEY, true);
		}

		final JRadioButtonMenuItem magAllItem = new JRadioButtonMenuItem(magAll);
		final JRadioButtonMenuItem magSelectedItem = new JRadioButtonMenuItem(magSelected);

		MenuItemStyler.style(magAllItem);
		MenuItemStyler.style(magSelectedItem);

		group.add(magAllItem);
		group.add(magSelectedItem);
		menu.add(magAllItem);
		menu.add(magSelectedItem);

		return menu;
	}

	private static Action createMagMenuItemAction(final SessionUtilities p_sessionUtilities,
			final Action p_magnifyAction, final boolean p_isMagnifySelectedSeries, final String p_buttonName,
			final ImageIcon p_icon, final ViewingFrame p_frame, final PreferenceNodeInterface p_prefs)
	{
		final MagMenuItemActionListener selectionOptionAction =
				new MagMenuItemActionListener(
						p_magnifyAction, p_buttonName, p_frame, p_prefs, p_isMagnifySelectedSeries,
						p_sessionUtilities);
		// Empty action key; name and tooltip share the label.
		return ActionBuilder.createMenuItemAndToolBarAction(
				"", p_buttonName, p_buttonName, p_icon, 0, null, false, selectionOptionAction);
	}

	private static void setActionProperties(final Action p_magnifyAction, final String p_buttonName,
			final ImageIcon p_smallIcon, final ImageIcon p_largeIcon)
	{
		p_magnifyAction.putValue(Action.NAME, p_buttonName);
		p_magnifyAction.putValue(Action.SHORT_DESCRIPTION, p_buttonName);
		p_magnifyAction.putValue(Action.SMALL_ICON, p_smallIcon);
		p_magnifyAction.putValue(Action.LARGE_ICON_KEY, p_largeIcon);
	}

	static void saveMouseWheelNavigation(final PreferencesRoot p_preferences,
			final LayoutSequenceMouseWheelNavigationEnum p_navigationSelection,
			final LogicalModality p_currentLogicalModality)
	{
		final PreferenceNodeInterface modalityPreferenceNode =
				getModalityPreferences(p_preferences, p_currentLogicalModality);

		// Evaluating getNavigationSetting here also migrates any shared legacy value before the
		// new selection is written, so the legacy key is gone and cannot override this choice on
		// later reads.
		modalityPreferenceNode.put(
				"Navigate Through Sequence Protocol",
				p_navigationSelection.getName(),
				getNavigationSetting(p_preferences, p_currentLogicalModality));
	}

	static PreferenceNodeInterface getModalityPreferences(final PreferencesRoot p_preferences,
			final LogicalModality p_currentLogicalModality)
	{
		return p_preferences.getModalityPreferences(p_currentLogicalModality).getPreferenceNode();
	}

	static PreferenceNodeInterface getLayoutSequencePreferences(final PreferencesRoot p_preferences)
	{
		return p_preferences.getNode("/LayoutSequence");
	}

	static LayoutSequenceMouseWheelNavigationEnum getMouseWheelNavigation(final PreferencesRoot p_preferences,
			final LogicalModality p_currentLogicalModality)
	{
		final String currentModalityNavigationSetting = getNavigationSetting(p_preferences, p_currentLogicalModality);

		final LayoutSequenceMouseWheelNavigationEnum preference =
				LayoutSequenceMouseWheelNavigationEnum.fromString(currentModalityNavigationSetting);

		// A stored name that matches no enum value is logged and replaced by SERIES_NAVIGATION for
		// this call only; nothing is written back.
		if (preference != null)
		{
			return preference;
		} else
		{
			DebugManager.getDefault().printWarning(
					"Unable to convert the mouse wheel action \""
							+ currentModalityNavigationSetting
							+ "\"  into an enum. Setting the enum to \""
							+ LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION.getName() + "\"");
			return LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION;
		}
	}

	static boolean hasSequenceStudy(final ImageViewContext p_imageViewContext)
	{
		final DisplayedSeries displayedSeries = p_imageViewContext.getDisplayedSeries();
		// A view with no displayed series counts as not showing a sequence.
		return displayedSeries == null ? false : displayedSeries.isSequence();
	}

	static ImageViewMouseMotionHandler priorsNavigationHandler(final ImageViewMouseMotionHandler p_wrappedHandler)
	{
		return new PriorsNavigationMouseMotionHandler(p_wrappedHandler);
	}

	static ImageViewMouseMotionHandler stepsNavigationHandler(final ImageViewMouseMotionHandler p_wrappedHandler)
	{
		return new StepsNavigationMouseMotionHandler(p_wrappedHandler);
	}

	static ImageViewMouseMotionHandler createMouseMotionHandler(final ImageViewContext p_imageViewContext,
			final ImageViewMouseMotionHandler p_defaultHandler, final PreferencesRoot p_preferences)
	{
		// Null means the caller gets no sequence handler for this view; selectNavigationHandler
		// also returns null for SERIES_NAVIGATION.
		if (!isMagnifyAvailable(p_imageViewContext))
		{
			return null;
		}

		final LayoutSequenceMouseWheelNavigationEnum navigationSelection =
				getMouseWheelNavigation(p_preferences, p_imageViewContext.getDisplayedSeries().getLogicalModality());

		return selectNavigationHandler(p_defaultHandler, navigationSelection);
	}

	static boolean isMagnifyAvailable(final ImageViewContext p_imageViewContext)
	{
		// Checks run in order: a null context, or one not showing a sequence study, is rejected
		// first; an unconfigured context allows only mammography; a configured one follows its own
		// enabled flag. Example: a configured non-mammography sequence view with navigation
		// enabled passes, while an unconfigured one does not.
		if ((p_imageViewContext == null) || !hasSequenceStudy(p_imageViewContext))
		{
			return false;
		}
		if (!p_imageViewContext.isNavigationConfigured())
		{
			return p_imageViewContext.getDisplayedSeries().getLogicalModality() == LogicalModality.MAMMOGRAPHY;
		}

		return p_imageViewContext.isNavigationEnabled();
	}

	static JPopupMenu createMouseWheelMenu(final ImageViewContext p_imageViewContext, final PreferencesRoot p_preferences)
	{
		if (!isMagnifyAvailable(p_imageViewContext))
		{
			return null;
		}

		return new MouseWheelMenu(p_preferences, p_imageViewContext.getDisplayedSeries().getLogicalModality());
	}

	static ImageViewContext createViewContext(final ImageView p_imageView)
	{
		if (p_imageView == null)
			return null;
		// Magnifier views get no context, and isMagnifyAvailable treats that null as unavailable.
		if (MagGlassUtils.isMagGlassView(p_imageView))
			return null;

		return new ImageViewContextImpl(p_imageView);
	}

	static ImageViewMouseMotionHandler selectNavigationHandler(
			final ImageViewMouseMotionHandler p_defaultHandler,
			final LayoutSequenceMouseWheelNavigationEnum navigationSelection)
	{
		// Priors and steps navigation wrap the default handler, and every other selection,
		// SERIES_NAVIGATION included, gives null. The selection must not be null, since switching
		// on null throws NullPointerException; getMouseWheelNavigation never returns null.
		switch (navigationSelection)
		{
			case PRIORS_NAVIGATION:
				return priorsNavigationHandler(p_defaultHandler);
			case STEPS_NAVIGATION:
				return stepsNavigationHandler(p_defaultHandler);
			default:
				return null;
		}
	}

	/**
	 * Reads the per-modality navigation setting, first moving any setting still stored in the shared layout sequence
	 * node into the modality node.
	 */
	private static String getNavigationSetting(final PreferencesRoot p_preferences,
			final LogicalModality p_currentLogicalModality)
	{
		final PreferenceNodeInterface layoutSequencePreferences = getLayoutSequencePreferences(p_preferences);
		final String legacySetting =
				layoutSequencePreferences.get(
						"Navigate Through Sequence Protocol", null);

		final PreferenceNodeInterface modalityPreferenceNode = getModalityPreferences(p_preferences, p_currentLogicalModality);
		// Default used when the modality node has no value: series navigation for the
		// series-navigation modality, steps navigation for every other modality.
		final LayoutSequenceMouseWheelNavigationEnum tempDefaultNavigationSetting =
				p_currentLogicalModality == LogicalModality.SERIES_NAVIGATION_MODALITY
						? LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION
						: LayoutSequenceMouseWheelNavigationEnum.STEPS_NAVIGATION;

		// A non-blank shared value wins. It is copied into the modality node, with the modality's
		// current value (or the default, or an empty string if that is blank) as third argument,
		// and the shared key is removed so the migration happens once. Example: the shared node
		// holds a priors setting and the mammography node holds nothing; afterwards the
		// mammography node holds the priors setting, the shared node holds none, and later reads
		// come only from the modality node.
		if (!StringUtils.isBlank(legacySetting))
		{
			final String defaultNavigationSetting =
					modalityPreferenceNode.get(
							"Navigate Through Sequence Protocol",
							tempDefaultNavigationSetting.getName());
			modalityPreferenceNode.put(
					"Navigate Through Sequence Protocol", legacySetting, StringUtils
							.isBlank(defaultNavigationSetting) ? "" : defaultNavigationSetting);
			layoutSequencePreferences.remove("Navigate Through Sequence Protocol");
		}

		return modalityPreferenceNode.get(
				"Navigate Through Sequence Protocol",
				tempDefaultNavigationSetting.getName());
	}
}
