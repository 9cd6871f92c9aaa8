/*
 * Runs the game's Main on a thread of its own, once per test class, and lets tests reach it only
 * through on() and run(). These queue work onto the render thread and wait for the result.
 * frames() counts app.time, which advances once per game update. tap() turns points of the
 * 1080x1920 layout into window pixels and drives the mouse callbacks that jME registered with
 * GLFW. The screen helpers build on tap(): tapTile and look take a ground point, project it
 * through the camera, then tap.
 */
package lanladex.rts;

import static org.lwjgl.glfw.GLFW.*;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.system.AppSettings;
import com.jme3.system.lwjgl.LwjglWindow;
import com.jme3.ui.Picture;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.IntPredicate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

/**
 * Starts the real game once per test class in a 540x960 window and plays it as a player does:
 * taps go through GLFW's own mouse callbacks, so jME's mouse input hands them to the InputManager
 * and the registered "Mouse" listener on the next frames.
 */
abstract class GameTest {
	/**
	 * The window is half the layout size in each direction, so layout coordinates are halved.
	 */
	static final int WIDTH = 540, HEIGHT = 960;
	// A point inside each box of the code's 1080x1920 layout, y counted up from the bottom edge.
	static final float[] DUEL = {540, 900}, CHALLENGES = {540, 550}, TUTORIAL = {540, 200},
			FORWARD = {700, 200}, BACK = {200, 200}, CHALLENGE = {540, 1320}, RACE = {540, 670},
			TARGET = {128, 1648}, CHARGE = {384, 1648}, RETREAT = {640, 1648},
			VIEW = {150, 50}, ZOOM = {540, 50}, PAUSE = {930, 50}, CONCEDE = {930, 170}, QUIT = {540, 960};
	/**
	 * Shared by every test of a class and set up again for each class.
	 */
	static Main app;
	static Thread render;

	@BeforeAll
	static void startGame() throws Exception {
		app = new Main();
		AppSettings settings = new AppSettings(true);
		settings.setResolution(WIDTH, HEIGHT);
		app.setSettings(settings);
		app.setShowSettings(false);
		// jME's LWJGL 3 window runs the game loop on the thread that starts it.
		render = new Thread(app::start, "render");
		render.start();
		// Waits up to a minute for random to be set and the first three frames to pass.
		long end = System.currentTimeMillis() + 60000;
		while (app.random == null || app.time < 3) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("the game did not start");
			Thread.sleep(50);
		}
	}

	@AfterAll
	static void stopGame() {
		// stop(true) waits for the game loop to end before the next class starts a new game.
		app.stop(true);
	}

	/** Runs on the render thread and returns what it computed. */
	@SuppressWarnings("unchecked")
	static <T> T on(Callable<T> task) throws Exception {
		// wrapped, as jME's task reads a null result as a timeout
		Future<Object[]> result = app.enqueue(() -> new Object[] {task.call()});
		// Waiting one second at a time notices a stopped render thread quickly, for up to 60
		// seconds.
		for (int second = 0; second < 60; second++) {
			try {
				return (T) result.get(1, TimeUnit.SECONDS)[0];
			} catch (TimeoutException e) {
				if (!render.isAlive()) throw new IllegalStateException("the game has stopped");
			}
		}
		throw new TimeoutException("the game did not answer in a minute");
	}

	static void run(Runnable task) throws Exception {
		// The null is wrapped by on(), so it does not count as a timeout.
		on(() -> { task.run(); return null; });
	}

	/** Lets n frames of the game's own update pass. */
	static void frames(int n) throws Exception {
		// Polls every 2 ms until app.time has moved n updates past its value at the start.
		int end = on(() -> app.time) + n;
		while (on(() -> app.time) < end) Thread.sleep(2);
	}

	/** A tap at (x, y) in the code's 1080x1920 layout, y counted up from the bottom edge. */
	static void tap(float x, float y) throws Exception {
		while (on(() -> app.inputTime) <= 20) frames(1);
		// Scales to window pixels and flips y, since GLFW counts y down from the top. The DUEL box
		// (540, 900) becomes (270, 510).
		double px = x * WIDTH / 1080, py = HEIGHT - y * HEIGHT / 1920;
		run(() -> cursor().invoke(window(), px, py));
		// One frame for the cursor move and three while the button is held give jME's input
		// separate events to read.
		frames(1);
		run(() -> button().invoke(window(), GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS, 0));
		frames(3);
		run(() -> button().invoke(window(), GLFW_MOUSE_BUTTON_LEFT, GLFW_RELEASE, 0));
		frames(1);
	}

	static void tap(float[] box) throws Exception {
		tap(box[0], box[1]);
	}

	/** The middle of menu button i on the new-game and duel-options screens. */
	static void tapMenuButton(int i) throws Exception {
		// Taps the middle of the square button; menuButtonX and menuButtonY give its bottom-left
		// corner.
		tap(on(() -> app.menuButtonX[i] + app.menuButtonSize / 2), on(() -> app.menuButtonY[i] + app.menuButtonSize / 2));
	}

	static void tapAbility(int i) throws Exception {
		// Ability buttons lie along y 1850, 134 apart from x 70; ability 7 is at x 1008.
		tap(70 + 134 * i, 1850);
	}

	/** Waits for the camera to reach its target, then finds where a ground point shows. */
	static Vector3f onScreen(float x, float z) throws Exception {
		// Waits for the camera to come within 0.1 of target plus zoom offset, for up to 600
		// frames, so the projection is not taken mid-move.
		for (int f = 0; f < 600 && on(() -> app.cameraPosition.distance(
				app.targetPosition.add(app.cameraOffset[app.currentCameraZoom]))) > 0.1f; f++) {
			frames(1);
		}
		// getScreenCoordinates gives window pixels with y counted from the bottom, on the ground
		// plane y = 0.
		return on(() -> app.getCamera().getScreenCoordinates(new Vector3f(x, 0, z)));
	}

	/** Taps tile i where its centre meets the ground plane that taps are cast onto. */
	static void tapTile(int i) throws Exception {
		Vector3f screen = onScreen(on(() -> app.tilePosition[i].x), on(() -> app.tilePosition[i].z));
		// Screen y below 60 or above 740 falls on button rows; in layout terms these are 120 and
		// 1480.
		if (screen.x < 0 || screen.x > WIDTH || screen.y < 60 || screen.y > 740) {
			throw new IllegalStateException("tile " + i + " is off the screen or under a button");
		}
		// Converts back to layout coordinates, which tap() expects.
		tap(screen.x * 1080 / WIDTH, screen.y * 1920 / HEIGHT);
	}

	/** With nothing selected, taps the field toward (x, z) until the camera target stands there. */
	static void look(float x, float z) throws Exception {
		// Each tap is clamped onto the field area, so a far point moves the camera only part of
		// the way. Up to ten taps bring the target within 1 of (x, z).
		for (int step = 0; step < 10 && on(() -> app.targetPosition.distance(new Vector3f(x, 0, z))) > 1; step++) {
			Vector3f screen = onScreen(x, z);
			tap(Math.max(10, Math.min(WIDTH - 10, screen.x)) * 1080 / WIDTH,
					Math.max(60, Math.min(740, screen.y)) * 1920 / HEIGHT);
		}
	}

	/** From the main menu: Duel, own race button until it shows race, duel options, launch. */
	static void startDuel(int race) throws Exception {
		tap(DUEL);
		// Menu button 4 cycles the player's race through five, so at most five taps find it.
		for (int i = 0; i < 5 && on(() -> app.playerChosenRace) != race; i++) tapMenuButton(4);
		tap(FORWARD);
		// The first FORWARD opens the duel options; the second launches the duel.
		tap(FORWARD);
	}

	/** Leaves a computer player without money, so it places nothing while a test plays. */
	static void broke(int player) throws Exception {
		run(() -> app.money[player] = -1000000);
	}

	/** Sets the health of a player's conduits to 0, as when they are shot down. */
	static void destroyConduits(int player) throws Exception {
		run(() -> {
			// Every unit slot up to maxUnits is scanned, and only spawned ones are touched.
			for (int i = 0; i < app.maxUnits; i++) {
				if (app.unitSpawned[i] && app.unitTeleporter[i] && app.unitPlayer[i] == player) app.unitHealth[i] = 0;
			}
		});
	}

	/** The spawned unit slots that match. */
	static Set<Integer> units(IntPredicate match) throws Exception {
		return on(() -> {
			Set<Integer> slots = new HashSet<>();
			for (int i = 0; i < app.maxUnits; i++) if (app.unitSpawned[i] && match.test(i)) slots.add(i);
			return slots;
		});
	}

	/** How many conduits of a player stand spawned; call it on the render thread. */
	static int conduits(int player) {
		int n = 0;
		for (int i = 0; i < app.maxUnits; i++) if (app.unitSpawned[i] && app.unitTeleporter[i] && app.unitPlayer[i] == player) n++;
		return n;
	}

	/** How many spawned effects match. */
	static int effects(IntPredicate match) throws Exception {
		return on(() -> {
			int n = 0;
			for (int i = 0; i < app.maxEffects; i++) if (app.effectSpawned[i] && match.test(i)) n++;
			return n;
		});
	}

	/** The asset a picture shows. */
	static String image(Picture picture) {
		// A Picture's texture sits under the "Texture" parameter, and other materials use
		// "ColorMap".
		return picture.getMaterial().getTextureParam("Texture").getTextureValue().getKey().getName();
	}

	static String texture(Material material) {
		return material.getTextureParam("ColorMap").getTextureValue().getKey().getName();
	}

	static ColorRGBA colour(Picture picture) {
		return (ColorRGBA) picture.getMaterial().getParam("Color").getValue();
	}

	private static long window() {
		return ((LwjglWindow) app.getContext()).getWindowHandle();
	}

	private static GLFWCursorPosCallback cursor() {
		// Setting a callback returns the one it replaces, so putting it straight back reads jME's
		// callback and leaves it installed.
		GLFWCursorPosCallback callback = glfwSetCursorPosCallback(window(), null);
		glfwSetCursorPosCallback(window(), callback);
		return callback;
	}

	private static GLFWMouseButtonCallback button() {
		GLFWMouseButtonCallback callback = glfwSetMouseButtonCallback(window(), null);
		glfwSetMouseButtonCallback(window(), callback);
		return callback;
	}
}
