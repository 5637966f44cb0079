package jf;

import static org.junit.Assert.*;

import kotlin.KotlinVersion;
import kotlin.Lazy;
import kotlin.Pair;

import org.junit.Test;

public class KotlinStdlibTest {
    @Test
    public void lazyValuesPairsAndVersionWorkAsKotlins() {
        Lazy<String> fixed = new d_2<>(null);
        assertTrue(fixed.isInitialized());
        assertEquals("null", fixed.toString());

        int[] calls = {0};
        Lazy<?> lazy = j_2.a(() -> ++calls[0]);
        assertFalse(lazy.isInitialized());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        assertEquals(1, calls[0]);

        assertEquals(new Pair<>("a", 1), s_2.a("a", 1));
        assertEquals(KotlinVersion.CURRENT, h_2.a());
    }
}
