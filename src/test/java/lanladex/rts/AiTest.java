/*
 * Checks the computer player, player 1, in a duel at difficulty 4 that duel() sets up through the
 * new-game screen. The tests run in @Order on one shared game. The first forces the wanted unit
 * and waits for it to be brought near player 1's conduits. The second records player 1's money on
 * every frame and takes the most common change as its income. The third sets the supply cap to 0
 * and expects an orbital strike on player 0's conduit.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.app.state.AbstractAppState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 11: the computer player of a duel at difficulty 4. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AiTest extends GameTest {
	/** The unit type ability 0 brings, by race. */
	static final int[] FIRST_UNIT = {0, 1, 10, 13, 18};

	@BeforeAll
	static void duel() throws Exception {
		tap(DUEL);
		// MenuTest shows difficulty cycling through five values from 0, so four taps reach 4.
		for (int i = 0; i < 4; i++) tapMenuButton(0);
		tap(FORWARD);
		// The first FORWARD opens the duel options; the second launches the duel.
		tap(FORWARD);
		assertEquals(4, (int) on(() -> app.difficulty));
	}

	@Test
	@Order(1)
	void computerUsesItsWantedAbilityNearItsConduitsThenPicksFromItsBuildOrder() throws Exception {
		int race = on(() -> app.playerRace[1]);
		Set<Integer> before = units(i -> true);
		run(() -> {
			app.money[1] = 100000;
			// Wanted unit 0 is what ability 0 brings, and FIRST_UNIT gives that unit's type for
			// each race.
			app.playerAIDesiredUnit[1] = 0;
		});
		Set<Integer> brought = Set.of();
		// Polls every 5 frames for up to 300 frames and stops at the first poll that finds such a
		// unit.
		for (int f = 0; f < 300 && brought.isEmpty(); f += 5) {
			frames(5);
			brought = units(i -> !before.contains(i) && app.unitPlayer[i] == 1 && app.unitType[i] == FIRST_UNIT[race]);
		}
		assertFalse(brought.isEmpty());
		for (int unit : brought) {
			// This test allows two units more than teleportRange, a wider margin than
			// AbilityTest's check.
			assertFalse(units(i -> app.unitTeleporter[i] && app.unitPlayer[i] == 1
					&& app.unitPosition[i].distance(app.unitPosition[unit]) < app.teleportRange + 2).isEmpty());
		}
		assertTrue(on(() -> {
			// Once the wanted unit has been brought, the next one must come from player 1's row of
			// aiArray for its race.
			for (byte unit : app.aiArray[race][app.playerAIArray[1]]) if (unit == app.playerAIDesiredUnit[1]) return true;
			return false;
		}));
	}

	@Test
	@Order(2)
	void incomeFollowsTheDifficulty() throws Exception {
		List<Integer> money = new ArrayList<>();
		// Being an app state, the recorder runs on the render thread once per frame, so the list
		// holds one balance per frame. It is read only after the recorder is detached.
		AbstractAppState recorder = new AbstractAppState() {
			@Override
			public void update(float tpf) {
				money.add(app.money[1]);
			}
		};
		run(() -> app.getStateManager().attach(recorder));
		frames(120);
		run(() -> app.getStateManager().detach(recorder));
		Map<Integer, Integer> deltas = new HashMap<>();
		// Counts how often each frame-to-frame change occurs. If the money runs 100, 103, 106, the
		// change 3 is counted twice.
		for (int i = 1; i < money.size(); i++) deltas.merge(money.get(i) - money.get(i - 1), 1, Integer::sum);
		int usual = deltas.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
		// Spending frames are rare, so the most common change is the steady income: 3 at
		// difficulty 4.
		assertEquals(4 - 1, usual);
	}

	@Test
	@Order(3)
	void atFullSupplyItCallsTheOrbitalStrikeOnAnEnemyConduit() throws Exception {
		// The lowest slot among team 0's conduits is taken, so the choice repeats from run to run.
		int conduit = units(i -> app.unitTeleporter[i] && app.unitTeam[i] == 0).stream().min(Integer::compare).get();
		int tile = on(() -> {
			for (int t = 0; t < app.totalTiles; t++) {
				// The tile whose centre matches the conduit's x and z; -1 when none does.
				if (app.tilePosition[t].x == app.unitPosition[conduit].x && app.tilePosition[t].z == app.unitPosition[conduit].z) return t;
			}
			return -1;
		});
		run(() -> {
			// A cap of 0 leaves player 1 at full supply.
			app.maxSupply = 0;
			app.money[1] = 20000;
		});
		for (int f = 0; f < 60 && !on(() -> app.tileFalling[tile]); f++) frames(1);
		assertTrue(on(() -> app.tileFalling[tile]));
		// Falling below 11000 from 20000 means more than 9000 went out in at most 60 frames.
		assertTrue(on(() -> app.money[1]) < 11000);
		assertTrue(on(() -> app.unitHealth[conduit] <= 0));
	}
}
