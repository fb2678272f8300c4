/*
 * Immutable pair of a label and a color used for one legend item.
 */
package MelvaVo;

import java.awt.Color;

class LegendEntry
{
	private final String label;
	private final Color color;

	public LegendEntry(String label, Color color)
	{
		this.label = label;
		this.color = color;
	}

	public Color getColor()
	{
		return this.color;
	}

	public String getLabel()
	{
		return this.label;
	}
}
