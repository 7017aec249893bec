package app.attrs;

/**
 * The arrays hold fixed integer ids, each sorted in ascending order. Keep that order when adding
 * entries, because an entry's position is its index and inserting one shifts every later index.
 */
public abstract class ThemeAttrs {
    public static final int[] labelAttrs;
    public static final int[] sizeAttrs;
    public static final int[] colorAttrs;
    public static final int[] textAttrs;
    public static final int[] requiredAttrs;

    static {
        final int[] labelAttrs2 = new int[5];
        labelAttrs2[0] = 16843173;
        labelAttrs2[1] = 16843551;
        labelAttrs2[2] = 16844359;
        labelAttrs2[3] = 2130903086;
        labelAttrs2[4] = 2130903669;
        labelAttrs = labelAttrs2;
        final int[] sizeAttrs2 = new int[8];
        sizeAttrs2[0] = 2130903552;
        sizeAttrs2[1] = 2130903553;
        sizeAttrs2[2] = 2130903554;
        sizeAttrs2[3] = 2130903555;
        sizeAttrs2[4] = 2130903556;
        sizeAttrs2[5] = 2130903557;
        sizeAttrs2[6] = 2130903558;
        sizeAttrs2[7] = 2130903559;
        sizeAttrs = sizeAttrs2;
        final int[] colorAttrs2 = new int[10];
        colorAttrs2[0] = 16844082;
        colorAttrs2[1] = 16844083;
        colorAttrs2[2] = 16844095;
        colorAttrs2[3] = 16844143;
        colorAttrs2[4] = 16844144;
        colorAttrs2[5] = 2130903550;
        colorAttrs2[6] = 2130903560;
        colorAttrs2[7] = 2130903561;
        colorAttrs2[8] = 2130903562;
        colorAttrs2[9] = 2130904272;
        colorAttrs = colorAttrs2;
        final int[] TextAttrs = new int[12];
        TextAttrs[0] = 16843165;
        TextAttrs[1] = 16843166;
        TextAttrs[2] = 16843169;
        TextAttrs[3] = 16843170;
        TextAttrs[4] = 16843171;
        TextAttrs[5] = 16843172;
        TextAttrs[6] = 16843265;
        TextAttrs[7] = 16843275;
        TextAttrs[8] = 16844048;
        TextAttrs[9] = 16844049;
        TextAttrs[10] = 16844050;
        TextAttrs[11] = 16844051;
        textAttrs = TextAttrs;
        // The first id here also appears first in labelAttrs.
        requiredAttrs = new int[] { 16843173, 16844052 };
    }
}
