/*
 * Fixes, through sample inputs, what IDCard's number check, name check and masking must return.
 */
package com.lorritor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-number and name rules that the confirm step rests on. */
public class IDCardTest {
    @Test
    public void checksTheIdNumberByItsWeightedCheckCharacter() {
        // Both X and x pass as the last character.
        assertTrue(IDCard.isValidate("11010519491231002X"));
        assertTrue(IDCard.isValidate("11010519491231002x"));
        assertFalse(IDCard.isValidate("110105194912310021"));
        // Sixteen characters fail, and so does a letter among the first seventeen.
        assertFalse(IDCard.isValidate("1101051949123100"));
        assertFalse(IDCard.isValidate("1101051949123100AX"));
    }

    @Test
    public void acceptsOnlyChineseNamesOfTwoOrMoreCharacters() {
        assertTrue(IDCard.isChinaName("张三"));
        assertTrue(IDCard.isChinaName("阿依·买买提"));
        assertFalse(IDCard.isChinaName("张"));
        assertFalse(IDCard.isChinaName("Zhang San"));
        // Surrounding spaces are not trimmed away, so the padded name fails.
        assertFalse(IDCard.isChinaName(" 张三 "));
    }

    @Test
    public void masksTheMiddleOfTheNumber() {
        // The first four and last two characters stay, and the twelve between become asterisks.
        assertEquals("1101************2X", IDCard.formatIDCardNumber("11010519491231002X"));
        assertEquals("", IDCard.formatIDCardNumber(""));
    }
}
