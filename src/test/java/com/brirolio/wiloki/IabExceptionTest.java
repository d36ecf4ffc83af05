/*
 * Checks that an IabException built from a code and a message exposes that message both itself and
 * through its result.
 */
package com.brirolio.wiloki;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IabExceptionTest {

	@Test
	public void carriesTheResultAndItsMessage() {
		IabException e = new IabException(6, "Billing unavailable");
		assertEquals("Billing unavailable", e.getMessage());
		assertEquals("Billing unavailable", e.getResult().getMessage());
	}
}
