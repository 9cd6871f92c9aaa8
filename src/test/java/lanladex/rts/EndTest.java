/*
 * Checks how a game ends and what follows. loseConduits zeroes one player's conduits and records
 * the first frame on which gameOver holds. leave() checks that the result screen ignores taps for
 * 120 frames. The tests run in @Order on one game. Winning challenge 0 unlocks and shows challenge
 * 1, which is then lost. Challenge 0 is won again without unlocking anything, and a duel is lost
 * to reach the main menu.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.app.state.AbstractAppState;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 12: how games end, and how winning challenges unlocks the next. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EndTest extends GameTest {
	/** Takes a player's conduits down and waits for the game to end; returns the frame it ended on. */
	static int loseConduits(int player) throws Exception {
		// A one-element array, so the anonymous app state can write the frame back.
		int[] endedAt = {-1};
		AbstractAppState watch = new AbstractAppState() {
			@Override
			public void update(float tpf) {
				// The check runs on the render thread every frame, and only the first frame with
				// gameOver is kept.
				if (app.gameOver && endedAt[0] < 0) endedAt[0] = app.time;
			}
		};
		run(() -> app.getStateManager().attach(watch));
		// Keeps player 1 from spending while the game winds down.
		broke(1);
		destroyConduits(player);
		// Polls every 5 frames for up to 1200 frames and stops once the watch has seen the end.
		for (int f = 0; f < 1200 && endedAt[0] < 0; f += 5) frames(5);
		run(() -> app.getStateManager().detach(watch));
		assertTrue(on(() -> app.gameOver));
		assertFalse(on(() -> app.playerInGame[player]));
		return endedAt[0];
	}

	/** A tap after 120 frames leaves the result screen. */
	static void leave() throws Exception {
		tap(QUIT);
		// The first tap comes too soon, so the game has not returned to the menu.
		assertFalse(on(() -> app.menuOpen));
		frames(121);
		tap(QUIT);
		assertTrue(on(() -> app.menuOpen));
	}

	@Test
	@Order(1)
	void winningTheHighestUnlockedChallengeUnlocksTheNext() throws Exception {
		tap(CHALLENGES);
		tap(FORWARD);
		assertEquals(0, (int) on(() -> app.challenge));
		int time = loseConduits(1);
		// The end is seen only on a frame that is a multiple of 300.
		assertEquals(0, time % 300);
		// challengeUnlocked is static on Main and is read here from the test thread.
		assertEquals(1, Main.challengeUnlocked);
		assertEquals(1, (int) on(() -> app.challenge));
		assertEquals("Textures/buttons/victoryChallenge.png", on(() -> image(app.UI)));
		assertTrue(Main.displayAd);
		assertEquals("KILLS: " + on(() -> app.deaths[1]) + "\nLOSSES: " + on(() -> app.deaths[0]),
				on(() -> app.messageText.getText()));
		// Player 1's destroyed conduits count among its deaths, so at least 3 show as kills.
		assertTrue(on(() -> app.deaths[1]) >= 3);
		leave();
		assertEquals(3, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/challenges.png", on(() -> image(app.UI)));
		// The unlocked challenge is shown and launched on its own map, not on the one just won.
		int map = on(() -> app.challengeMap[1]);
		assertEquals(map, (int) on(() -> app.map));
		assertEquals("Textures/sky/sky" + map + ".png", on(() -> texture(app.skyMat)));
		tap(FORWARD);
		assertFalse(on(() -> app.menuOpen));
		assertEquals(map, (int) on(() -> app.map));
		assertEquals(84, (int) on(() -> app.totalTiles)); // map 6 is 12 by 7 tiles
		// Challenge 1 is lost, yet leaving still returns to the challenge screen, not the main
		// menu.
		loseConduits(0);
		leave();
		assertEquals(3, (int) on(() -> app.menuScreen));
	}

	@Test
	@Order(2)
	void winningALowerChallengeUnlocksNothing() throws Exception {
		// One tap wraps the selection back to 0, because only challenge 1 is unlocked.
		tap(CHALLENGE);
		assertEquals(0, (int) on(() -> app.challenge));
		tap(FORWARD);
		loseConduits(1);
		// Winning challenge 0, below the highest unlocked, leaves the count at 1 and shows the
		// plain victory image.
		assertEquals(1, Main.challengeUnlocked);
		assertEquals("Textures/buttons/victory.png", on(() -> image(app.UI)));
		leave();
		assertEquals(3, (int) on(() -> app.menuScreen));
		// Goes back to the main menu, where the next test starts a duel.
		tap(BACK);
	}

	@Test
	@Order(3)
	void losingTheLastConduitIsDefeatAndLeadsToTheMainMenu() throws Exception {
		startDuel(0);
		// Cleared first, so the check below shows that the defeat sets it again.
		run(() -> Main.displayAd = false);
		loseConduits(0);
		assertEquals("Textures/buttons/defeat.png", on(() -> image(app.UI)));
		assertTrue(Main.displayAd);
		leave();
		// A lost duel leads to the main menu, where a challenge led back to the challenge screen.
		assertEquals(0, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/main.png", on(() -> image(app.UI)));
	}
}
