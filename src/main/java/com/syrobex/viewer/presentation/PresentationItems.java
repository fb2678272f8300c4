/*
 * Decides which presentation items a viewer may apply. intersect derives the supported items from
 * the preloaded third-party type keys and narrows the user's selection to them. fromDisplayOptions
 * translates layout display options into items. containsImageItem tells whether a set touches the
 * image itself rather than only shutters or markups.
 */
package com.syrobex.viewer.presentation;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSet.Builder;
import com.google.common.collect.Sets;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class PresentationItems {
	public static final ImmutableSet<PresentationItem> ALL_ITEMS = ImmutableSet.copyOf(PresentationItem.values());
	/**
	 * Items that change how the image is drawn; DISPLAY_SHUTTER and MARKUP_TOOLS are deliberately
	 * absent, so a set holding only those is not an image set.
	 */
	private static final Set<PresentationItem> IMAGE_ITEMS = Set.of(
			PresentationItem.ZOOM,
			PresentationItem.PAN,
			PresentationItem.FLIP,
			PresentationItem.ROTATION,
			PresentationItem.ANCHOR_POINT,
			PresentationItem.WINDOW_LEVEL,
			PresentationItem.INVERT
	);

	/**
	 * Returns whether a set of supported {@link PresentationItem} can affect an image.
	 */
	public static boolean containsImageItem(Set<PresentationItem> supportedItems) {
		// True as soon as one element is an image item; an empty set gives false.
		return supportedItems.stream().anyMatch(IMAGE_ITEMS::contains);
	}

	/**
	 * Returns the items supported by the preloaded types together with their intersection with the user selected
	 * Presentation items.
	 * <p>
	 * If no types are given, {@link #ALL_ITEMS} are supported.
	 */
	public static PresentationItemSelection intersect(Set<PresentationItem> selected, Set<String> preLoadedTypes) {
		Set<PresentationItem> supported = itemsFor(preLoadedTypes);
		// Guava returns a view backed by both sets. For example, selected {ZOOM, MARKUP_TOOLS}
		// with types {"MarkupTools"} gives supported {MARKUP_TOOLS} and a valid selection of
		// {MARKUP_TOOLS}.
		Set<PresentationItem> validSelection = Sets.intersection(selected, supported);
		return new PresentationItemSelection(supported, validSelection);
	}

	/**
	 * No types means every item is supported. The markup key anywhere in the set restricts support
	 * to markups alone, and any other non-empty set supports nothing.
	 */
	private static Set<PresentationItem> itemsFor(Set<String> thirdPartyItems) {
		if (thirdPartyItems.isEmpty()) {
			return ALL_ITEMS;
		} else if (thirdPartyItems.contains(MARKUP_TOOLS_KEY)) {
			return Set.of(PresentationItem.MARKUP_TOOLS);
		} else {
			return Collections.emptySet();
		}
	}

	static final String MARKUP_TOOLS_KEY = "MarkupTools";

	/**
	 * COLOR_MAP feeds INVERT. Display options without an entry here contribute no item.
	 */
	private static final Map<ImageDisplayOptions, PresentationItem> DISPLAY_OPTION_MAP = Map.of(
			ImageDisplayOptions.ZOOM, PresentationItem.ZOOM,
			ImageDisplayOptions.FLIP, PresentationItem.FLIP,
			ImageDisplayOptions.PAN, PresentationItem.PAN,
			ImageDisplayOptions.ROTATION, PresentationItem.ROTATION,
			ImageDisplayOptions.ANCHOR_POINT, PresentationItem.ANCHOR_POINT,
			ImageDisplayOptions.WINDOW_LEVEL, PresentationItem.WINDOW_LEVEL,
			ImageDisplayOptions.COLOR_MAP, PresentationItem.INVERT);

	/**
	 * Converts a set of {@link ImageDisplayOptions} to a set of supported {@link PresentationItem}.
	 */
	public static ImmutableSet<PresentationItem> fromDisplayOptions(ImmutableSet<ImageDisplayOptions> imageDisplayOptions) {
		Builder<PresentationItem> builder = ImmutableSet.builder();
		for (ImageDisplayOptions displayOption : imageDisplayOptions) {
			// Unmapped options return null and are skipped, so the result can be smaller than the
			// input, or empty.
			var item = DISPLAY_OPTION_MAP.get(displayOption);
			if (item != null) {
				builder.add(item);
			}
		}

		return builder.build();
	}

	public enum PresentationItem {
		ZOOM, PAN, FLIP, ROTATION, ANCHOR_POINT, WINDOW_LEVEL, INVERT, DISPLAY_SHUTTER, MARKUP_TOOLS
	}
}
