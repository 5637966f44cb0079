/*
 * Compares CachedPatternMatcher with libphonenumber's RegexBasedMatcher for numbers checked
 * against the pattern 9 followed by two digits. It also checks that PatternCache reuses and evicts
 * entries.
 */
package util.regex;

import static org.junit.Assert.*;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;
import com.google.i18n.phonenumbers.internal.RegexBasedMatcher;

import org.junit.Test;

public class CachedPatternMatcherTest {
    @Test
    public void matchesLikeTheLibraryMatcher() {
        CharMatcher matcher = CachedPatternMatcher.create();
        PhoneNumberDesc desc = new PhoneNumberDesc().setNationalNumberPattern("9\\d{2}");
        for (String number : new String[] {"912", "9123", "812"}) {
            for (boolean prefix : new boolean[] {true, false}) {
                assertEquals(number + prefix, RegexBasedMatcher.create().matchNationalNumber(number, desc, prefix),
                        matcher.matches(number, desc, prefix));
            }
        }
        // With prefix matching allowed, 9123 matches because its start, 912, fits the pattern.
        // Without it the whole number must fit, and four digits do not.
        assertTrue(matcher.matches("9123", desc, true));
        assertFalse(matcher.matches("9123", desc, false));
        // A description with no national pattern matches nothing, not even the empty string.
        assertFalse(matcher.matches("", new PhoneNumberDesc(), true));
    }

    @Test
    public void patternCacheReusesAndEvictsLeastRecentlyUsed() {
        PatternCache cache = new PatternCache(2);
        java.util.regex.Pattern a = cache.getPattern("a+");
        java.util.regex.Pattern b = cache.getPattern("b+");
        assertSame(a, cache.getPattern("a+"));
        // With capacity 2, using a+ again after adding b+ leaves b+ least recently used, so adding
        // c+ evicts b+ and the next b+ lookup compiles a new Pattern.
        cache.getPattern("c+");
        assertSame(a, cache.getPattern("a+"));
        assertNotSame(b, cache.getPattern("b+"));
    }
}
