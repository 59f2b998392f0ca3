/*
 * Checks RegexUtils.checkIdCard on 18-character ID numbers: a correct check character is accepted,
 * X in either case, while a wrong check character, a day its month lacks, 17 characters, or a
 * letter other than X is rejected.
 */
package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yh.dzy.trustee.utils.RegexUtils;

import org.junit.Test;

public class RegexUtilsTest {

	@Test
	public void idNumberNeedsItsCheckDigitAndADate() {
		assertTrue(RegexUtils.checkIdCard("110101199003070011"));
		assertTrue(RegexUtils.checkIdCard("11010519491231002X"));
		assertTrue(RegexUtils.checkIdCard("11010519491231002x"));
		assertFalse(RegexUtils.checkIdCard("110101199003070012"));
		assertFalse(RegexUtils.checkIdCard("110105194912310021"));
		assertFalse(RegexUtils.checkIdCard("110101199002300014"));
		assertFalse(RegexUtils.checkIdCard("11010119900307001"));
		assertFalse(RegexUtils.checkIdCard("11010119900307001A"));
	}
}
