/*
 * Decides whether a character sequence fits the number pattern of a phone-number description,
 * either fully or as a prefix.
 */
package util.regex;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc;

public interface CharMatcher {
    boolean matches(CharSequence charSequence, PhoneNumberDesc patternSource, boolean isPrefix);
}
