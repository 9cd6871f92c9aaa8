/*
 * Drives the duel options screen and launches duels to check what options 2 to 5 do to the field.
 * ON and OFF are the exact colours of a selected and an unselected option button. The three tests
 * share one game. Each one after the first concedes the running duel with quitToNewGame and comes
 * back to the new-game screen.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.math.ColorRGBA;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 4: the duel options screen and what each option does to the duel it launches. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DuelOptionsTest extends GameTest {
	static final ColorRGBA ON = new ColorRGBA(1, 1, 1, 1), OFF = new ColorRGBA(0.25f, 0.25f, 0.25f, 0.75f);

	@Test
	@Order(1)
	void optionsToggleDimAndLaunchArmedFrozenBoostedDuel() throws Exception {
		tap(DUEL);
		tap(FORWARD);
		assertEquals("Textures/buttons/option3.png", on(() -> image(app.menuButton[3])));
		for (int i = 2; i <= 5; i++) assertEquals(OFF, colour(app.menuButton[i]));
		tapMenuButton(2);
		tapMenuButton(3);
		tapMenuButton(5);
		assertTrue(on(() -> app.duelOption[2] && app.duelOption[3] && app.duelOption[5] && !app.duelOption[4]));
		assertEquals(ON, on(() -> colour(app.menuButton[2])));
		assertEquals(OFF, on(() -> colour(app.menuButton[4])));
		// Option 3 swaps the tile texture while still on the options screen, and turning it off
		// swaps it back.
		assertEquals("Textures/tiles/frozen0.png", on(() -> app.tileTexture[0].getKey().getName()));
		tapMenuButton(3);
		assertFalse(on(() -> app.duelOption[3]));
		assertEquals("Textures/tiles/tile0.png", on(() -> app.tileTexture[0].getKey().getName()));
		// Option 3 is turned back on, and going BACK then FORWARD keeps all three options for the
		// launch.
		tapMenuButton(3);
		tap(BACK);
		assertEquals(1, (int) on(() -> app.menuScreen));
		tap(FORWARD);
		tap(FORWARD);
		assertFalse(on(() -> app.menuOpen));
		assertFalse(on(() -> app.challengeGame));
		assertFalse(units(i -> app.unitType[i] == 9).isEmpty());
		// With option 2 on, every type-9 unit must have range 7.
		assertTrue(units(i -> app.unitType[i] == 9 && app.unitRange[i] != 7).isEmpty());
		assertTrue(on(() -> texture(app.tileMat[0]).startsWith("Textures/tiles/frozen")));
		int boosters = on(() -> {
			int n = 0;
			for (int i = 0; i < app.totalTiles; i++) if (app.tileBoostAccel[i].length() > 0) n++;
			return n;
		});
		// Boosters number tilesHigh / 3 * 2: 4 on a 7-row map, and 2 on the 3-row map of the last
		// test.
		assertEquals(on(() -> app.tilesHigh / 3 * 2), boosters);
	}

	@Test
	@Order(2)
	void cappedRangesBringFogAndUnarmedConduits() throws Exception {
		quitToNewGame();
		// The race button cycles through five races, so at most five taps reach race 0.
		for (int i = 0; i < 5 && on(() -> app.playerChosenRace) != 0; i++) tapMenuButton(4);
		tap(FORWARD);
		tapMenuButton(2);
		tapMenuButton(3);
		tapMenuButton(5);
		// Option 4 is turned on last. Type-9 units then have range 0, and no unit has a range
		// above 5.
		tapMenuButton(4);
		tap(FORWARD);
		assertTrue(units(i -> app.unitType[i] == 9 && app.unitRange[i] != 0).isEmpty());
		run(() -> app.money[0] = 10000);
		tapAbility(0);
		tapTile(10);
		assertFalse(units(i -> app.unitType[i] == 0).isEmpty());
		assertTrue(units(i -> app.unitRange[i] > 5).isEmpty());
		// Waits up to 300 frames for the first type-12 effect.
		for (int f = 0; f < 300 && effects(i -> app.effectType[i] == 12) == 0; f++) frames(1);
		assertTrue(effects(i -> app.effectType[i] == 12) > 0);
	}

	@Test
	@Order(3)
	void boostersOnAThreeRowMapStandOnItsMiddleRow() throws Exception {
		quitToNewGame();
		// The map button cycles through ten maps, so at most ten taps reach map 5.
		for (int i = 0; i < 10 && on(() -> app.map) != 5; i++) tapMenuButton(1);
		tap(FORWARD);
		tapMenuButton(5);
		tap(FORWARD);
		assertFalse(on(() -> app.menuOpen));
		assertEquals(3, (int) on(() -> app.tilesHigh));
		int[] rows = on(() -> {
			int[] n = new int[app.tilesHigh];
			// Integer division by tilesWide gives each tile's row, counted from 0.
			for (int i = 0; i < app.totalTiles; i++) if (app.tileBoostAccel[i].length() > 0) n[i / app.tilesWide]++;
			return n;
		});
		// With 3 rows, 3 / 3 * 2 = 2 boosters, both on row 1.
		assertArrayEquals(new int[] {0, 2, 0}, rows);
	}

	/** Concedes the running duel, leaves the defeat screen and opens the new-game screen. */
	static void quitToNewGame() throws Exception {
		tap(PAUSE);
		tap(CONCEDE);
		tap(QUIT);
		// EndTest's leave() shows that a tap only leaves the result screen after 120 frames.
		// Before that, the second QUIT would do nothing.
		frames(121);
		tap(QUIT);
		tap(DUEL);
	}
}
