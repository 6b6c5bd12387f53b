/* Stand-in for the host platform's string helpers, with ICU's locale-aware case folding. */
package com.yantra.yfc.util;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.util.ULocale;

public class YFCCommon
{
    /** Two nulls are equal; otherwise both are lower-cased in the locale and compared. */
    public static boolean equalsIgnoreCase(String first, String second, ULocale locale)
    {
        if (first == null || second == null)
            return first == second;
        return UCharacter.toLowerCase(locale, first).equals(UCharacter.toLowerCase(locale, second));
    }
}
