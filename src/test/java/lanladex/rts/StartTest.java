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
	}
}
