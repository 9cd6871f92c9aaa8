/*
 * Checks that the screenshot state is attached. One press and release of the print screen key must
 * write exactly one image into a fresh temporary folder, at the window's width and height.
 */
package lanladex.rts;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.jme3.system.lwjgl.LwjglWindow;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFWKeyCallback;

/** Job 14: jME's screenshot key writes a PNG of the screen. */
class ScreenshotTest extends GameTest {
	@Test
	void screenshotKeyWritesAPictureOfTheScreen() throws Exception {
		assertTrue(on(() -> app.getStateManager().hasState(app.screenShotState)));
		Path folder = Files.createTempDirectory("shots");
		run(() -> app.screenShotState.setFilePath(folder + File.separator));
		for (int action : new int[] {GLFW_PRESS, GLFW_RELEASE}) {
			run(() -> {
				long window = ((LwjglWindow) app.getContext()).getWindowHandle();
				// Setting the callback returns the previous one, so swapping in null and restoring
				// it at once fetches the live callback, which is then invoked as if the window
				// sent the key.
				GLFWKeyCallback keys = glfwSetKeyCallback(window, null);
				glfwSetKeyCallback(window, keys);
				keys.invoke(window, GLFW_KEY_PRINT_SCREEN, 0, action, 0);
			});
			// Two frames after each key action give the state time to react before the folder is
			// read.
			frames(2);
		}
		File[] shots = folder.toFile().listFiles();
		assertEquals(1, shots.length);
		BufferedImage shot = ImageIO.read(shots[0]);
		assertEquals(WIDTH, shot.getWidth());
		assertEquals(HEIGHT, shot.getHeight());
	}
}
