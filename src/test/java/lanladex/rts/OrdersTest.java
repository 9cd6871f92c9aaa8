/*
 * Checks army orders and the camera and view buttons in a race-2 duel. duel() keeps player 1 broke
 * and brings player 0 eight type-10 units on tile 10. targets() waits for each walking unit's
 * periodic update and then collects the distinct spots they head for. Each order is then checked
 * against those spots. The tests share the one game and run in @Order.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 7 and 8: army orders, camera and view, in a race-2 duel on map 2. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OrdersTest extends GameTest {
	static final ColorRGBA GREEN = new ColorRGBA(0, 0.8f, 0, 1), WHITE = new ColorRGBA(1, 1, 1, 1);

	@BeforeAll
	static void duel() throws Exception {
		startDuel(2);
		broke(1);
		run(() -> app.money[0] = 10000);
		tapAbility(0);
		tapTile(10);
	}

	/** Where the player's walking units head for, once each has had its periodic update. */
	static Set<Vector3f> targets() throws Exception {
		// 31 frames give each walking unit time for its periodic update.
		frames(31);
		return on(() -> {
			Set<Vector3f> targets = new HashSet<>();
			for (int i = 0; i < app.maxUnits; i++) {
				// The targets are cloned so later frames cannot change the collected vectors, and
				// the set merges units with the same target.
				if (app.unitSpawned[i] && app.unitPlayer[i] == 0 && !app.unitBuilding[i]) targets.add(app.unitTarget[i].clone());
			}
			return targets;
		});
	}

	@Test
	@Order(1)
	void targetMarksSpreadTheArmyThenChargeAndRetreatClearThem() throws Exception {
		assertEquals(8, units(i -> app.unitPlayer[i] == 0 && app.unitType[i] == 10).size());
		for (int tile : new int[] {18, 2, 2, 2}) {
			tap(TARGET);
			// TARGET selects -1, and a tile tap returns the selection to -2.
			assertEquals(-1, (int) on(() -> app.buttonSelected));
			assertEquals(WHITE, on(() -> colour(app.targetButton)));
			tapTile(tile);
			assertEquals(-2, (int) on(() -> app.buttonSelected));
		}
		// After taps on 18 and three on 2, both tiles end up marked.
		assertTrue(on(() -> app.tileTargeted[18] && app.tileTargeted[2]));
		assertEquals(GREEN, on(() -> colour(app.targetButton)));
		frames(60);
		assertEquals(2, (int) on(() -> app.currentTargets));
		Set<Vector3f> marks = on(() -> Set.of(app.tilePosition[18].clone(), app.tilePosition[2].clone()));
		// The army splits between exactly the two marked tile centres.
		assertEquals(marks, targets());

		tap(CHARGE);
		assertEquals(1, (int) on(() -> app.playerAttackMode[0]));
		// CHARGE sets attack mode 1, clears the marks and turns the button white again.
		assertFalse(on(() -> app.tileTargeted[18] || app.tileTargeted[2]));
		assertEquals(WHITE, on(() -> colour(app.chargeButton)));
		int enemy = units(i -> app.unitTeleporter[i] && app.unitTeam[i] == 1).stream().min(Integer::compare).get();
		// Every unit heads for the enemy conduit in the lowest slot.
		assertEquals(Set.of(on(() -> app.unitPosition[enemy].clone())), targets());

		tap(RETREAT);
		assertEquals(2, (int) on(() -> app.playerAttackMode[0]));
		int own = units(i -> app.unitTeleporter[i] && app.unitPlayer[i] == 0).stream().min(Integer::compare).get();
		// RETREAT sets mode 2 and sends every unit to player 0's lowest-slot conduit, with none
		// left attacking.
		assertEquals(Set.of(on(() -> app.unitPosition[own].clone())), targets());
		assertTrue(units(i -> app.unitPlayer[i] == 0 && app.unitAttacking[i]).isEmpty());
	}

	@Test
	@Order(2)
	void fieldTapsMoveTheCameraTargetInsideTheField() throws Exception {
		tapTile(17);
		// With nothing selected, tapping tile 17 moves the camera target to about (6, 10).
		assertEquals(6, on(() -> app.targetPosition.x), 1);
		assertEquals(10, on(() -> app.targetPosition.z), 1);
		// A tap far up the screen must still leave the target inside the field: x from 2 to width
		// - 2, z from 7 to height - 2.
		tap(540, 1400);
		frames(1);
		Vector3f target = on(() -> app.targetPosition.clone());
		assertTrue(target.x >= 2 && target.x <= on(() -> app.fieldWidth) - 2);
		assertTrue(target.z >= 7 && target.z <= on(() -> app.fieldHeight) - 2);
	}

	@Test
	@Order(3)
	void zoomAndViewCycleAndDarkenWhilePressed() throws Exception {
		ColorRGBA pressed = new ColorRGBA(0.5f, 0.5f, 0.5f, 1);
		int first = on(() -> app.currentCameraZoom);
		// Zoom cycles through three levels, and the button stays at 0.5 grey while pressed,
		// turning white again within 20 frames.
		for (int step = 1; step <= 3; step++) {
			tap(ZOOM);
			assertEquals((first + step) % 3, (int) on(() -> app.currentCameraZoom));
			assertEquals(pressed, on(() -> colour(app.zoomButton)));
		}
		frames(20);
		assertEquals(WHITE, on(() -> colour(app.zoomButton)));

		tap(VIEW);
		// View 1 sets tile and unit intensity to 1.1 and 1.3. The next view sets the tiles to 1.0,
		// and back at view 0 the values are 1.1 and 1.0.
		assertEquals(1, (int) on(() -> app.view));
		assertEquals(pressed, on(() -> colour(app.viewButton)));
		assertEquals(1.1f, on(() -> app.tileColourIntensity));
		assertEquals(1.3f, on(() -> app.unitColourIntensity));
		frames(20);
		ColorRGBA ownTile = on(() -> (ColorRGBA) app.tileMat[9].getParam("Color").getValue());
		// In view 1 player 0's tile 9 is tinted with more green than red.
		assertTrue(ownTile.g > ownTile.r);
		tap(VIEW);
		assertEquals(1.0f, on(() -> app.tileColourIntensity));
		tap(VIEW);
		assertEquals(0, (int) on(() -> app.view));
		assertEquals(1.1f, on(() -> app.tileColourIntensity));
		assertEquals(1.0f, on(() -> app.unitColourIntensity));
	}
}
