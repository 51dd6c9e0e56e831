package app.core;

/**
 * Holds only the base of ShowMapActivity.ItemMoveCallback, an empty class that nothing creates.
 */
public class TouchHelper
{
	public static class ItemCallback
	{
	}
}
