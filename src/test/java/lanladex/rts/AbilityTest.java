/*
 * Plays each ability by tapping its button and then a tile. spentOn measures the cost as player
 * 0's money before the tile tap minus the money after it. assertSpent accepts up to EARNED less
 * than the price, because conduits keep earning during the tap. The tests run in @Order on the one
 * duel that duel() starts, so each relies on the money, selection, conduits and supply cap left by
 * the one before. Player 1 is kept broke so none of its placements appear among the units counted.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 6 in a race-0 duel on map 2, whose left conduits stand on tiles 9, 17 and 25 (x 6) and the
 * enemy's on tiles 14, 22 and 30 (x 26).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AbilityTest extends GameTest {
	@BeforeAll
	static void duel() throws Exception {
		startDuel(0);
		// A hugely negative balance keeps player 1 from placing anything during these tests,
		// however much its conduits earn.
		broke(1);
	}

	/** The most that five conduits earn in the frames of one tap. */
	static final int EARNED = 200;

	/** Taps tile i and returns the money it took, less what conduits earned in its few frames. */
	static int spentOn(int tile) throws Exception {
		onScreen(0, 0); // the camera settles first, so the frames counted below are the tap's own
		while (on(() -> app.inputTime) <= 20) frames(1);
		int before = on(() -> app.money[0]);
		tapTile(tile);
		// The result is positive when money went out. On a refused tap, income alone can make it
		// zero or negative, which is why refused() checks for <= 0.
		return before - on(() -> app.money[0]);
	}

	static void assertSpent(int cost, int tile) throws Exception {
		int spent = spentOn(tile);
		// For a 1500 price, any spend from 1300 to 1500 passes.
		assertTrue(spent >= cost - EARNED && spent <= cost, "spent " + spent);
	}

	static void select(int ability) throws Exception {
		// As the first test shows, a second tap on the selected ability unselects it, so the
		// button is tapped only when another one is selected.
		if (on(() -> app.buttonSelected) != ability) tapAbility(ability);
	}

	@Test
	@Order(1)
	void abilityButtonsSelectAndUnselect() throws Exception {
		tapAbility(2);
		assertEquals(2, (int) on(() -> app.buttonSelected));
		assertTrue(on(() -> app.messageText.getText()).endsWith("\nBUILD RAPIER TANKS"));
		tapAbility(2);
		// -2 is the no-selection value; other tests also see it after a successful tile tap.
		assertEquals(-2, (int) on(() -> app.buttonSelected));
		assertFalse(on(() -> app.messageText.getText()).contains("RAPIER"));
	}

	@Test
	@Order(2)
	void aTapOnATileSpendsAndBringsTheRaceUnitsNearAConduit() throws Exception {
		run(() -> app.money[0] = 10000);
		Set<Integer> before = units(i -> true);
		tapAbility(0);
		assertSpent(1500, 10);
		// New units are the slots spawned now that were not spawned before the tap.
		Set<Integer> marines = units(i -> !before.contains(i));
		assertEquals(6, marines.size());
		for (int m : marines) {
			assertEquals(0, (int) on(() -> app.unitType[m]));
			assertEquals(0, (int) on(() -> app.unitPlayer[m]));
			// Each new unit must stand within teleportRange of at least one of player 0's
			// conduits.
			assertFalse(units(i -> app.unitTeleporter[i] && app.unitPlayer[i] == 0
					&& app.unitPosition[i].distance(app.unitPosition[m]) < app.teleportRange).isEmpty());
		}
		assertEquals(-2, (int) on(() -> app.buttonSelected));
	}

	/** Selects ability 0 and taps the tile: nothing may be spent and no unit may come. */
	static void refused(int tile) throws Exception {
		select(0);
		Set<Integer> before = units(i -> app.unitPlayer[i] == 0);
		// containsAll lets units die meanwhile but fails if any new slot for player 0 appears.
		assertTrue(spentOn(tile) <= 0);
		assertTrue(before.containsAll(units(i -> app.unitPlayer[i] == 0)));
	}

	@Test
	@Order(3)
	void refusalsSpendNothing() throws Exception {
		run(() -> app.money[0] = 1000);
		// 1000 is below the 1500 that ability 0 cost in the test above.
		refused(18);
		run(() -> app.money[0] = 10000);
		// There is money enough here, but tile 9 holds one of player 0's own conduits.
		refused(9);
		// Capping supply at the current supply leaves no room for new units. The cap is put back
		// to 150 afterwards so later tests can still bring units.
		run(() -> app.maxSupply = app.playerSupply[0]);
		refused(18);
		run(() -> app.maxSupply = 150);
	}

	@Test
	@Order(4)
	void conduitIsBuiltOrFortified() throws Exception {
		run(() -> app.money[0] = 10000);
		select(6);
		assertSpent(3000, 18);
		// Three conduits at the start plus the new one at x 10, z 10 make four.
		assertEquals(4, (int) on(() -> app.teleporters[0]));
		assertEquals(1, units(i -> app.unitType[i] == 9 && app.unitPlayer[i] == 0
				&& app.unitPosition[i].x == 10 && app.unitPosition[i].z == 10).size());
		int conduit = units(i -> app.unitPlayer[i] == 0 && app.unitPosition[i].x == 6 && app.unitPosition[i].z == 6)
				.iterator().next();
		select(6);
		// The same ability on tile 9, where the conduit at (6, 6) stands, changes that conduit
		// instead of adding one. The count stays at four, and the unit takes type 26 and 300
		// health.
		assertSpent(3000, 9);
		assertEquals(26, (int) on(() -> app.unitType[conduit]));
		assertEquals(300, (int) on(() -> app.unitHealth[conduit]));
		assertEquals(4, (int) on(() -> app.teleporters[0]));
	}

	@Test
	@Order(5)
	void farFromAnyConduitOnlyAirStrikesGo() throws Exception {
		select(0);
		// Tapping the selected ability again clears the selection, so look()'s taps move the
		// camera instead of placing units.
		tapAbility(0);
		look(18, 10);
		run(() -> app.money[0] = 10000);
		// Tile 13, far from player 0's conduits, refuses ability 0, while ability 4 still goes
		// there and leaves five type-2 effects.
		refused(13);
		select(4);
		assertSpent(3000, 13);
		assertEquals(5, effects(i -> app.effectType[i] == 2));
	}

	@Test
	@Order(6)
	void orbitalStrikeDropsTilesAndKillsWhatIsInReach() throws Exception {
		look(22, 10);
		int conduit = units(i -> app.unitPlayer[i] == 1 && app.unitPosition[i].x == 26 && app.unitPosition[i].z == 6)
				.iterator().next();
		run(() -> app.money[0] = 10000);
		select(7);
		// Tile 14 holds the enemy conduit at x 26, z 6. Only that tile starts falling, and the
		// conduit ends dead or unspawned.
		assertSpent(10000, 14);
		assertTrue(on(() -> app.tileFalling[14]));
		assertFalse(on(() -> app.tileFalling[9]));
		assertTrue(on(() -> app.unitHealth[conduit] <= 0 || !app.unitSpawned[conduit]));
	}
}
