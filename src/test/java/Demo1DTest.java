/*
 * Checks Demo1D in two ways: its timing helpers are called directly on an instance, while the
 * other two tests launch it through startDemo in a separate JVM and watch that process. One of
 * those waits for the demo to exit by itself with code 0, and the other presses Escape and expects
 * a prompt exit with code 0. Each launch is forcibly destroyed afterwards, so no demo process
 * outlives its test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class Demo1DTest {

	// starts the demo as its users do: its own main in a JVM of its own
	Process startDemo() throws Exception {
		// Using the running JVM's java.home and class path lets the child find Demo1D exactly as
		// the test does.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "Demo1D").inheritIO().start();
	}

	@Test
	public void timingRules() {
		Demo1D demo = new Demo1D();
		assertEquals(0, demo.clamp(-1, 0, 1), 0);
		assertEquals(1, demo.clamp(2, 0, 1), 0);
		assertEquals(0.5f, demo.clamp(0.5f, 0, 1), 0);
		assertEquals(0, demo.step(0.5f, 1), 0);
		assertEquals(1, demo.step(1, 1), 0);
		// Five is halfway across the box from 0 to 10, so the step is halfway up.
		assertEquals(0.5f, demo.boxStep(5, 0, 10), 0);
		// zero width: a step at its start
		assertEquals(0, demo.boxStep(2, 3, 3), 0);
		assertEquals(1, demo.boxStep(3, 3, 3), 0);
		assertEquals(0.5f, demo.boxPulse(25, 0, 10, 20, 30), 0);
		assertEquals(0, demo.smoothStep(-1, 0, 10), 0);
		assertEquals(1, demo.smoothStep(10, 0, 10), 0);
		// Smooth steps involve float arithmetic, so a small tolerance replaces exact equality.
		assertEquals(0.5f, demo.smoothStep(5, 0, 10), 1e-6);
		assertEquals(0.5f, demo.smoothPulse(15, 0, 10, 10, 20), 1e-6);
	}

	@Test
	public void playsThroughAndQuitsByItself() throws Exception {
		long start = System.currentTimeMillis();
		Process demo = startDemo();
		try {
			assertTrue("the demo did not end", demo.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, demo.exitValue());
			// the intro and the fade-out alone take 18 s
			assertTrue(System.currentTimeMillis() - start >= 18000);
		} finally {
			// This also runs when an assertion fails, which keeps a stuck demo from running on.
			demo.destroyForcibly();
		}
	}

	@Test
	public void escQuits() throws Exception {
		Process demo = startDemo();
		try {
			// The pause gives the window time to appear, because Robot's key events go to whatever
			// window currently has focus.
			Thread.sleep(3000);
			Robot robot = new Robot();
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
			assertTrue("Esc did not quit", demo.waitFor(5, TimeUnit.SECONDS));
			assertEquals(0, demo.exitValue());
		} finally {
			demo.destroyForcibly();
		}
	}
}
