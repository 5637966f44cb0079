/*
 * Tests a character sequence against the national-number regex of a phone-number description.
 * Regexes are compiled once and kept in a 100-entry LRU cache. It can test either a full match or
 * a prefix match.
 */
package util.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

public final class CachedPatternMatcher implements CharMatcher {
    private final PatternCache patternCache = new PatternCache(100);

    private CachedPatternMatcher() {
    }

    public static CharMatcher create() {
        return new CachedPatternMatcher();
    }

    /**
     * lookingAt checks whether the start of the input matches. If it does, a full match returns
     * true, and a prefix match counts only when isPrefix is set. For example, with \d{3}, "123" is
     * true either way, "12345" is true only with isPrefix, and "ab" is always false.
     */
    private static boolean matchesPattern(CharSequence charSequence, Pattern pattern, boolean isPrefix) {
        Matcher matcher = pattern.matcher(charSequence);
        if (matcher.lookingAt()) {
            return matcher.matches() || isPrefix;
        } else {
            return false;
        }
    }

    @Override
    public boolean matches(CharSequence charSequence, PhoneNumberDesc patternSource, boolean isPrefix) {
        String regex = patternSource.getNationalNumberPattern();
        // An empty pattern means no numbers of this kind, so it matches nothing. It is never
        // compiled, since an empty regex would match every input.
        if (regex.length() == 0) {
            return false;
        }
        return matchesPattern(charSequence, this.patternCache.getPattern(regex), isPrefix);
    }
}
