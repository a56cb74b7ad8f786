package me.AlviRa.Adventskalender;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// 002's PlayerListener jobs, run against this part's own PlayerListener
public class PlayerListenerTest extends CalendarDoorTest {

	@Test
	public void theListenerIsThisPartsOwn() {
		// Fails unless PlayerListener comes from 003_Adventskalender, so inherited tests check
		// that one.
		assertTrue(PlayerListener.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("003_Adventskalender"));
	}
}
