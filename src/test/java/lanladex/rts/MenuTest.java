/*
 * Checks the menu screens, numbered as menuScreen: 0 main, 1 new game, 2 duel options, 3
 * challenges. The tests run in @Order on one game. The second test ends on the new-game screen,
 * where the third continues, and the others return to the main menu. The last test sets the static
 * Main.challengeUnlocked to 2 so that the challenge button can cycle. It also checks that
 * launching a challenge takes its race, difficulty and map from the challenge settings, not from
 * the new-game screen or the duel options.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 2, 3 and 5: the main menu, the new-game screen and the challenge screen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest extends GameTest {
	@Test
	@Order(1)
	void mainMenuBoxesOpenTheirScreens() throws Exception {
		tap(DUEL);
		assertEquals(1, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/newgame.png", on(() -> image(app.UI)));
		// Neither ally race is chosen at first, shown as -1 and the none image.
		assertEquals(-1, (int) on(() -> app.allyRace));
		assertEquals(-1, (int) on(() -> app.opponentAllyRace));
		assertEquals("Textures/buttons/none.png", on(() -> image(app.menuButton[2])));
		assertEquals("Textures/buttons/none.png", on(() -> image(app.menuButton[3])));
		tap(BACK);
		assertEquals(0, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/main.png", on(() -> image(app.UI)));
		tap(CHALLENGES);
		assertEquals(3, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/challenges.png", on(() -> image(app.UI)));
		assertEquals(0, (int) on(() -> app.map));
		assertEquals("Textures/sky/sky0.png", on(() -> texture(app.skyMat)));
		tap(BACK);
		assertEquals(0, (int) on(() -> app.menuScreen));
	}

	@Test
	@Order(2)
	void newGameButtonsCycleEachSetting() throws Exception {
		tap(DUEL);
		int map = on(() -> app.map), race = on(() -> app.playerChosenRace), opponent = on(() -> app.opponentRace);
		// One tap on each button moves each setting one step. The assertions tie buttons 0 to 5 to
		// difficulty, map, ally race, opponent ally race, own race and opponent race.
		for (int i = 0; i < 6; i++) tapMenuButton(i);
		assertEquals(1, (int) on(() -> app.difficulty));
		assertEquals((map + 1) % 10, (int) on(() -> app.map));
		assertEquals("Textures/sky/sky" + (map + 1) % 10 + ".png", on(() -> texture(app.skyMat)));
		assertEquals(app.mapName[(map + 1) % 10], on(() -> app.mapText.getText()));
		// The map name is shown only while the new-game screen is open.
		assertTrue(on(() -> app.getGuiNode().hasChild(app.mapText)));
		assertEquals(0, (int) on(() -> app.allyRace));
		assertEquals(0, (int) on(() -> app.opponentAllyRace));
		assertEquals("Textures/buttons/menu0.png", on(() -> image(app.menuButton[2])));
		assertEquals((race + 1) % 5, (int) on(() -> app.playerChosenRace));
		assertEquals((opponent + 1) % 5, (int) on(() -> app.opponentRace));
		tap(FORWARD);
		assertEquals(2, (int) on(() -> app.menuScreen));
		assertEquals("Textures/buttons/options.png", on(() -> image(app.UI)));
		assertFalse(on(() -> app.getGuiNode().hasChild(app.mapText)));
		tap(BACK);
		assertEquals(1, (int) on(() -> app.menuScreen));
	}

	@Test
	@Order(3)
	void newGameCyclesWrapAround() throws Exception {
		// Four more taps from 1 wrap difficulty to 0, so it has five values.
		for (int i = 0; i < 4; i++) tapMenuButton(0);
		assertEquals(0, (int) on(() -> app.difficulty));
		// Five taps from 0 wrap the ally race to -1, so it cycles through -1 and 0 to 4.
		for (int i = 0; i < 5; i++) tapMenuButton(2);
		assertEquals(-1, (int) on(() -> app.allyRace));
		assertEquals("Textures/buttons/none.png", on(() -> image(app.menuButton[2])));
		for (int i = 0; i < 10 && on(() -> app.map) != 9; i++) tapMenuButton(1);
		// Map 9 is the last of ten, and the next tap wraps to 0.
		tapMenuButton(1);
		assertEquals(0, (int) on(() -> app.map));
		for (int i = 0; i < 5 && on(() -> app.playerChosenRace) != 4; i++) tapMenuButton(4);
		tapMenuButton(4);
		assertEquals(0, (int) on(() -> app.playerChosenRace));
		tap(BACK);
		assertEquals(0, (int) on(() -> app.menuScreen));
	}

	@Test
	@Order(4)
	void challengeButtonStaysWithinTheUnlockedOnesAndLaunchTakesTheTable() throws Exception {
		tap(DUEL);
		tap(FORWARD);
		tapMenuButton(2);
		// Option 2 is set in a duel here, so the launch below can show that a challenge does not
		// carry it.
		assertTrue(on(() -> app.duelOption[2]));
		tap(BACK);
		tap(BACK);
		tap(CHALLENGES);
		tap(CHALLENGE);
		assertEquals(0, (int) on(() -> app.challenge));
		run(() -> Main.challengeUnlocked = 2);
		// With two unlocked, taps run 1, 2, then wrap to 0 and on to 1.
		for (int expected : new int[] {1, 2, 0, 1}) {
			tap(CHALLENGE);
			assertEquals(expected, (int) on(() -> app.challenge));
		}
		// Selecting challenge 1 also switches the shown map and sky to map 6.
		assertEquals(6, (int) on(() -> app.map));
		assertEquals("Textures/sky/sky6.png", on(() -> texture(app.skyMat)));
		assertEquals("Textures/buttons/challenge/challenge1.png", on(() -> image(app.challengeButton[0])));
		int race = on(() -> app.playerChosenRace);
		tap(RACE);
		// The RACE box cycles the player's race, and challenge button 1 shows it.
		assertEquals((race + 1) % 5, (int) on(() -> app.playerChosenRace));
		assertEquals("Textures/buttons/menu" + (race + 1) % 5 + ".png", on(() -> image(app.challengeButton[1])));
		tap(FORWARD);
		assertFalse(on(() -> app.menuOpen));
		assertTrue(on(() -> app.challengeGame));
		// The opponent's race and the difficulty come from the challenge, not from the new-game
		// settings.
		assertEquals(4, (int) on(() -> app.playerRace[1]));
		assertEquals(1, (int) on(() -> app.difficulty));
		assertEquals((race + 1) % 5, (int) on(() -> app.playerRace[0]));
		assertFalse(on(() -> app.playerInGame[2] || app.playerInGame[3]));
		assertFalse(on(() -> app.duelOption[2]));
		// 84 tiles is map 6's size, as in EndTest.
		assertEquals(84, (int) on(() -> app.totalTiles));
	}
}
