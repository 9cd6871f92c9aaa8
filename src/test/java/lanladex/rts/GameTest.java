package lanladex.rts;

import static org.lwjgl.glfw.GLFW.*;

import com.jme3.system.AppSettings;
import com.jme3.system.lwjgl.LwjglWindow;
import com.jme3.ui.Picture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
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
	static final int WIDTH = 540, HEIGHT = 960;
	static Main app;

	@BeforeAll
	static void startGame() throws Exception {
		app = new Main();
		AppSettings settings = new AppSettings(true);
		settings.setResolution(WIDTH, HEIGHT);
		app.setSettings(settings);
		app.setShowSettings(false);
		// jME's LWJGL 3 window runs the game loop on the thread that starts it.
		new Thread(app::start, "render").start();
		long end = System.currentTimeMillis() + 60000;
		while (app.random == null || app.time < 3) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("the game did not start");
			Thread.sleep(50);
		}
	}

	@AfterAll
	static void stopGame() {
		app.stop(true);
	}

	/** Runs on the render thread and returns what it computed. */
	static <T> T on(Callable<T> task) throws Exception {
		return app.enqueue(task).get(60, TimeUnit.SECONDS);
	}

	static void run(Runnable task) throws Exception {
		on(() -> { task.run(); return null; });
	}

	/** Lets n frames of the game's own update pass. */
	static void frames(int n) throws Exception {
		int end = on(() -> app.time) + n;
		while (on(() -> app.time) < end) Thread.sleep(2);
	}

	/** A tap at (x, y) in the code's 1080x1920 layout, y counted up from the bottom edge. */
	static void tap(float x, float y) throws Exception {
		while (on(() -> app.inputTime) <= 20) frames(1);
		double px = x * WIDTH / 1080, py = HEIGHT - y * HEIGHT / 1920;
		run(() -> cursor().invoke(window(), px, py));
		frames(1);
		run(() -> button().invoke(window(), GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS, 0));
		frames(3);
		run(() -> button().invoke(window(), GLFW_MOUSE_BUTTON_LEFT, GLFW_RELEASE, 0));
		frames(1);
	}

	/** The asset a picture shows. */
	static String image(Picture picture) {
		return picture.getMaterial().getTextureParam("Texture").getTextureValue().getKey().getName();
	}

	private static long window() {
		return ((LwjglWindow) app.getContext()).getWindowHandle();
	}

	private static GLFWCursorPosCallback cursor() {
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
