/*
 * Each action helper dispatches its events on the event thread with invokeAndWait and then
 * repaints. When it returns, the panel has handled the input and drawn the next screen. Clicks go
 * to fixed pixel positions of each screen's controls, so a caller must first reach the right
 * screen, starting with splash() after construction. screen() reads back the text drawn and
 * printed() the standard output captured since its last call; state is read from the model
 * directly.
 */
package uk.org.dordavik.weeklywords;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

import uk.org.dordavik.weeklywords.data.Model;

/**
 * Builds the Model and the panel as the WeeklyWords constructor and createGUI do, in plain-file
 * mode (the tests run in src/main/resources), shows them in a frame and drives the panel with the
 * mouse and key events a user makes, at the places where it draws its controls.
 */
public class Game {
	/**
	 * Collects everything printed to standard output from the time this class is loaded, for
	 * printed() to read.
	 */
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	static {
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				// Synchronised because writes can come from several threads while printed() reads
				// and resets the buffer.
				synchronized (OUT) {
					OUT.write(b);
				}
			}
		}, true));
	}

	Model model;
	WeeklyWordsPanel panel;
	JFrame frame;
	private String lastButton;
	private long lastButtonTime;

	/**
	 * @param settings the lines of the settings file named by weeklywords.overrides
	 */
	Game(String settings) throws Exception {
		File file = File.createTempFile("settings", ".properties");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write(settings);
		writer.close();
		// Set before the Model is built, so the settings file and data are read as plain paths
		// under the working folder.
		WeeklyWords.javaMode = WeeklyWords.JAVA_MODE_JAVAWS;
		model = new Model(file.getPath(), "resources/data.xml");
		// Swing objects are built on the event thread; a failure is rethrown as a
		// RuntimeException, which invokeAndWait reports as an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				panel = new WeeklyWordsPanel(model, model.getSetting());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			frame = new JFrame(WeeklyWordsPanel.FULL_TITLE);
			frame.setContentPane(panel);
			frame.pack();
			frame.setVisible(true);
		});
		paint();
	}

	/** The words that resources/data.xml gives the weeks from to to of a year. */
	static Set<String> words(String year, int from, int to) throws Exception {
		// Selects every child element of the named year's weeks numbered from to to, inclusive;
		// the set drops words that repeat across weeks.
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
				"//year[@name='" + year + "']/week[@number>=" + from + " and @number<=" + to + "]/*",
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("resources/data.xml")),
				XPathConstants.NODESET);
		Set<String> words = new HashSet<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			words.add(nodes.item(i).getTextContent());
		}
		return words;
	}

	/** The words on the buttons now. */
	Set<String> workingSet() {
		Set<String> words = new HashSet<String>();
		for (int i = 0; i < model.getWorkingSetLength(); i++) {
			words.add(model.getWordXFromWorkingSet(i));
		}
		return words;
	}

	void close() throws Exception {
		EventQueue.invokeAndWait(() -> frame.dispose());
	}

	/** Paints at once, as the screen does, so that the hit areas are those of the current screen. */
	void paint() throws Exception {
		EventQueue.invokeAndWait(() -> panel.paintImmediately(panel.getBounds()));
	}

	/** The text the current screen draws. */
	String screen() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		EventQueue.invokeAndWait(() -> {
			// With LOG_OPTION, DebugGraphics logs each drawing call, with drawn strings in quotes,
			// to its static log stream. The panel paints into an off-screen image of its own size,
			// so the window is left as it was.
			DebugGraphics.setLogStream(new PrintStream(log, true));
			DebugGraphics g = new DebugGraphics(new BufferedImage(panel.getWidth(), panel.getHeight(),
					BufferedImage.TYPE_INT_RGB).getGraphics(), panel);
			g.setDebugOptions(DebugGraphics.LOG_OPTION);
			panel.paint(g);
			// The log stream is static and shared, so it is put back on System.out, which is the
			// captured stream.
			DebugGraphics.setLogStream(System.out);
		});
		return log.toString();
	}

	/** What the program printed since the last call. */
	String printed() {
		synchronized (OUT) {
			String s = OUT.toString();
			OUT.reset();
			return s;
		}
	}

	private void mouse(int id, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id,
				System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	void click(int x, int y) throws Exception {
		// Each click waits 150 ms first, spacing events apart in time.
		Thread.sleep(150);
		mouse(MouseEvent.MOUSE_CLICKED, x, y);
		paint();
	}

	/** Presses on one place and releases on another, as a drag does. */
	void drag(int x1, int y1, int x2, int y2) throws Exception {
		// A drag waits 1100 ms before pressing.
		Thread.sleep(1100);
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
		paint();
	}

	void type(String keys) throws Exception {
		for (char c : keys.toCharArray()) {
			Thread.sleep(150);
			EventQueue.invokeAndWait(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED,
					System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
		}
		paint();
	}

	void splash() throws Exception {
		click(475, 300);
	}

	/** 0 for Year R, 1 and 2 */
	void year(int year) throws Exception {
		// Year 0 is at x 200, year 1 at 450 and year 2 at 700, all at y 470.
		click(200 + year * 250, 470);
	}

	void options() throws Exception {
		click(830, 550);
	}

	void back() throws Exception {
		click(915, 45);
	}

	void play() throws Exception {
		click(910, 140);
	}

	/** The main menu's games with Past Years shown: 0 Hear and Select, 1 Hear and Spell, 2 Past Years */
	void game(int game) throws Exception {
		click(220 + game * 250, 300);
	}

	/** The key with this label on the name screen's keyboard (row 0 to 2) */
	void key(int row, int index) throws Exception {
		int[] start = { 112, 145, 205 };
		// Keys are 75 px apart and rows 60 px apart, each row starting further right; the +25 aims
		// at the key's middle, so key(1, 0) clicks (170, 210).
		click(start[row] + index * 75 + 25, 125 + row * 60 + 25);
	}

	void week(int week) throws Exception {
		click(weekX(week), weekY(week));
	}

	int weekX(int week) {
		// Weeks sit seven to a row, 110 px apart, with rows 45 px apart: week 9 is at (255, 282).
		return 145 + (week - 1) % 7 * 110;
	}

	int weekY(int week) {
		return 237 + (week - 1) / 7 * 45;
	}

	/** Clicks a word button of Hear and Select, waiting out the guard on the same button. */
	void wordButton(int index) throws Exception {
		// More than six words puts the rows 60 px apart instead of 100.
		boolean small = model.getWorkingSetLength() > 6;
		if (("button" + index).equals(lastButton)) {
			// Waits until 4100 ms after the last click on the same button, or not at all if that
			// time has passed.
			Thread.sleep(Math.max(0, lastButtonTime + 4100 - System.currentTimeMillis()));
		}
		// Even indexes are on the left and odd ones on the right, two to a row: index 3 of six
		// words is at (700, 320).
		click(index % 2 == 0 ? 250 : 700, 200 + index / 2 * (small ? 60 : 100) + 20);
		lastButton = "button" + index;
		lastButtonTime = System.currentTimeMillis();
	}

	void rightAnswer() throws Exception {
		wordButton(model.getAnswer());
	}

	void wrongAnswer() throws Exception {
		// The next index round the set, which is never the answer when there are at least two
		// words.
		wordButton((model.getAnswer() + 1) % model.getWorkingSetLength());
	}

	/** The Enter key of Hear and Spell's keyboard */
	void enter() throws Exception {
		Thread.sleep(1100);
		click(797, 355);
	}
}
