package app.core;

/**
 * One entry of MarkerColorPalette's marker cache: a palette index, its hue and its name.
 */
public class MarkerHue
{
	public final int index;
	public final float hue;
	public final String name;

	public MarkerHue(int index, float hue, String name)
	{
		this.index = index;
		this.hue = hue;
		this.name = name;
	}
}
