/*
 * Checks that the game opens on main menu screen 0 with its image while a match runs behind it,
 * with units on both teams. After the frame-300 check, each player's conduit count must match its
 * teleporters, and team 1 must still have units.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {
	@Test
	void opensOnTheMainMenuWithABattleBehindIt() throws Exception {
		frames(30);
		assertTrue(on(() -> app.menuOpen));
		assertEquals(0, (int) on(() -> app.menuScreen));
		assertTrue(on(() -> app.getGuiNode().hasChild(app.UI)));
		assertEquals("Textures/buttons/main.png", on(() -> image(app.UI)));
		int time = on(() -> app.time);
		frames(10);
		assertTrue(on(() -> app.time) > time);
		assertFalse(units(i -> app.unitTeam[i] == 0).isEmpty());
		assertFalse(units(i -> app.unitTeam[i] == 1).isEmpty());
		// Past the check at a multiple of 300 frames every player keeps the conduits it is counted
		// with, and the computer players of team 1 go on bringing units.
		for (int f = 0; f < 3000 && (on(() -> app.time) <= 300
				|| units(i -> app.unitTeam[i] == 1 && !app.unitTeleporter[i]).isEmpty()); f += 10) frames(10);
		for (int p = 0; p < 4; p++) {
			// Copied into an effectively final local so the lambda can capture it.
			int player = p;
			assertTrue(on(() -> conduits(player) == app.teleporters[player]
					&& (conduits(player) == 0 || app.playerInGame[player])), "player " + player);
		}
		assertFalse(units(i -> app.unitTeam[i] == 1 && !app.unitTeleporter[i]).isEmpty());
	}
}
