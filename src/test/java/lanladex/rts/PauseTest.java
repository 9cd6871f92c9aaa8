/*
 * Drives a duel through the pause menu. It checks that pausing freezes player 0's money, that
 * concede toggles the quit button, and that unpausing clears both flags so money grows again. It
 * then concedes three matches in a row and expects Main.displayAd after the third only.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.ui.Picture;
import org.junit.jupiter.api.Test;

/** Job 9: pause, concede and quit, and the ad flag that every third concession raises. */
class PauseTest extends GameTest {
	/**
	 * A button counts as shown only while it is attached to the GUI node.
	 */
	static boolean shown(Picture picture) throws Exception {
		return on(() -> app.getGuiNode().hasChild(picture));
	}

	@Test
	void pauseStopsTheGameAndEveryThirdConcessionRaisesTheAdFlag() throws Exception {
		startDuel(0);
		tap(PAUSE);
		assertTrue(on(() -> app.gamePaused));
		assertTrue(shown(app.concedeButton));
		int money = on(() -> app.money[0]);
		frames(60);
		assertEquals(money, (int) on(() -> app.money[0]));
		tap(CONCEDE);
		assertTrue(on(() -> app.concedePressed));
		assertTrue(shown(app.quitButton));
		tap(CONCEDE);
		assertFalse(shown(app.quitButton));
		// The third tap sets concede pressed again, so the pause tap after it must clear both
		// flags together.
		tap(CONCEDE);
		tap(PAUSE);
		assertFalse(on(() -> app.gamePaused || app.concedePressed));
		assertFalse(shown(app.concedeButton) || shown(app.quitButton));
		frames(60);
		assertTrue(on(() -> app.money[0]) > money);

		for (int concession = 1; concession <= 3; concession++) {
			if (concession > 1) startDuel(0);
			tap(PAUSE);
			tap(CONCEDE);
			tap(QUIT);
			assertTrue(on(() -> app.gameOver));
			assertEquals("Textures/buttons/defeat.png", on(() -> image(app.UI)));
			assertFalse(shown(app.concedeButton) || shown(app.quitButton));
			assertEquals(concession == 3, Main.displayAd);
			// The test waits 121 frames on the defeat screen before tapping quit again to reach
			// menu screen 0.
			frames(121);
			tap(QUIT);
			assertTrue(on(() -> app.menuOpen));
			assertEquals(0, (int) on(() -> app.menuScreen));
		}
	}
}
