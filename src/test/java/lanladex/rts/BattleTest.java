/*
 * Runs the battle in a race-2 duel whose random seed is fixed at 10, so the same fight plays out
 * on every run. @Order, not source order, sets the sequence. First come income, dimming and
 * supply; then a struck own conduit; then a troop drop; then the charge until shots and deaths;
 * last the attack timer. All the tests share the one game and the units each leaves behind.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.function.IntPredicate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 10: the battle itself, in a race-2 duel on map 2. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BattleTest extends GameTest {
	@BeforeAll
	static void duel() throws Exception {
		// The seed is set before the duel starts so the game's own draws are the same on every
		// run.
		run(() -> app.random.setSeed(10));
		startDuel(2);
	}

	@Test
	@Order(1)
	void conduitsEarnFarUnitsDimAndSupplyCountsEachUnitTruncated() throws Exception {
		int money = on(() -> app.money[0]);
		frames(90);
		// Over 90 frames player 0 must gain at least 2 * 3 * 30 = 180.
		assertTrue(on(() -> app.money[0]) - money >= 2 * 3 * 30);
		int enemyConduit = units(i -> app.unitTeleporter[i] && app.unitTeam[i] == 1).iterator().next();
		int ownConduit = units(i -> app.unitTeleporter[i] && app.unitTeam[i] == 0).iterator().next();
		// The enemy conduit's illumination x must be lower than player 0's own conduit's.
		assertTrue(on(() -> app.unitIllumination[enemyConduit].x < app.unitIllumination[ownConduit].x));
		assertEquals(30, (int) on(() -> app.playerSupply[0]));
		run(() -> app.money[0] = 10000);
		tapAbility(0);
		tapTile(10);
		assertEquals(8, units(i -> app.unitPlayer[i] == 0 && app.unitType[i] == 10).size());
		// Supply starts at 30, and each of the eight type-10 units adds 3, giving 54.
		assertEquals(30 + 8 * 3, (int) on(() -> app.playerSupply[0]));
	}

	@Test
	@Order(4)
	void unitsMarchFightAndDie() throws Exception {
		tap(CHARGE);
		int warrior = units(i -> app.unitType[i] == 10).iterator().next();
		float start = on(() -> app.unitPosition[warrior].x);
		boolean marched = false, shot = false;
		// Steps 10 frames at a time for up to 6000 frames and ends early once a march, a shot and
		// a death have all been seen.
		for (int f = 0; f < 6000 && !(marched && shot && on(() -> app.deaths[0] + app.deaths[1]) > 0); f += 10) {
			frames(10);
			marched |= units(i -> app.unitPlayer[i] == 0 && app.unitType[i] == 10 && app.unitPosition[i].x > start + 4).size() > 0;
			// A shot is any type-3 effect whose team is 0 or more.
			shot |= effects(i -> app.effectType[i] == 3 && app.effectTeam[i] >= 0) > 0;
		}
		assertTrue(marched);
		assertTrue(shot);
		assertTrue(on(() -> app.deaths[0] + app.deaths[1]) > 0);
	}

	@Test
	@Order(3)
	void aTroopTransportDropsUnitsOnTheField() throws Exception {
		Set<Integer> before = units(i -> true);
		run(() -> app.money[0] = 10000);
		tap(RETREAT);
		// RETREAT and the camera move to (6, 10) come before the drop so that tile 18 is on screen
		// for the tap.
		look(6, 10);
		tapAbility(3);
		tapTile(18);
		// Exactly one type-2 effect of team 0 appears at once. The new type-10 unit may take up to
		// 600 frames to arrive.
		assertEquals(1, effects(i -> app.effectType[i] == 2 && app.effectTeam[i] == 0));
		boolean dropped = false;
		for (int f = 0; f < 600 && !dropped; f += 10) {
			frames(10);
			dropped = !units(i -> !before.contains(i) && app.unitPlayer[i] == 0 && app.unitType[i] == 10).isEmpty();
		}
		assertTrue(dropped);
	}

	@Test
	@Order(2)
	void aStruckConduitFallsDiesAndIsCounted() throws Exception {
		look(6, 10);
		IntPredicate struck = i -> app.unitTeleporter[i] && app.unitPlayer[i] == 0
				&& app.unitPosition[i].x == 6 && app.unitPosition[i].z == 6;
		assertEquals(1, units(struck).size());
		int deaths = on(() -> app.deaths[0]);
		run(() -> app.money[0] = 10000);
		tapAbility(7);
		tapTile(9);
		assertTrue(on(() -> app.tileFalling[9]));
		// Waits up to 900 frames until tile 9 is unspawned and the conduit at (6, 6) is gone.
		for (int f = 0; f < 900 && (on(() -> app.tileSpawned[9]) || !units(struck).isEmpty()); f += 10) frames(10);
		assertFalse(on(() -> app.tileSpawned[9]));
		assertTrue(units(struck).isEmpty());
		// conduits() reads game arrays directly, so it is called inside on() on the render thread.
		assertTrue(on(() -> conduits(0) == app.teleporters[0]));
		assertTrue(on(() -> app.deaths[0]) > deaths);
	}

	@Test
	@Order(5)
	void aUnitIdleForLongStillCountsDownToItsNextAttack() throws Exception {
		int unit = units(i -> !app.unitBuilding[i] && app.unitRange[i] > 0).iterator().next();
		// Starting the timer just above the lowest short value, five frames later it must be no
		// higher than the cooldown.
		run(() -> app.unitAttackTimer[unit] = Short.MIN_VALUE + 1);
		frames(5);
		assertTrue(on(() -> app.unitAttackTimer[unit] <= app.unitCooldown[unit]));
	}
}
