/*
 * Checks the attribute id arrays in ThemeAttrs: each one is already in ascending order, and some
 * entries sit at fixed positions.
 */
package app.attrs;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ThemeAttrsTest {

    @Test
    public void idsStayAsGivenAndSorted() {
        // Sorting a copy and comparing it with the array shows whether the array was already
        // ascending.
        for (int[] ids : new int[][] {ThemeAttrs.colorItemAttrs, ThemeAttrs.sizeAttrs, ThemeAttrs.fontAttrs,
                ThemeAttrs.gradientAttrs, ThemeAttrs.gradientItemAttrs}) {
            int[] sorted = ids.clone();
            Arrays.sort(sorted);
            assertArrayEquals(sorted, ids);
        }
        assertArrayEquals(new int[] {android.R.attr.color, android.R.attr.offset}, ThemeAttrs.gradientItemAttrs);
        assertEquals(android.R.attr.lStar, ThemeAttrs.colorItemAttrs[2]);
        assertEquals(2130903086, ThemeAttrs.colorItemAttrs[3]);
    }
}
