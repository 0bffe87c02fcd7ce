/*
 * Checks CheckUtil's ID-number validation and masking as plain JUnit tests, without Robolectric.
 */
package com.quatazo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The real-name rules: the ID number's check character and the masking of name and number. */
public class CheckUtilTest {

    @Test
    public void idNumberNeedsEighteenCharactersAndTheRightCheckCharacter() {
        // The last character is the MOD 11-2 check of the first 17 digits: here the weighted sum
        // is 154, 154 mod 11 is 0, and remainder 0 maps to 1.
        assertTrue(CheckUtil.isLegalId("110101199003070011"));
        // With 2 as the 17th digit the sum is 156, remainder 2, which maps to X; lower-case x is
        // accepted too.
        assertTrue(CheckUtil.isLegalId("11010119900307002X"));
        assertTrue(CheckUtil.isLegalId("11010119900307002x"));
        assertFalse("wrong check digit", CheckUtil.isLegalId("110101199003070012"));
        assertFalse("X where a digit is due", CheckUtil.isLegalId("11010119900307001X"));
        assertFalse(CheckUtil.isLegalId("11010119900307001"));
        assertFalse(CheckUtil.isLegalId("1101011990030700110"));
        assertFalse("letter among the digits", CheckUtil.isLegalId("1101011990030A0011"));
        assertFalse(CheckUtil.isLegalId(null));
    }

    @Test
    public void maskingKeepsOnlyTheEnds() {
        // Names keep their first character, and numbers their first three and last four
        // characters; a 7-character number is masked whole, and empty or null input gives an empty
        // string.
        assertEquals("张**", CheckUtil.idNameHidden("张三丰"));
        assertEquals("110***********0011", CheckUtil.idNumHidden("110101199003070011"));
        assertEquals("*******", CheckUtil.idNumHidden("1234567"));
        assertEquals("123*5678", CheckUtil.idNumHidden("12345678"));
        assertEquals("", CheckUtil.idNameHidden(""));
        assertEquals("", CheckUtil.idNumHidden(null));
    }
}
