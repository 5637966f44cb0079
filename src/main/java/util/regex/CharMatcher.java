package util.regex;

import patterns.PatternSource;

/**
 * When isPrefix is true, a regex match on a leading part of the input counts.
 */
public interface CharMatcher {
    boolean matches(CharSequence charSequence, PatternSource patternSource, boolean isPrefix);
}
