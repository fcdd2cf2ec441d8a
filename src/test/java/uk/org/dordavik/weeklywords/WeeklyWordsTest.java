/*
 * Checks how WeeklyWords starts: main() in jar mode, and a plain-file run in a child JVM whose
 * output is searched for a line. It also checks the settings overrides in each mode and the week
 * chosen from the current date. The static javaMode is set by main() or by the test before each
 * Model is built.
 */
package uk.org.dordavik.weeklywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Test;

import uk.org.dordavik.weeklywords.data.Model;

/**
 * The start in both modes, the settings and the current week.
 */
public class WeeklyWordsTest {

	@Test
	public void mainOpensTheFrameOnTheSplashReadingTheJar() throws Exception {
		// Opens its frame and returns; the mode must be standard afterwards.
		WeeklyWords.main(new String[0]);
		assertEquals(WeeklyWords.JAVA_MODE_STANDARD, WeeklyWords.javaMode);
		Frame[] frame = new Frame[1];
		EventQueue.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				// Found among all frames by its visible title, on the event thread.
				if (f.isVisible() && f.getTitle().equals("Weekly Words Game with Barney")) {
					frame[0] = f;
				}
			}
		});
		assertTrue(((WeeklyWords) frame[0]).getContentPane() instanceof WeeklyWordsPanel);
		EventQueue.invokeAndWait(() -> frame[0].dispose());
	}

	/** Runs the game in plain-file mode in a JVM of its own, in folder, until it prints text. */
	private static boolean plainFileRunPrints(File folder, String text) throws Exception {
		// Starts java with the same class path and the javawebstart.version.fake property, in
		// folder, with its error output merged into its standard output.
		Process process = new ProcessBuilder("java", "-Djavawebstart.version.fake=true", "-cp",
				System.getProperty("java.class.path"), WeeklyWords.class.getName()).directory(folder)
				.redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Reads until a line has the text, returning true, or until the output ends, returning
			// false; the child is destroyed either way.
			while ((line = out.readLine()) != null) {
				if (line.contains(text)) {
					return true;
				}
			}
			return false;
		} finally {
			process.destroy();
		}
	}

	@Test
	public void plainFileModeReadsTheFolderAndStopsOnAMissingWordSound() throws Exception {
		assertTrue(plainFileRunPrints(new File("."), "In paintComponents 0"));

		Path copy = Files.createTempDirectory("plain");
		// Files.walk lists a folder before what it holds, so each directory is made before its
		// files are copied, and paths stay relative to the working folder.
		try (Stream<Path> files = Files.walk(Paths.get("."))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy.resolve(file.toString()));
				} else {
					Files.copy(file, copy.resolve(file.toString()));
				}
			}
		}
		// With one word's sound gone, the start must report a load error.
		Files.delete(copy.resolve("dictionary/cat.mp3"));
		assertTrue(plainFileRunPrints(copy.toFile(), "Load error"));
	}

	@Test
	public void anOverridesFileKeepsItsKeysAndTheRestTakeTheDefaults() throws Exception {
		// Jar mode: the overrides file is a classpath resource
		WeeklyWords.javaMode = WeeklyWords.JAVA_MODE_STANDARD;
		// Looked up on the class path in standard mode.
		Properties settings = new Model("test-overrides.properties", "resources/data.xml").getSetting();
		assertEquals("2", settings.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_GAMES));
		assertEquals("false", settings.getProperty(WeeklyWords.PROPERTY_SHOW_KEYBOARD));
		assertEquals("10", settings.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS));
		assertEquals("false", settings.getProperty(WeeklyWords.PROPERTY_ALLOW_RANDOM));

		// Plain-file mode: a path, and one that can't be read leaves only the defaults
		WeeklyWords.javaMode = WeeklyWords.JAVA_MODE_JAVAWS;
		// A file that can't be read leaves the defaults: one game, keyboard shown.
		settings = new Model("no-such-overrides.properties", "resources/data.xml").getSetting();
		assertEquals("1", settings.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_GAMES));
		assertEquals("true", settings.getProperty(WeeklyWords.PROPERTY_SHOW_KEYBOARD));
	}

	@Test
	public void theCurrentDateChoosesTheWeekFromWeeksCsv() throws Exception {
		Model model = new Game("currentDate=15/01/2020\n").model;
		// 15/01/2020 gives week 17 for both the loaded maximum and the highest week.
		assertEquals(17, model.getLoadedWeekMax());
		assertEquals(17, model.getMaxWeek());
		// Before the first week, and on a week's first day
		assertEquals(1, new Game("currentDate=01/08/2019\n").model.getMaxWeek());
		assertEquals(22, new Game("currentDate=24/02/2020\n").model.getMaxWeek());
	}
}
