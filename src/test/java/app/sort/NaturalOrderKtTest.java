/*
 * Checks the natural-order comparator on strings and nulls: null sorts before a value and two
 * nulls compare equal. Sorting 30, 5 and 12 with it gives ascending order.
 */
package app.sort;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NaturalOrderKtTest {
    @Test
    public void comparesAndSortsNaturally() {
        assertTrue(NaturalOrderKt.compare("apple", "pear") < 0);
        assertTrue(NaturalOrderKt.compare(null, 1) < 0);
        assertEquals(0, NaturalOrderKt.compare(null, null));
        List<Integer> prices = new ArrayList<>(Arrays.asList(30, 5, 12));
        prices.sort(NaturalOrderKt.naturalOrder());
        assertEquals(Arrays.asList(5, 12, 30), prices);
    }
}
