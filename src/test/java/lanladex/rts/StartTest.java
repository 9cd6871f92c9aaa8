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
		boolean[] sides = on(() -> {
			boolean[] seen = new boolean[2];
			for (int i = 0; i < app.maxUnits; i++) {
				if (app.unitSpawned[i]) seen[app.unitTeam[i]] = true;
			}
			return seen;
		});
		assertTrue(sides[0] && sides[1]);
	}
}
