/*
 * Starts the program in a separate JVM with level 2 and two configuration files as arguments, then
 * checks that the process exits on its own within a minute with status 0, prints its completion
 * messages, and leaves a non-empty result file for each configuration.
 */
package se.ixvotia.imt.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The command line: configuration files after the level run as a macro, and the process ends.
 */
public class MonteCarloMainCommandLineTest {

	@Test
	public void configurationFilesRunAsAMacroAndTheProcessEnds() throws Exception {
		Gui.usePreferencesIn("command-line");
		File a = Gui.config("lineA.xml", "stopEmitted", 200, "resultFile", new File("target/lineA.bin").getAbsolutePath());
		File b = Gui.config("lineB.xml", "stopEmitted", 200, "resultFile", new File("target/lineB.bin").getAbsolutePath());
		new File("target/lineA.bin").delete();
		new File("target/lineB.bin").delete();
		File output = new File("target/command-line.txt");

		// The child gets this JVM's Java home, class path and preferences root, so it reads the
		// same classes and settings; its output and errors go together into one file.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), "-cp",
				System.getProperty("java.class.path"), MonteCarloMain.class.getName(), "2", a.getPath(), b.getPath())
				.redirectErrorStream(true).redirectOutput(output).start();
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		// Kills the child if it is still running so a hung run cannot outlive the test; the assert
		// below then reports the timeout.
		process.destroyForcibly();
		assertTrue("the process ends", ended);

		String printed = new String(Files.readAllBytes(output.toPath()));
		// The printed output serves as the failure message, so a failed run shows what the program
		// wrote.
		assertEquals(printed, 0, process.exitValue());
		assertTrue(printed, printed.contains("Done!"));
		assertTrue(printed, printed.contains("Total simulation time: "));
		assertTrue(new File("target/lineA.bin").length() > 0);
		assertTrue(new File("target/lineB.bin").length() > 0);
	}
}
