package app.attrs;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ThemeAttrsTest {

    @Test
    public void idsStayAsGivenAndSorted() {
        for (int[] ids : new int[][] {ThemeAttrs.labelAttrs, ThemeAttrs.sizeAttrs, ThemeAttrs.colorAttrs,
                ThemeAttrs.textAttrs, ThemeAttrs.requiredAttrs}) {
            int[] sorted = ids.clone();
            Arrays.sort(sorted);
            assertArrayEquals(sorted, ids);
        }
        assertArrayEquals(new int[] {android.R.attr.color, android.R.attr.offset}, ThemeAttrs.requiredAttrs);
        assertEquals(android.R.attr.lStar, ThemeAttrs.labelAttrs[2]);
        assertEquals(2130903086, ThemeAttrs.labelAttrs[3]);
    }
}
