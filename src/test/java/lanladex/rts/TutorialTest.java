/*
 * Starts the tutorial and checks its setup: player races, map 0, players 2 and 3 out, player 0
 * near 10000 money and player 1 under 300. It then walks the tutorial lines. The select and
 * transport lines must hold for 300 frames until their action is done, each action must bring the
 * next line within a few frames, and quitting to the menu must leave no line.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.jme3.font.BitmapText;
import com.jme3.scene.Spatial;
import org.junit.jupiter.api.Test;

/** Jobs 2 (the tutorial box) and 13: the tutorial match on map 0, ten tiles wide. */
class TutorialTest extends GameTest {
	static final String SELECT = "TAP UNIT ICON TO SELECT IT", TRANSPORT = "TAP TILE NEAR CONDUIT TO TRANSPORT UNIT";

	/** The scrolling tutorial line on the screen, or null while none is shown. */
	static String line() throws Exception {
		return on(() -> {
			for (Spatial child : app.getGuiNode().getChildren()) {
				if (child instanceof BitmapText && child != app.messageText && child != app.mapText
						&& child.getCullHint() != Spatial.CullHint.Always) {
					return ((BitmapText) child).getText();
				}
			}
			return null;
		});
	}

	/** Lets frames pass until the tutorial shows the line, for at most the given frames. */
	static void awaitLine(String line, int most) throws Exception {
		// Polls in steps of five frames, so a limit of 2 still allows one full five-frame step;
		// the assertion fails if the line never appears.
		for (int f = 0; f < most && !line.equals(line()); f += 5) frames(5);
		assertEquals(line, line());
	}

	@Test
	void tutorialStepsAdvanceOnScrollingOrOnWhatTheyAsk() throws Exception {
		tap(TUTORIAL);
		assertFalse(on(() -> app.menuOpen));
		assertEquals(1, (int) on(() -> app.playerRace[0]));
		assertEquals(0, (int) on(() -> app.playerRace[1]));
		assertEquals(0, (int) on(() -> app.map));
		assertFalse(on(() -> app.playerInGame[2] || app.playerInGame[3]));
		assertTrue(on(() -> app.money[0]) >= 10000 && on(() -> app.money[0]) < 10300);
		assertTrue(on(() -> app.money[1]) < 300);
		frames(2);
		String welcome = line();
		assertFalse(welcome.isEmpty());

		awaitLine(SELECT, 1000);
		frames(300);
		assertEquals(SELECT, line());
		tapAbility(0);
		awaitLine(TRANSPORT, 2);
		int conduit = units(i -> app.unitBuilding[i] && app.unitPlayer[i] == 0).stream().min(Integer::compare).get();
		// The transport target must sit two units right of player 0's lowest-indexed building.
		assertEquals(on(() -> app.unitPosition[conduit].x) + 2, on(() -> app.targetPosition.x), 0.01);
		frames(300);
		assertEquals(TRANSPORT, line());
		tapTile(12);
		awaitLine("TAP TARGET BUTTON TO CHOOSE TARGET", 2);
		tap(TARGET);
		awaitLine("TAP TILE TO SET ARMY TARGET", 2);
		int enemy = units(i -> app.unitBuilding[i] && app.unitPlayer[i] == 1).stream().min(Integer::compare).get();
		// Setting the target must put the army target within two units, in x, of player 1's
		// lowest-indexed building.
		assertEquals(on(() -> app.unitPosition[enemy].x), on(() -> app.targetPosition.x), 2);
		tapTile(17);
		awaitLine("TAP TILES TO MOVE CAMERA", 65);
		// After the camera line, the test waits up to 3000 frames for the tutorial to show an
		// empty line.
		awaitLine("", 3000);

		tap(PAUSE);
		tap(CONCEDE);
		tap(QUIT);
		frames(121);
		tap(QUIT);
		// Once back at the menu, no visible tutorial text remains, so line returns null.
		assertNull(line());
	}
}
