/*
 * Checks IDCardUtil.verify on 18-character ID numbers. It accepts a number only when its last
 * character is the check character computed from the first 17 digits, with X accepted in either
 * case, and it rejects a wrong check character, a number that is too short, or an empty string.
 */
package org.obvoria.obvoria_patient.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IDCardUtilTest {

    @Test
    public void acceptsOnlyTheCheckCharacterTheDigitsGive() {
        // The uppercase and lowercase X forms are both accepted.
        assertTrue(IDCardUtil.verify("11010519491231002X"));
        assertTrue(IDCardUtil.verify("11010519491231002x"));
        assertTrue(IDCardUtil.verify("440304199001010011"));
        assertFalse(IDCardUtil.verify("110105194912310021"));
        assertFalse(IDCardUtil.verify("440304199001010012"));
        // 17 characters is too short, so the number is rejected before any check.
        assertFalse(IDCardUtil.verify("44030419900101001"));
        assertFalse(IDCardUtil.verify(""));
    }
}
