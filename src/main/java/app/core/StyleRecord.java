package app.core;

/**
 * One KML style as KmlConverter reads or writes it: type 1 is an icon style, type 2 a line style;
 * color is KML's aabbggrr, size the icon scale or the line width (null when unset).
 */
public class StyleRecord {
    public String id;
    public int type;
    public String color;
    public String iconHref;
    public Float size;
}
