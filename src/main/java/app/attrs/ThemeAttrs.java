/*
 * Holds fixed arrays of attribute ids, one array per kind of styled element (color item, size,
 * font, gradient, gradient item), each filled once in the static initializer when the class loads.
 * Platform ids from android.R.attr sit beside numeric ids. An attribute's index in its array is
 * its position for any reader of that array, so reordering or inserting entries shifts every later
 * position.
 */
package app.attrs;

public abstract class ThemeAttrs {
    public static final int[] colorItemAttrs;
    public static final int[] sizeAttrs;
    public static final int[] fontAttrs;
    public static final int[] gradientAttrs;
    public static final int[] gradientItemAttrs;

    static {
        // The three platform color ids come first, then two numeric ids, at indices 0 to 4.
        colorItemAttrs = new int[5];
        colorItemAttrs[0] = android.R.attr.color;
        colorItemAttrs[1] = android.R.attr.alpha;
        colorItemAttrs[2] = android.R.attr.lStar;
        colorItemAttrs[3] = 2130903086;
        colorItemAttrs[4] = 2130903669;
        sizeAttrs = new int[8];
        sizeAttrs[0] = 2130903552;
        sizeAttrs[1] = 2130903553;
        sizeAttrs[2] = 2130903554;
        sizeAttrs[3] = 2130903555;
        sizeAttrs[4] = 2130903556;
        sizeAttrs[5] = 2130903557;
        sizeAttrs[6] = 2130903558;
        sizeAttrs[7] = 2130903559;
        fontAttrs = new int[10];
        fontAttrs[0] = android.R.attr.font;
        fontAttrs[1] = android.R.attr.fontWeight;
        fontAttrs[2] = android.R.attr.fontStyle;
        fontAttrs[3] = android.R.attr.ttcIndex;
        fontAttrs[4] = android.R.attr.fontVariationSettings;
        fontAttrs[5] = 2130903550;
        fontAttrs[6] = 2130903560;
        fontAttrs[7] = 2130903561;
        fontAttrs[8] = 2130903562;
        fontAttrs[9] = 2130904272;
        // Twelve platform ids only: indices 0 to 7 cover the colors, type, center, radius and tile
        // mode, and 8 to 11 the start and end points.
        gradientAttrs = new int[12];
        gradientAttrs[0] = android.R.attr.startColor;
        gradientAttrs[1] = android.R.attr.endColor;
        gradientAttrs[2] = android.R.attr.type;
        gradientAttrs[3] = android.R.attr.centerX;
        gradientAttrs[4] = android.R.attr.centerY;
        gradientAttrs[5] = android.R.attr.gradientRadius;
        gradientAttrs[6] = android.R.attr.tileMode;
        gradientAttrs[7] = android.R.attr.centerColor;
        gradientAttrs[8] = android.R.attr.startX;
        gradientAttrs[9] = android.R.attr.startY;
        gradientAttrs[10] = android.R.attr.endX;
        gradientAttrs[11] = android.R.attr.endY;
        // The first id here also appears first in colorItemAttrs.
        gradientItemAttrs = new int[] { android.R.attr.color, android.R.attr.offset };
    }
}
