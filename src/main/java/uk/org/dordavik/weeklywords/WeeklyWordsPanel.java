/*
 * Runs a children's spelling game as one Swing panel that draws every screen itself and turns
 * mouse clicks and typed keys into named commands. The int field mode picks the screen:
 * paintComponent draws it and records a ClickArea for each button it draws. mouseClicked,
 * mouseReleased and keyTyped map input to a command string and pass it to processAction, which
 * changes mode, the typed text and the Model's state, then asks for a repaint. Some screens change
 * the Model while they are being painted. They load words, reset the round or clear sets, so what
 * a screen shows depends on the order of paints and actions.
 */
package uk.org.dordavik.weeklywords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import uk.org.dordavik.common.util.DateException;
import uk.org.dordavik.common.util.MP3;
import uk.org.dordavik.weeklywords.data.ClickArea;
import uk.org.dordavik.weeklywords.data.Model;
import uk.org.dordavik.weeklywords.data.Word;

/**
 * Acts as its own mouse listener from construction. It registers itself as a key listener only
 * while processAction leaves it on the year-group or spelling screen with showKeyboard set.
 */
public class WeeklyWordsPanel extends JPanel implements MouseListener,
		KeyListener {
	private static final String SCHOOL_NAME = "Sample Primary Academy";
	private static final String WRITTEN_BY = "Written by Sam Sample";
	private static final String GAME_NAME = "Weekly Words";
	private static final String SPLASH_1 = "Welcome to Weekly Words";
	private static final String SPLASH_2 = "with Barney";
	private static final String CLICK_TO_CONTINUE = "Click to continue";
	protected static final String TITLE = "Weekly Words Game";
	protected static final String FULL_TITLE = "Weekly Words Game with Barney";
	private static final String OPTIONS = "Options";
	/**
	 * Keys in on-screen keyboard order, three rows of 10, 9 and 7 letters as given by
	 * KEYBOARD_LINES. drawKeyboard reads them with one running index, so the order here is the
	 * order the keys appear.
	 */
	private static final char[] LOWER_LETTERS = { 'q', 'w', 'e', 'r', 't', 'y',
			'u', 'i', 'o', 'p', 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l',
			'z', 'x', 'c', 'v', 'b', 'n', 'm' };
	private static final char[] UPPER_LETTERS = { 'Q', 'W', 'E', 'R', 'T', 'Y',
			'U', 'I', 'O', 'P', 'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L',
			'Z', 'X', 'C', 'V', 'B', 'N', 'M' };
	private static final Color DARK_GREEN_1 = new Color(0x58, 0x9A, 0x10);
	private static final Color DARK_GREEN_2 = new Color(0x58, 0xBA, 0x10);
	private static final Color DARK_GREEN = new Color(0x58, 0x9A, 0x10);
	private static final Color MINT_GREEN = new Color(0xD0, 0xFF, 0xE6);
	private static final Color LEMON = new Color(0xFE, 0xFF, 0x9E);
	private static final Color BROWN = new Color(0x7C, 0x4D, 0x02);
	private static final Color ORANGE = new Color(0xED, 0x8F, 0x08);
	private static final Color GREY = new Color(0xC9, 0xC9, 0xC9);
	/**
	 * Leaf outline points, one row per rotation, each with 15 points scaled and offset in
	 * placeLeaf. Index 7 is the tip used for the vein, and in row 0 it is (175, 30), the far right
	 * at half height.
	 */
	private static final int[][] LEAF_1_X = {
			{ 15, 55, 80, 95, 110, 135, 173, 175, 173, 135, 110, 95, 80, 55, 15 },
			{ 15, 49, 71, 85, 100, 126, 167, 170, 169, 136, 113, 100, 85, 59,
					161 },
			{ 11, 28, 41, 49, 62, 84, 123, 127, 127, 113, 99, 92, 79, 56, 16 } };
	private static final int[][] LEAF_1_Y = {
			{ 27, 10, 3, 0, 3, 10, 27, 30, 33, 50, 57, 60, 57, 50, 33 },
			{ 48, 21, 7, 1, 0, 0, 7, 9, 11, 39, 51, 59, 60, 59, 54 },
			{ 112, 71, 49, 36, 28, 15, 0, 0, 5, 43, 65, 79, 87, 100, 116 } };
	/**
	 * Stalk polygons, one row per rotation with four points each, indexed by the same rotation as
	 * LEAF_1_X and LEAF_1_Y.
	 */
	private static final int[][] STALK_1_X = { { 0, 15, 15, 0 },
			{ 0, 15, 16, 1 }, { 1, 12, 16, 5 }};
	private static final int[][] STALK_1_Y = { { 0, 15, 15, 0 },
			{ 57, 48, 54, 58 }, { 122, 112, 116, 116 }};

	/**
	 * Values of the mode field; the int default of 0 means a new panel starts on the splash
	 * screen.
	 */
	private static final int MODE_SPLASH_SCREEN = 0;
	private static final int MODE_UPDATE_SCREEN = 1;
	private static final int MODE_YEAR_GROUP = 2;
	private static final int MODE_MAIN_MENU = 3;
	private static final int MODE_HEAR_SELECT = 4;
	private static final int MODE_HEAR_SPELL = 5;
	private static final int MODE_OPTIONS = 6;
	private static final int MODE_PAST_YEARS = 7;
	private static final int MODE_HEAR_SELECT_PAST = 8;
	private static final int MODE_HEAR_SPELL_PAST = 9;
	private static final String MODE_TEXT_YEAR_R = "Year R";
	private static final String MODE_TEXT_YEAR_1 = "Year 1";
	private static final String MODE_TEXT_YEAR_2 = "Year 2";
	private static final String MODE_TEXT_HEAR_SELECT = "HearSelect";
	private static final String MODE_TEXT_HEAR_SELECT_PAST = "HearSelectPast";
	private static final String MODE_TEXT_HEAR_SELECT_PAST_1 = "HearSelectPast1";
	private static final String MODE_TEXT_HEAR_SPELL = "HearSpell";
	private static final String MODE_TEXT_PAST_YEARS = "PastYears";
	private static final String MODE_TEXT_OPTIONS = "Options";
	private static final String MODE_TEXT_AFTERSPLASH = "aftersplash";
	private static final String MODE_TEXT_BACK = "back";
	private static final String MODE_TEXT_NEXT = "next";
	private static final String MODE_TEXT_YEAR_GROUP = "yeargroup";
	/**
	 * Values of weekSelection: one week only, or a random mix of words across a range of weeks.
	 */
	private static final int WEEK_SELECTION_ONE = 0;
	private static final int WEEK_SELECTION_RANDOM = 1;
	/**
	 * Maps each Model year constant to its display label; the breadcrumb shows only the text after
	 * the first space, so "Year R" becomes "R".
	 */
	private static HashMap<String, String> YEAR_TEXT = new HashMap<String, String>();
	/**
	 * Letters per keyboard row, matching the 10, 9 and 7 letter runs of LOWER_LETTERS and
	 * UPPER_LETTERS.
	 */
	private static final int KEYBOARD_LINE_1 = 10;
	private static final int KEYBOARD_LINE_2 = 9;
	private static final int KEYBOARD_LINE_3 = 7;
	private static final int[] KEYBOARD_LINES = { KEYBOARD_LINE_1,
			KEYBOARD_LINE_2, KEYBOARD_LINE_3 };
	private static final String COMMAND_ENTER = "enter";
	private static final String COMMAND_PLAY = "play";
	private static final long ONE_MINUTE = 1 * 60 * 1000;
	private static final long ONE_SECOND = 1 * 1000;
	private static final long TWO_SECONDS = 2 * 1000;
	private static final long DISPLAY_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Bit flags that callers OR together for drawKeyboard's displayOptions, for example
	 * KEYBOARD_SHOW_ENTER | KEYBOARD_SHOW_APOS gives 10.
	 */
	private static final int KEYBOARD_SHOW_SHIFT = 1;
	private static final int KEYBOARD_SHOW_ENTER = 2;
	private static final int KEYBOARD_SHOW_SPACE = 4;
	private static final int KEYBOARD_SHOW_APOS = 8;

	private Font splashFont = new Font("Serif", Font.BOLD, 50);
	private Font titleFont = new Font("Serif", Font.BOLD, 40);
	private Font breadcrumbFont = new Font("Serif", Font.PLAIN, 16);
	private Font instructionFont = new Font("Comic Sans MS", Font.PLAIN, 20);
	private Font instructionFont16 = new Font("Comic Sans MS", Font.PLAIN, 16);
	private Font greetingFont = new Font("Serif", Font.ITALIC, 24);
	private Font smallFont = new Font("Serif", Font.PLAIN, 10);
	private Font scoreFont = new Font("Serif", Font.PLAIN, 12);
	private Font schoolFont = new Font("Serif", Font.PLAIN, 15);
	private Font gameFont1 = new Font("Lucidia", Font.BOLD, 24);
	private Font gameFont2 = new Font("Lucidia", Font.BOLD, 18);
	private Font pastFont = new Font("Lucidia", Font.BOLD, 40);
	private Font displayWordFont = new Font("Comic Sans MS", Font.PLAIN, 40);

	/**
	 * Rebuilt on every paint, so only the buttons drawn on the latest paint can be clicked; keyed
	 * by action name, so a later button with the same action replaces an earlier one.
	 */
	private HashMap<String, ClickArea> clickAreas = new HashMap<String, ClickArea>();
	private int width = 950;
	private int height = 600;
	private int mode;

	private Image barneyImage;
	private Image mouseImage;
	private Image ratImage;
	private Image hearAndSelectImage;
	private Image hearAndSpellImage;
	private Image goBackImage;
	private Image playImage;
	private Image yumImage;
	private Image pastYearsImage;

	private File correctSound;
	private File yumThankYouSound;
	private File incorrectSound;

	/**
	 * Measured once in the constructor, then used to centre or right-align text for the fonts they
	 * belong to.
	 */
	FontMetrics fmTitle;
	FontMetrics fmBreadcrumb;
	FontMetrics fmInstruction;
	FontMetrics fmSplash;
	FontMetrics fmGreeting;
	FontMetrics fmSmall;
	FontMetrics fmScore;
	FontMetrics fmSchool;
	FontMetrics fmDisplayWord;

	/**
	 * Last command sent from a click and when processAction finished it; mouseClicked drops a
	 * repeat of the same command inside its wait time.
	 */
	private String lastAction;
	private long lastActionTime;
	/**
	 * Stays true until a wrong answer to the current word. Only a correct answer while it is still
	 * true is counted by incCorrectAnswers, and in spelling mode false also brings up the Show
	 * Word button.
	 */
	private boolean firstAnswer;
	private boolean showKeyboard;
	/**
	 * Time of the last click that did something; mouseClicked ignores clicks less than 125 ms
	 * after it.
	 */
	private long lastClick;
	/**
	 * Shared by mousePressed and keyTyped as a 100 ms guard against repeated input.
	 */
	private long lastKeyTime;
	private long lastReleaseTime;
	private boolean checkedForUpdate;
	private Properties settingsProperties;
	/**
	 * Name typed on the year-group screen, shown in the breadcrumb.
	 */
	private StringBuffer name;
	private boolean uppercase;
	private int weekSelection;
	/**
	 * Week command under the pointer when the button went down, kept so that the release can pair
	 * it with the week under the pointer then.
	 */
	private String storedCommand = null;
	private Model dataModel = null;
	/**
	 * Letters typed in spelling mode; it is cleared after a correct answer.
	 */
	private StringBuffer answerInput;
	/**
	 * Last command that processAction handled; keyTyped checks it so that Enter or Ctrl+P does not
	 * act twice in a row.
	 */
	private String lastCommand;
	private boolean showWord = false;
	/**
	 * Steps taken towards the mouse or rat this run: correct answers add one, and when it reaches
	 * the number-of-steps setting the yum screen shows and resetRound puts it back to 0.
	 */
	private int roundPosition = 0;

	static {
		// Keys are the Model year constants, which are also the leaf actions on the year-group
		// screen.
		YEAR_TEXT.put(Model.YEAR_R, MODE_TEXT_YEAR_R);
		YEAR_TEXT.put(Model.YEAR_1, MODE_TEXT_YEAR_1);
		YEAR_TEXT.put(Model.YEAR_2, MODE_TEXT_YEAR_2);
	}

	/**
	 * Needs the Model for images, sounds and words, and the settings for the keyboard option. An
	 * IOException while loading resources is printed rather than thrown, so any image or sound
	 * after the failing one stays null.
	 */
	public WeeklyWordsPanel(Model dataModel, Properties settingsProperties)
			throws IOException, UnsupportedAudioFileException, DateException {
		this.dataModel = dataModel;
		this.settingsProperties = settingsProperties;

		// This is the default setting
		name = new StringBuffer();
		answerInput = new StringBuffer();
		weekSelection = WEEK_SELECTION_ONE;

		setBorder(BorderFactory.createLineBorder(Color.black));
		showKeyboard = Boolean.parseBoolean(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_SHOW_KEYBOARD));

		// Images and sound files come from the Model's getResource. Sounds are kept as File
		// objects and are only opened when playSound builds an MP3 from them.
		try {
			barneyImage = ImageIO.read(dataModel.getResource("images/Barney.png"));
			mouseImage = ImageIO.read(dataModel.getResource("images/mouse.png"));
			ratImage = ImageIO.read(dataModel.getResource("images/rat.png"));
			goBackImage = ImageIO.read(dataModel.getResource("images/GoBack.jpg"));
			playImage = ImageIO.read(dataModel.getResource("images/play80x80.png"));
			hearAndSelectImage = ImageIO.read(dataModel
					.getResource("images/HearAndSelect.png"));
			hearAndSpellImage = ImageIO.read(dataModel
					.getResource("images/HearAndSpell.png"));
			yumImage = ImageIO.read(dataModel.getResource("images/yumthankyou.png"));
			pastYearsImage = ImageIO.read(dataModel.getResource("images/PastYears.png"));

			correctSound = dataModel.getResource("phrases/WellDone.mp3");
			incorrectSound = dataModel.getResource("phrases/WrongTryAgain.mp3");
			yumThankYouSound = dataModel.getResource("phrases/YumThankYou.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Metrics are measured once here so that the paint code can centre text without measuring
		// the same fonts again.
		fmTitle = getFontMetrics(titleFont);
		fmSplash = getFontMetrics(splashFont);
		fmInstruction = getFontMetrics(instructionFont);
		fmBreadcrumb = getFontMetrics(breadcrumbFont);
		fmGreeting = getFontMetrics(greetingFont);
		fmSmall = getFontMetrics(smallFont);
		fmScore = getFontMetrics(scoreFont);
		fmSchool = getFontMetrics(schoolFont);
		fmDisplayWord = getFontMetrics(displayWordFont);

		// Only the mouse listener is added here; processAction adds the key listener later, on the
		// screens that take typing.
		addMouseListener(this);
		super.repaint();
	}

	/**
	 * Asks for 950 by 600 pixels; the draw methods place most items at fixed positions that fit
	 * this size.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	/**
	 * Paints the shared header, then the screen for the current mode. Clearing clickAreas first
	 * means each draw method must register its own buttons, or they cannot be clicked.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int xstart;
		StringBuffer sb;
		clickAreas.clear();
		setBackground(LEMON);

		System.out.println("In paintComponents " + mode);

		// The title shows on every screen except the splash.
		if (mode != MODE_SPLASH_SCREEN) {
			g.setFont(titleFont);
			xstart = (getWidth() - fmTitle.stringWidth(TITLE)) / 2;
			g.drawString(TITLE, xstart, 50);
		}

		// The back button is left off the splash, year-group and update screens, which have no
		// earlier screen to go back to.
		if ((mode != MODE_SPLASH_SCREEN) && (mode != MODE_YEAR_GROUP)
				&& (mode != MODE_UPDATE_SCREEN)) {
			g.drawImage(goBackImage, getWidth() - 60, 20, 50, 50, this);
			clickAreas.put(MODE_TEXT_BACK, new ClickArea(MODE_TEXT_BACK,
					getWidth() - 60, 20, 50, 50));
		}

		// The breadcrumb needs a chosen year group, because YEAR_TEXT is looked up by
		// dataModel.getYearGroup(). It is therefore left off the screens shown before or while a
		// year is chosen, and off Options.
		if ((mode != MODE_SPLASH_SCREEN) && (mode != MODE_YEAR_GROUP)
				&& (mode != MODE_OPTIONS) && (mode != MODE_UPDATE_SCREEN)) {
			g.setFont(breadcrumbFont);
			sb = new StringBuffer();

			if (name.length() > 0) {
				sb.append("Name : ");
				sb.append(name);
				sb.append(" ");
			}

			sb.append("Year: ");
			// Keeps the text after the first space of the label, so Model.YEAR_1 shows as "1".
			sb.append(YEAR_TEXT.get(dataModel.getYearGroup()).substring(
					YEAR_TEXT.get(dataModel.getYearGroup()).indexOf(" ") + 1));

			// Past-year select shows a fixed phrase. Otherwise a range of one week reads for
			// example ", Week: 3", and a range from 2 to 5 reads ", Weeks: 2-5".
			if (mode == MODE_HEAR_SELECT_PAST) {
				sb.append(", Random past weeks");
			} else if (dataModel.getLoadedWeekMin() == dataModel.getLoadedWeekMax()) {
				sb.append(", Week: ");
				sb.append(dataModel.getLoadedWeekMax());
			} else {
				sb.append(", Weeks: ");
				sb.append(dataModel.getLoadedWeekMin());
				sb.append("-");
				sb.append(dataModel.getLoadedWeekMax());
			}

			// Right-aligns the breadcrumb 20 pixels in from the panel's right edge.
			xstart = (getWidth() - fmBreadcrumb.stringWidth(sb.toString()))
					- 20;
			g.drawString(sb.toString(), xstart, 100);
		}

		switch (mode) {
		case MODE_SPLASH_SCREEN:
			drawSplash(g);
			break;
		case MODE_UPDATE_SCREEN:
			drawUpdate(g);
			break;
		case MODE_YEAR_GROUP:
			drawYearGroups(g);
			break;
		case MODE_MAIN_MENU:
			drawMainMenu(g);
			break;
		case MODE_HEAR_SELECT:
		case MODE_HEAR_SELECT_PAST:
			drawHearSelect(g);
			break;
		case MODE_HEAR_SPELL:
		case MODE_HEAR_SPELL_PAST:
			drawHearSpell(g);
			break;
		case MODE_OPTIONS:
			drawOptions(g);
			break;
		case MODE_PAST_YEARS:
			drawPastYears(g);
			break;
		default:
			System.err.println("Unknown mode: " + mode);
		}
	}

	/**
	 * Draws the welcome screen and makes the whole panel one click area, so a click anywhere sends
	 * the aftersplash command.
	 */
	private void drawSplash(Graphics g) {
		int xstart;
		g.setFont(schoolFont);
		xstart = (getWidth() - fmSchool.stringWidth(SCHOOL_NAME)) / 2;
		g.drawString(SCHOOL_NAME, xstart, 20);

		g.setFont(splashFont);
		xstart = (getWidth() - fmSplash.stringWidth(SPLASH_1)) / 2;
		g.drawString(SPLASH_1, xstart, 100);

		g.drawImage(barneyImage, getWidth() / 2 - 100, getHeight() / 2 - 100,
				200, 200, this);

		xstart = (getWidth() - fmSplash.stringWidth(SPLASH_2)) / 2;
		g.drawString(SPLASH_2, xstart, 500);

		g.setFont(schoolFont);
		xstart = (getWidth() - fmSchool.stringWidth(CLICK_TO_CONTINUE)) / 2;
		g.drawString(CLICK_TO_CONTINUE, xstart, 540);
		clickAreas.put(MODE_TEXT_AFTERSPLASH, new ClickArea(
				MODE_TEXT_AFTERSPLASH, 0, 0, getWidth(), getHeight()));

		g.setFont(smallFont);

		String buildInfo = WRITTEN_BY + " for wordgame.example ("
				+ dataModel.getCompileDate()
				+ ") "
				+ "\u00A9 "
				+ dataModel.getCompileDate().substring(
						dataModel.getCompileDate().lastIndexOf("/") + 1,
						dataModel.getCompileDate().indexOf(" "));
		xstart = (getWidth() - fmSmall.stringWidth(buildInfo)) / 2;
		g.drawString(buildInfo, xstart, getHeight() - 30);

		// checkedForUpdate is shared with the aftersplash branch of processAction, so the Model's
		// update check runs only once, whichever comes first.
		if (!checkedForUpdate) {
			dataModel.checkForUpdate();
			checkedForUpdate = true;
		}
	}

	/**
	 * Shown instead of the year-group screen when the Model reports an update. Its only button is
	 * a Next leaf that goes on to year selection.
	 */
	private void drawUpdate(Graphics g) {
		g.setFont(instructionFont);
		g.drawString(
				"There is a new version of the Weekly Words game available", 50,
				150);
		g.drawString(
				"please visit www.wordgame.example to download the latest.",
				50, 180);

		placeLeaf(g, 750, 500, 0, "Next", MODE_TEXT_NEXT);
	}

	/**
	 * Lays out name entry and year choice. When the keyboard is on, the year leaves move down from
	 * y 200 to 400 to make room for the name box and the 725-pixel wide keyboard.
	 */
	private void drawYearGroups(Graphics g) {
		int yLeaf;
		g.setFont(instructionFont);

		if (showKeyboard) {
			g.setFont(instructionFont);
			g.drawString("Enter name:", 50, 100);
			g.setColor(Color.WHITE);
			g.fillRect((getWidth() - 430) / 2, 80, 430, 30);
			g.setColor(Color.BLACK);
			g.drawString(name.toString(), (getWidth() - 430) / 2 + 15, 100);
			drawKeyboard(g, (getWidth() - 725) / 2, 125, KEYBOARD_SHOW_SHIFT
					| KEYBOARD_SHOW_SPACE);
			g.setFont(instructionFont);
			yLeaf = 400;
		} else {
			yLeaf = 200;
		}

		g.drawString("Please select your year", 50, yLeaf);

		// Each leaf's action is the Model year constant itself, which processAction matches while
		// in the year-group mode and passes to setYearGroup.
		placeLeaf(g, 100, yLeaf + 25, 0, 1.5, MODE_TEXT_YEAR_R,
				Model.YEAR_R);
		placeLeaf(g, 350, yLeaf + 25, 0, 1.5, MODE_TEXT_YEAR_1,
				Model.YEAR_1);
		placeLeaf(g, 600, yLeaf + 25, 0, 1.5, MODE_TEXT_YEAR_2,
				Model.YEAR_2);

		placeLeaf(g, 750, 520, 0, OPTIONS, OPTIONS);
	}

	/**
	 * Draws the word buttons in two columns at x 50 and x 500. Word idx goes in row idx / 2, with
	 * every index of 10 or more in row 5. With more than six words, rows are 60 apart and 50 high
	 * instead of 100 and 80; for example idx 9 of 10 is at y 200 + 4 * 60 = 440.
	 */
	private void drawHearSelect(Graphics g) {
		int height = 80;

		g.setFont(instructionFont);
		g.drawString(
				"Help Barney catch the mouse by clicking play to hear the word and click the",
				50, 140);
		g.drawString("correct word.", 50, 170);

		g.drawImage(playImage, getWidth() - 60, 120, 40, 40, this);
		clickAreas.put(COMMAND_PLAY, new ClickArea(COMMAND_PLAY,
				getWidth() - 60, 120, 40, 40));

		int numInSet = dataModel.getWorkingSetLength();
		int yFactor = 100;
		int x, y, row;

		if (numInSet > 6) {
			yFactor = 60;
			height = 50;
		}

		for (int idx = 0; idx < dataModel.getWorkingSetLength(); idx++) {
			if (idx % 2 == 0)
				x = 50;
			else
				x = 500;
			switch (idx) {
			case 0:
			case 1:
				row = 0;
				break;
			case 2:
			case 3:
				row = 1;
				break;
			case 4:
			case 5:
				row = 2;
				break;
			case 6:
			case 7:
				row = 3;
				break;
			case 8:
			case 9:
				row = 4;
				break;
			default:
				row = 5;
			}
			y = 200 + (row * yFactor);
			placeButton(g, x, y, dataModel.getWordXFromWorkingSet(idx), "button"
					+ idx, height);
		}

		// The number of steps is read from the settings on every paint and must parse as a
		// positive integer, since it is used as a divisor.
		int numberOfSteps = Integer.parseInt(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS));

		// The step size is worked out first with integer division. For a width of 950 and 5 steps
		// it is (950 - 150) / 5 = 160, so roundPosition 3 puts the picture at 3 * 160 + 60 = 540,
		// and roundPosition 5 puts it at 860 next to the mouse.
		x = (getWidth() - 90 - 60) / numberOfSteps
				* (roundPosition % (numberOfSteps + 1)) + 60;

		g.drawImage(barneyImage, x, getHeight() - 80, 50, 50, this);
		// On the last step the yum picture replaces the mouse and is drawn 150 pixels to the left
		// of barneyImage.
		if ((roundPosition % (numberOfSteps + 1)) == numberOfSteps) {
			g.drawImage(yumImage, x - 150, getHeight() - 140, 200, 50, this);

		} else {
			g.drawImage(mouseImage, getWidth() - 90, getHeight() - 80, 50, 50,
					this);
		}
		String summary = "Correct answers first time: "
				+ dataModel.getCorrectAnswers() + " / Total rounds "
				+ dataModel.getTotalRounds();
		g.setFont(scoreFont);
		// The score line is right-aligned, and its right and bottom margins are both the
		// number-of-steps value in pixels.
		int xstart = (getWidth() - fmScore.stringWidth(summary)) - numberOfSteps;
		g.drawString(summary, xstart, getHeight() - numberOfSteps);

	}

	/**
	 * Draws the spelling screen: letter boxes or a text box, the keyboard with Enter and
	 * apostrophe, an optional word reveal, and the same step track as drawHearSelect but with the
	 * rat.
	 */
	private void drawHearSpell(Graphics g) {
		g.setFont(instructionFont);
		g.drawString(
				"Help Barney catch the rat by clicking play to hear the word and spell the",
				50, 140);
		g.drawString("word correctly.", 50, 170);

		g.drawImage(playImage, getWidth() - 60, 120, 40, 40, this);
		clickAreas.put(COMMAND_PLAY, new ClickArea(COMMAND_PLAY,
				getWidth() - 60, 120, 40, 40));

		// Years R and 1 get one 40-pixel box per letter on a 50-pixel pitch, centred. For a
		// 4-letter answer on a 950-pixel panel the first box is at (950 - 200) / 2 = 375.
		if (dataModel.getYearGroup().equals(Model.YEAR_R)
				|| dataModel.getYearGroup().equals(Model.YEAR_1)) {
			int x = (getWidth() - (50 * dataModel.getAnswerLength())) / 2;
			for (int i = 0; i < dataModel.getAnswerLength(); i++) {
				g.setColor(Color.WHITE);
				g.fillRect(x, 170, 40, 30);
				g.setColor(GREY);
				g.drawRect(x, 170, 40, 30);
				g.setColor(Color.BLACK);
				// Boxes beyond what has been typed are left empty.
				if (answerInput.length() > i) {
					g.drawString("" + answerInput.charAt(i),
							x + 15, 195);
				}
				x = x + 50;
			}
		} else {
			// Other years type into one box 430 pixels wide, with no hint of the answer's length.
			g.setColor(Color.WHITE);
			g.fillRect((getWidth() - 430) / 2, 170, 430, 30);
			g.setColor(GREY);
			g.drawRect((getWidth() - 430) / 2, 170, 430, 30);
			g.setColor(Color.BLACK);
			g.drawString(answerInput.toString(),
					(getWidth() - 430) / 2 + 15, 190);
		}

		// Without KEYBOARD_SHOW_SHIFT, drawKeyboard also forces uppercase off, so spelling keys
		// always send lower-case letters.
		drawKeyboard(g, (getWidth() - 725) / 2, 210, KEYBOARD_SHOW_ENTER
				| KEYBOARD_SHOW_APOS);

		System.out.println("showWord = " + showWord + " firstanswer "
				+ firstAnswer);
		// Year R can always reveal the word; other years can only reveal it after a wrong answer.
		// While showWord is true, which the showword command holds for ten seconds, the word is
		// drawn in place of the button.
		if (dataModel.getYearGroup().equals(Model.YEAR_R) || (firstAnswer == false)) {
			if (showWord) {
				g.setFont(displayWordFont);
				String wordString = dataModel.getAnswerWordString();
				int xstart = (getWidth() - fmDisplayWord
						.stringWidth(wordString)) / 2;
				g.drawString(wordString, xstart, 460);
			} else {
				g.setFont(instructionFont);
				placeButton(g, 30, 450, "Show Word", "showword", 160, 50,
						DARK_GREEN);
			}
		}

		// Barney movement
		int numberOfSteps = Integer.parseInt(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS));
		// Same step position as in drawHearSelect, with the rat in place of the mouse.
		int x = (getWidth() - 90 - 60) / numberOfSteps
				* (roundPosition % (numberOfSteps + 1)) + 60;

		g.drawImage(barneyImage, x, getHeight() - 80, 50, 50, this);
		if ((roundPosition % (numberOfSteps + 1)) == numberOfSteps) {
			g.drawImage(yumImage, x - 150, getHeight() - 140, 200, 50, this);
		} else {
			g.drawImage(ratImage, getWidth() - 90, getHeight() - 80, 50, 50,
					this);
		}

		String summary = "Correct answers first time: "
				+ dataModel.getCorrectAnswers() + " / Total rounds "
				+ dataModel.getTotalRounds();
		g.setFont(scoreFont);
		int xstart = (getWidth() - fmScore.stringWidth(summary)) - numberOfSteps;
		g.drawString(summary, xstart, getHeight() - numberOfSteps);

	}

	/**
	 * Draws the week chooser. When random selection is on it calls clearSets on every paint, so
	 * the Model's sets are emptied each time this screen is redrawn.
	 */
	private void drawOptions(Graphics g) {
		int y, x;

		if (weekSelection == WEEK_SELECTION_RANDOM) {
			dataModel.clearSets();
		}
		g.setFont(titleFont);
		int xstart = (getWidth() - fmTitle.stringWidth(OPTIONS)) / 2;
		g.drawString(OPTIONS, xstart, 100);

		boolean allowRandom = Boolean.parseBoolean(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_ALLOW_RANDOM));
		g.setFont(instructionFont);
		// With random allowed, the screen shows a One Week / Random toggle in which the active
		// choice is orange. A range is picked by pressing on one week and releasing on another,
		// which mousePressed and mouseReleased handle.
		if (allowRandom) {
			Color[] buttonColour = new Color[2];
			g.drawString("Week Selection:", 30, 150);

			if (weekSelection == WEEK_SELECTION_ONE) {
				buttonColour[0] = ORANGE;
				buttonColour[1] = DARK_GREEN;
			} else {
				buttonColour[0] = DARK_GREEN;
				buttonColour[1] = ORANGE;
			}

			placeButton(g, 200, 120, "One Week", "oneweek", 120, 35,
					buttonColour[0]);
			placeButton(g, 330, 120, "Random", "random", 120, 35,
					buttonColour[1]);

			// prompt the user to select the range
			g.setFont(instructionFont16);
			if (weekSelection == WEEK_SELECTION_RANDOM) {
				g.drawString(
						"To select the group of week to be the random selection click and hold on the first week and release on",
						90, 180);
				g.drawString("the last week.", 90, 200);
			}
			g.setFont(instructionFont);
			g.drawString("Weeks:", 30, 245);

			y = 220;
			// Weeks 1 to 35 in five rows of seven. Week = a * 7 + b + 1, so a = 2, b = 3 gives
			// week 18. Each button is 70 wide on a 110 pitch, so the grid is 730 wide and centred.
			for (int a = 0; a < 5; a++) {
				for (int b = 0; b < 7; b++) {
					int week = (a * 7) + b + 1;
					x = (getWidth() - 730) / 2 + (b * 110);
					// Orange marks weeks in the loaded range and grey marks weeks past the Model's
					// maximum. processAction ignores grey weeks.
					if (week >= dataModel.getLoadedWeekMin()
							&& week <= dataModel.getLoadedWeekMax()) {
						buttonColour[0] = ORANGE;
					} else if (week > dataModel.getMaxWeek()) {
						buttonColour[0] = GREY;
					} else {
						buttonColour[0] = DARK_GREEN;
					}
					placeButton(g, x, y, "" + week, "week" + week, 70, 35,
							buttonColour[0]);
				}
				y = y + 45;
			}
		} else {
			g.drawString("Week:", 30, 140);

			y = 170;
			for (int a = 0; a < 5; a++) {
				for (int b = 0; b < 7; b++) {
					Color buttonColour = DARK_GREEN;
					int week = (a * 7) + b + 1;
					x = (getWidth() - 730) / 2 + (b * 110);
					// Without random selection only the first loaded week is marked orange.
					if (week == dataModel.getLoadedWeekMin()) {
						buttonColour = ORANGE;
					} else if (week > dataModel.getMaxWeek()) {
						buttonColour = GREY;
					}
					placeButton(g, x, y, "" + week, "week" + week, 70, 35,
							buttonColour);
				}
				y = y + 45;
			}

		}
	}

	/**
	 * Draws the game choice. Because it runs on every paint, each repaint of this screen resets
	 * the round; words are reloaded and a new answer made only when the loaded year differs from
	 * the chosen one.
	 */
	private void drawMainMenu(Graphics g) {
		int numberOfGames = Integer.parseInt(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_GAMES));
		boolean allowPastYears = Boolean.parseBoolean(settingsProperties
				.getProperty(WeeklyWords.PROPERTY_ALLOW_PAST_YEARS));
		resetRound();

		// No words loaded yet, or words for another year, so the Model's words for the chosen year
		// group are reloaded.
		if (dataModel.getLoadedYear() == null
				|| (!dataModel.getLoadedYear().equals(dataModel.getYearGroup()))) {

			try {
				loadWordsGroup();
				dataModel.generateAnswer();
				firstAnswer = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The number-of-games setting decides the icons: 1 shows Hear and Select, and 2 adds Hear
		// and Spell. Past Years is added for years other than R when it is allowed, and any other
		// setting value draws no icons.
		if (numberOfGames == 1) {
			if ((dataModel.getYearGroup() != Model.YEAR_R)
					&& allowPastYears) {
				placeGameIcon(g, hearAndSelectImage, "Hear and Select",
						MODE_TEXT_HEAR_SELECT, 200, 200);
				placeGameIcon(g, pastYearsImage, "Past Years",
						MODE_TEXT_PAST_YEARS, 500, 200);
			} else {
				placeGameIcon(g, hearAndSelectImage, "Hear and Select",
						MODE_TEXT_HEAR_SELECT, 350, 200);
			}

		} else if (numberOfGames == 2) {
			if ((dataModel.getYearGroup() != Model.YEAR_R)
					&& allowPastYears) {
				placeGameIcon(g, hearAndSelectImage, "Hear and Select",
						MODE_TEXT_HEAR_SELECT, 100, 200);
				placeGameIcon(g, hearAndSpellImage, "Hear and Spell",
						MODE_TEXT_HEAR_SPELL, 350, 200);
				placeGameIcon(g, pastYearsImage, "Past Years",
						MODE_TEXT_PAST_YEARS, 600, 200);
			} else {
				placeGameIcon(g, hearAndSelectImage, "Hear and Select",
						MODE_TEXT_HEAR_SELECT, 200, 200);
				placeGameIcon(g, hearAndSpellImage, "Hear and Spell",
						MODE_TEXT_HEAR_SPELL, 500, 200);
			}
		}

		g.setFont(instructionFont);
		g.drawString("Select the game that you want to play", 50, 150);

		// Down arrow
		int[] xPoints = new int[] { 50, 90, 130, 90, 50, 90, 130, 90 };
		int[] yPoints = new int[] { 450, 480, 460, 480, 500, 480, 460, 480 };
		int nPoints = 4;

		// With nPoints set to 4 only the first four points of each array are used, so the shape is
		// the quadrilateral (50,450), (90,480), (130,460), (90,480).
		g.fillPolygon(xPoints, yPoints, nPoints);
	}

	/**
	 * Each paint resets the round, reloads words and makes a new answer. mode is MODE_PAST_YEARS
	 * here, so loadWordsGroup asks the Model for past-year words with six buttons.
	 */
	private void drawPastYears(Graphics g) {
		resetRound();

		try {
			loadWordsGroup();
		} catch (IOException e) {
			e.printStackTrace();
		}

		dataModel.generateAnswer();

		g.setFont(instructionFont);
		g.drawString(
				"Select the game that you want to play using past years words",
				50, 150);

		// Year 1 gets year R words; year 2 gets year R and year 1 words
		if (dataModel.getYearGroup() == Model.YEAR_1) {
			placeGameIcon(g, hearAndSelectImage, "Hear and Select (year R)",
					MODE_TEXT_HEAR_SELECT_PAST, 350, 200);

			g.setFont(pastFont);
			g.setColor(Color.BLUE);
			g.drawString("R", 380, 350);

		} else if (dataModel.getYearGroup() == Model.YEAR_2) {
			// Year 2 gets two icons that send different commands. HEAR_SELECT_PAST_1 reloads with
			// year 1 as the past year group before starting the game.
			placeGameIcon(g, hearAndSelectImage, "Hear and Select (year R)",
					MODE_TEXT_HEAR_SELECT_PAST, 100, 200);
			g.setFont(pastFont);
			g.setColor(Color.BLUE);
			g.drawString("R", 130, 350);

			placeGameIcon(g, hearAndSelectImage, "Hear and Select (year 1)",
					MODE_TEXT_HEAR_SELECT_PAST_1, 350, 200);
			g.setFont(pastFont);
			g.setColor(Color.BLUE);
			g.drawString("1", 380, 350);
		}

	}

	/**
	 * Puts the step picture back at the start and clears the Model's round counts.
	 */
	private void resetRound() {
		roundPosition = 0;
		dataModel.resetRoundStats();
	}

	/**
	 * Draws a round icon: a red ring 240 across with a mint centre 220 across, the image at 150 by
	 * 150, and a label centred under it at x + 115 with its baseline 280 below the top.
	 */
	private FontMetrics placeGameIcon(Graphics g, Image image, String label,
			String action, int x, int y) {
		g.setColor(Color.RED);
		g.fillOval(x, y, 240, 240);
		g.setColor(MINT_GREEN);
		g.fillOval(x + 10, y + 10, 220, 220);
		g.drawImage(image, x + 45, y + 50, 150, 150, this);
		// The click area is 240 wide but only 220 high, so the bottom 20 pixels of the ring do not
		// respond.
		clickAreas.put(action, new ClickArea(action, x, y, 240, 220));

		int xstart;
		FontMetrics fmGame = getFontMetrics(gameFont1);
		xstart = x + 115 - fmGame.stringWidth(label) / 2;

		g.setFont(gameFont1);
		g.setColor(Color.BLACK);
		g.drawString(label, xstart, y + 240 + 40);
		return fmGame;
	}

	/**
	 * Answer buttons are 400 wide and dark green; only their height varies.
	 */
	private void placeButton(Graphics g, int x, int y, String label,
			String action, int height) {
		placeButton(g, x, y, label, action, 400, height, DARK_GREEN);
	}

	/**
	 * Draws a raised rectangle with a centred white label and registers it under action. The
	 * colour is left black afterwards for the code that draws next.
	 */
	private void placeButton(Graphics g, int x, int y, String label,
			String action, int width, int height, Color colour) {
		Font font;

		// Buttons less than 50 high use the smaller 18-point font, so 35-high week buttons get it
		// and 50-high keys do not.
		if (height < 50) {
			font = gameFont2;
		} else {
			font = gameFont1;
		}

		// Create rect
		g.setColor(colour);
		g.fill3DRect(x, y, width, height, true);
		clickAreas.put(action, new ClickArea(action, x, y, width, height));
		g.setColor(Color.WHITE);

		int xstart, ystart;
		FontMetrics fmGame = getFontMetrics(font);
		xstart = x + (width / 2) - (fmGame.stringWidth(label) / 2);
		// Puts the baseline about 10 pixels below the middle: for y 120 and height 35 it is 120 +
		// 55 / 2 = 147.
		ystart = y + (height + 20) / 2;

		g.setFont(font);
		g.drawString(label, xstart, ystart);
		g.setColor(Color.BLACK);
	}

	/**
	 * Draws a leaf at its natural size (scale 1.0).
	 */
	private void placeLeaf(Graphics g, int xBase, int yBase, int rotation,
			String label, String action) {
		placeLeaf(g, xBase, yBase, rotation, 1.0, label, action);
	}

	/**
	 * Draws a stalk, a leaf and a vein scaled by proportion from (xBase, yBase), with the label
	 * roughly centred. The click area is the 175 by 60 box scaled the same way, so at 1.5 it is
	 * 262 by 90.
	 */
	private void placeLeaf(Graphics g, int xBase, int yBase, int rotation,
			double proportion, String label, String action) {
		int width = 175;
		int height = 60;

		// Sized for the leaf's 15 points; the 4-point stalk uses only the first four entries.
		int[] xPoints = new int[LEAF_1_X[rotation].length];
		int[] yPoints = new int[LEAF_1_X[rotation].length];
		int maxWidth = 0;
		int maxHeight = 0;

		// Draw the stalk
		g.setColor(BROWN);
		for (int idx = 0; idx < STALK_1_X[rotation].length; idx++) {
			xPoints[idx] = (int) (STALK_1_X[rotation][idx] * proportion + xBase);
			yPoints[idx] = (int) (STALK_1_Y[rotation][idx] * proportion + yBase);
		}
		g.fillPolygon(xPoints, yPoints, STALK_1_X[rotation].length);

		// Draw the leaf
		g.setColor(DARK_GREEN_1);
		for (int idx = 0; idx < LEAF_1_X[rotation].length; idx++) {
			xPoints[idx] = (int) (LEAF_1_X[rotation][idx] * proportion + xBase);
			yPoints[idx] = (int) (LEAF_1_Y[rotation][idx] * proportion + yBase);
			// The largest scaled offsets become the leaf's extent, used below to centre the label.
			// For rotation 0 at 1.5 they are 262 and 90.
			if (LEAF_1_X[rotation][idx] * proportion > maxWidth) {
				maxWidth = (int) (LEAF_1_X[rotation][idx] * proportion);
			}
			if (LEAF_1_Y[rotation][idx] * proportion > maxHeight) {
				maxHeight = (int) (LEAF_1_Y[rotation][idx] * proportion);
			}
		}

		g.fillPolygon(xPoints, yPoints, LEAF_1_X[rotation].length);

		// Draw the vein
		int linex1, linex2, liney1, liney2;
		// For rotation 0 the stalk points at indices 1 and 2 match in both x and y. The vein
		// therefore runs flat from x = 15 * p to the tip at 175 * p, at height 30 * p, half the
		// leaf's height.
		if (STALK_1_X[rotation][1] == STALK_1_X[rotation][2]) {
			linex1 = (int) (STALK_1_X[rotation][1] * proportion + xBase);
			linex2 = (int) (LEAF_1_X[rotation][7] * proportion + xBase);
		} else {
			linex1 = (int) (STALK_1_X[rotation][1] + (STALK_1_X[rotation][2] - STALK_1_X[rotation][1]) / 2
					* proportion + xBase);
			linex2 = (int) (LEAF_1_X[rotation][7] + (LEAF_1_X[rotation][9] - LEAF_1_X[rotation][7]) / 2
					* proportion + xBase);
		}
		if (STALK_1_Y[rotation][1] == STALK_1_Y[rotation][2]) {
			liney1 = (int) (LEAF_1_Y[rotation][7] * proportion + yBase);
			liney2 = (int) (LEAF_1_Y[rotation][7] * proportion + yBase);
		} else {
			liney1 = (int) (STALK_1_Y[rotation][1] + (STALK_1_Y[rotation][2] - STALK_1_Y[rotation][1]) / 2
					* proportion + yBase);
			liney2 = (int) (LEAF_1_Y[rotation][7] + (LEAF_1_Y[rotation][9] - STALK_1_Y[rotation][7]) / 2
					* proportion + yBase);
		}
		g.setColor(DARK_GREEN_2);
		g.drawLine(linex1, liney1, linex2, liney2);
		clickAreas.put(action, new ClickArea(action, xBase, yBase,
				(int) (width * proportion), (int) (height * proportion)));
		g.setColor(Color.WHITE);

		// Position the Text
		int xstart, ystart;
		FontMetrics fmGame = getFontMetrics(gameFont1);
		// For rotation 0 at scale 1.5 the label's baseline is (90 + 15) / 2 = 52 below yBase, and
		// its centre is moved 15 pixels right to clear the stalk.
		xstart = (maxWidth - fmGame.stringWidth(label)) / 2 + xBase + 15;
		ystart = (maxHeight + 15) / 2 + yBase;

		g.setFont(gameFont1);
		g.drawString(label, xstart, ystart);
		g.setColor(Color.BLACK);
	}

	/**
	 * Draws a QWERTY keyboard with 75-pixel spacing and 60-pixel rows. The first row's tenth key
	 * sets rightedge to startx + 725, and the keys on the third row are placed against it. This is
	 * why callers centre the keyboard with (width - 725) / 2.
	 */
	private void drawKeyboard(Graphics g, int startx, int starty,
			int displayOptions) {
		int idx = 0;
		int offsetx = 0;
		int x, y, rightedge = 0;

		// Shift only exists on the name keyboard; anywhere else lower case is forced, so a shift
		// left on from the name screen does not carry over.
		if ((displayOptions & KEYBOARD_SHOW_SHIFT) == 0) {
			uppercase = false;
		}

		char[] letters;
		if (uppercase) {
			letters = UPPER_LETTERS;
		} else {
			letters = LOWER_LETTERS;
		}

		for (int line = 0; line < KEYBOARD_LINES.length + 1; line++) {
			switch (line) {
			case 0:
				offsetx = startx;
				break;
			case 1:
				// Each row is indented further, like a real keyboard. Without shift the third row
				// moves left by 40 pixels to make room for both del and enter on the right.
				offsetx = startx + 33;
				break;
			case 2:
				offsetx = startx + 93;
				// This masks the flag and compares it, which is the same test as the == 0 checks
				// elsewhere.
				if ((displayOptions & KEYBOARD_SHOW_SHIFT) != KEYBOARD_SHOW_SHIFT) {
					offsetx = startx + 53;
				}
				break;
			}

			if (line == 2) {
				y = starty + line * 60;
				// Print shift
				if ((displayOptions & KEYBOARD_SHOW_SHIFT) == KEYBOARD_SHOW_SHIFT) {
					placeButton(g, startx, y, "shift", "shift", 80, 50,
							DARK_GREEN);
					x = rightedge - 80;
				} else {
					x = rightedge - 160;
				}
				placeButton(g, x, y, "del", "delete", 65, 50, DARK_GREEN);
				if ((displayOptions & KEYBOARD_SHOW_ENTER) == KEYBOARD_SHOW_ENTER) {
					x = rightedge - 80;
					placeButton(g, x, y, COMMAND_ENTER, COMMAND_ENTER, 80, 50,
							DARK_GREEN);
				}
			}
			if (line == 3) {
				// Centres the 400-wide space bar inside the panel width left after a startx margin
				// on both sides.
				x = ((getWidth() - (startx * 2) - 400) / 2) + startx;
				y = starty + line * 60;
				if ((displayOptions & KEYBOARD_SHOW_SPACE) == KEYBOARD_SHOW_SPACE) {
					placeButton(g, x, y, "", "space", 400, 50, DARK_GREEN);
				}
			} else {
				x = 0;
				y = 0;
				for (int letter = 0; letter < KEYBOARD_LINES[line]; letter++) {
					x = offsetx + letter * 75;
					y = starty + line * 60;
					placeButton(g, x, y, "" + letters[idx], "letter"
							+ letters[idx], 50, 50, DARK_GREEN);
					// Only the 10-letter first row reaches letter index 9, so rightedge comes from
					// that row alone.
					if (letter == 9) {
						rightedge = x + 50;
					}
					idx++;
				}

				// put the apostrophe next to the L
				if (line == 1
						&& (displayOptions & KEYBOARD_SHOW_APOS) == KEYBOARD_SHOW_APOS) {
					// x still holds the last letter key of the row, here L, so the apostrophe goes
					// one key to its right.
					x = x + 75;
					placeButton(g, x, y, "'", "symbolApos", 50, 50, DARK_GREEN);
				}
			}

		}
	}

	/**
	 * Turns a click into at most one command. Clicks are ignored for 125 ms after a click that did
	 * something, and a repeat of the same command is dropped inside its wait time: 1 ms for most
	 * commands and 4000 ms for answers, play and entering a select game.
	 */
	public void mouseClicked(MouseEvent e) {
		String action = null;
		long waitTime = 1;
		long now = System.currentTimeMillis();
		boolean actioned = false;

		if ((lastClick + 125) > now) {
			return;
		}

		action = matchLocationToButton(e);

		if ((action != null)
				&& ((action.startsWith("button"))
						|| (action.equals(COMMAND_PLAY))
						|| (action.equals(MODE_TEXT_HEAR_SELECT)) || action
						.equals(MODE_TEXT_HEAR_SELECT_PAST))) {
			waitTime = 4000;
		}

		if ((lastAction != null) && (lastAction.equals(action))
				&& (now <= lastActionTime + waitTime)) {
			action = null;
		}

		// lastAction is recorded before the command runs, so a command that does nothing still
		// blocks its own repeat.
		if (action != null) {
			lastAction = action;
			try {
				actioned = processAction(action);
				lastActionTime = System.currentTimeMillis();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}

		// Only a click that did something starts the 125 ms gap; ignored clicks leave it
		// unchanged.
		if (actioned) {
			lastClick = now;
		}
	}

	/**
	 * Returns the name of a click area containing the point, or null if none does. When areas
	 * overlap, the last match in the HashMap's order wins, and that order is not defined.
	 */
	private String matchLocationToButton(MouseEvent e) {
		String action = null;

		Iterator<ClickArea> iter = clickAreas.values().iterator();
		ClickArea area;

		while (iter.hasNext()) {
			area = iter.next();
			// Every area is tested and the loop does not stop at a match, so each later match
			// replaces the one before.
			if (area.inArea(e.getX(), e.getY())) {
				action = area.getName();
			}
		}
		return action;
	}

	/**
	 * @param command
	 * @return true if the command has done something
	 * @throws MalformedURLException
	 */
	private boolean processAction(String command) throws MalformedURLException {
		// Runs one named command against the current mode, changing the screen or the game state.
		// The first matching branch wins, so the order of the tests matters: back, for example, is
		// matched together with the mode it leaves. Returns false for commands that match nothing,
		// and for Enter when it is too soon or the answer is empty.
		boolean callRepaint = true;
		boolean actioned = true;
		boolean pauseAfterYum = false;

		System.out.println("Command: " + command);
		if (command.equals(MODE_TEXT_HEAR_SELECT)) {
			mode = MODE_HEAR_SELECT;
		} else if (command.equals(MODE_TEXT_HEAR_SELECT_PAST)) {
			mode = MODE_HEAR_SELECT_PAST;
		} else if (command.equals(MODE_TEXT_HEAR_SELECT_PAST_1)) {
			// The past years screen loaded year R words; this one loads year 1 words instead,
			// while the mode is still past years.
			dataModel.setPastYearGroup(Model.YEAR_1);
			try {
				loadWordsGroup();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataModel.setPastYearGroup(Model.YEAR_R);
			dataModel.generateAnswer();
			mode = MODE_HEAR_SELECT_PAST;
		} else if (command.equals(MODE_TEXT_PAST_YEARS)) {
			mode = MODE_PAST_YEARS;
		} else if (command.equals(MODE_TEXT_HEAR_SPELL)) {
			mode = MODE_HEAR_SPELL;
		} else if (command.equals(MODE_TEXT_BACK) && mode == MODE_HEAR_SELECT) {
			mode = MODE_MAIN_MENU;
		} else if (command.equals(MODE_TEXT_BACK) && mode == MODE_HEAR_SPELL) {
			mode = MODE_MAIN_MENU;
		} else if (command.equals(MODE_TEXT_BACK) && mode == MODE_MAIN_MENU) {
			mode = MODE_YEAR_GROUP;
		} else if (command.equals(MODE_TEXT_BACK) && mode == MODE_OPTIONS) {
			mode = MODE_YEAR_GROUP;
		} else if ((command.equals(MODE_TEXT_BACK))
				&& (mode == MODE_HEAR_SELECT_PAST)) {
			mode = MODE_PAST_YEARS;
		} else if ((command.equals(MODE_TEXT_BACK)) && (mode == MODE_PAST_YEARS)) {
			mode = MODE_MAIN_MENU;
		} else if ((command.equals(COMMAND_PLAY))
				&& ((mode == MODE_HEAR_SELECT)
						|| (mode == MODE_HEAR_SELECT_PAST) || (mode == MODE_HEAR_SPELL))) {
			// Play needs no repaint. playWord plays the word on this thread, so the panel does not
			// respond until the sound ends.
			callRepaint = false;
			playWord();
		} else if (command.equals(OPTIONS)) {
			mode = MODE_OPTIONS;
		} else if (command.equals(MODE_TEXT_AFTERSPLASH)) {
			// After the splash the update screen takes the place of year selection only when the
			// Model reports an update.
			mode = MODE_YEAR_GROUP;
			if (!checkedForUpdate) {
				dataModel.checkForUpdate();
			}
			if (dataModel.isCanUpdate()) {
				mode = MODE_UPDATE_SCREEN;
			}
			checkedForUpdate = true;
		} else if (command.equals(MODE_TEXT_NEXT)) {
			mode = MODE_YEAR_GROUP;
		} else if ((mode == MODE_YEAR_GROUP)
				&& ((command.equals(Model.YEAR_R))
						|| (command.equals(Model.YEAR_1)) || (command
							.equals(Model.YEAR_2)))) {
			// The year leaves send the Model's year constants, which are accepted only on the
			// year-group screen.
			dataModel.setYearGroup(command);
			mode = MODE_MAIN_MENU;
		} else if (command.startsWith("button")
				&& ((mode == MODE_HEAR_SELECT) || (mode == MODE_HEAR_SELECT_PAST))) {
			int buttonNo;
			// The button number is the word's index in the working set, as given by the "button" +
			// idx names in drawHearSelect.
			buttonNo = Integer.parseInt(command.substring("button".length()));
			File greetingFile;
			if (buttonNo == dataModel.getAnswer()) {
				int numberOfSteps = Integer.parseInt(settingsProperties
						.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS));

				// Only an answer with no wrong try before it counts as correct, but every correct
				// answer counts as a round.
				if (firstAnswer) {
					dataModel.incCorrectAnswers();
				}
				dataModel.incTotalRounds();
				roundPosition = roundPosition + 1;

				// Reaching the step count plays the yum sound, then pauses and resets the round
				// below. For 5 steps the fifth correct answer does this.
				if (roundPosition == numberOfSteps) {
					greetingFile = yumThankYouSound;
					pauseAfterYum = true;
				} else {
					greetingFile = correctSound;
				}
				firstAnswer = true;

				// The working set is refreshed on every fourth round, that is when totalRounds is
				// 3, 7, 11 and so on. mode cannot be MODE_PAST_YEARS in this branch, so the size
				// is 6 for past-year select and 10 for hear select.
				if ((weekSelection == WEEK_SELECTION_RANDOM)
						|| mode == MODE_HEAR_SELECT_PAST
						|| dataModel.isPartialSet()) {
					if ((dataModel.getTotalRounds() % 4 == 3)) {
						int numberButtons = 4;
						if (mode == MODE_PAST_YEARS
								|| mode == MODE_HEAR_SELECT_PAST) {
							numberButtons = 6;
						}
						if (mode == MODE_HEAR_SELECT) {
							numberButtons = 10;
						}
						dataModel.randomiseWorkingSet(numberButtons);
					}
				}
				dataModel.generateAnswer();
			} else {
				greetingFile = incorrectSound;
				// A wrong answer keeps the same word and stops the next right answer from counting
				// as first-time.
				firstAnswer = false;
			}
			// Paints straight away through paintImmediately so the new screen shows before the
			// sleep and sound below, which hold this event thread; a repaint() request would only
			// be served after they finish.
			paintImmediately(0, 0, getWidth(), getHeight());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playSound(greetingFile, false);
			if (pauseAfterYum) {
				try {
					Thread.sleep(TWO_SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				resetRound();
			}
		} else if ((command.startsWith("week")) && (mode == MODE_OPTIONS)
				&& (weekSelection == WEEK_SELECTION_ONE)) {
			// Weeks past the Model's maximum are greyed out and ignored here.
			int weekNo = Integer.parseInt(command.substring("week".length()));
			if (weekNo <= dataModel.getMaxWeek()) {
				dataModel.setLoadedWeekMin(weekNo);
				dataModel.setLoadedWeekMax(weekNo);
			}
		} else if ((command.startsWith("week")) && (mode == MODE_OPTIONS)
				&& (weekSelection == WEEK_SELECTION_RANDOM)) {
			int weekNo1 = Integer.parseInt(command.substring("week".length()));
			// Pairs this week with the one under the pointer when the button went down and sets
			// the range in either order. Pressing on 9 and releasing on 4 loads 4 to 9; nothing
			// changes if either week is past the maximum.
			if (storedCommand != null) {
				int weekNo2 = Integer.parseInt(storedCommand.substring("week"
						.length()));
				if (weekNo1 <= dataModel.getMaxWeek()
						&& weekNo2 <= dataModel.getMaxWeek()) {
					if (weekNo1 < weekNo2) {
						dataModel.setLoadedWeekMin(weekNo1);
						dataModel.setLoadedWeekMax(weekNo2);
					} else {
						dataModel.setLoadedWeekMin(weekNo2);
						dataModel.setLoadedWeekMax(weekNo1);
					}
				}
			}
		} else if (mode == MODE_YEAR_GROUP) {
			// Name processing
			if (command.startsWith("letter")) {
				// Letter keys stop adding once the name is 20 characters long.
				if (name.length() < 20) {
					name.append(command.substring("letter".length()));
				}
			} else if (command.equals("space")) {
				name.append(" ");
			} else if (command.equals("delete")) {
				if (name.length() > 0) {
					name.setLength(name.length() - 1);
				}
			} else if (command.equals("shift")) {
				uppercase = !uppercase;
			} else {
				System.out.println("action not found (a): " + command);
				actioned = false;
			}
		} else if (mode == MODE_HEAR_SPELL) {
			if (command.startsWith("letter")) {
				if (mode == MODE_HEAR_SPELL
						&& (dataModel.getYearGroup().equals(Model.YEAR_R) || dataModel
								.getYearGroup().equals(Model.YEAR_1))) {
					// For years R and 1, input stops at the answer's length, one letter per box
					// drawn in drawHearSpell.
					if (answerInput.length() < dataModel.getAnswerLength()) {
						answerInput.append(command.substring("letter".length()));
						callRepaint = true;
					}
				} else {
					if (answerInput.length() < 20) {
						answerInput.append(command.substring("letter".length()));
					}
				}
			} else if (command.equals("space")) {
				answerInput.append(" ");
			} else if (command.equals("symbolApos")) {
				answerInput.append("'");
			} else if (command.equals("delete")) {
				if (answerInput.length() > 0) {
					answerInput.setLength(answerInput.length() - 1);
				}
			} else if (command.equals(COMMAND_ENTER)) {
				File greetingFile;
				String wordAnswer = dataModel.getAnswerWordString();
				// Allow the user to see the selection
				if ((lastActionTime + ONE_SECOND) > System.currentTimeMillis()) {
					// Enter is ignored within one second of the last click, so the last letter can
					// be seen before it is checked.
					return false;
				}
				if ((answerInput.length() == 0)) {
					return false;
				}
				// The typed answer must match the answer word, ignoring case.
				if (wordAnswer.equalsIgnoreCase(answerInput.toString())) {
					int numberOfSteps = Integer.parseInt(settingsProperties
							.getProperty(WeeklyWords.PROPERTY_NUMBER_OF_STEPS));

					if (firstAnswer) {
						dataModel.incCorrectAnswers();
					}
					dataModel.incTotalRounds();
					roundPosition = roundPosition + 1;

					if (roundPosition == numberOfSteps) {
						greetingFile = yumThankYouSound;
						pauseAfterYum = true;
					} else {
						greetingFile = correctSound;
					}

					firstAnswer = true;
					// mode is always MODE_HEAR_SPELL in this branch, so only random week selection
					// refreshes the set, and it uses four words.
					if (weekSelection == WEEK_SELECTION_RANDOM
							|| mode == MODE_HEAR_SELECT_PAST) {
						if ((dataModel.getTotalRounds() % 4) == 3) {
							int numberButtons = 4;
							if (mode == MODE_PAST_YEARS
									|| mode == MODE_HEAR_SELECT_PAST) {
								numberButtons = 6;
							}
							dataModel.randomiseWorkingSet(numberButtons);
						}
					}
					// The input is cleared only on success; after a wrong answer the attempt stays
					// on screen to be corrected.
					answerInput.setLength(0);
					dataModel.generateAnswer();
				} else {
					greetingFile = incorrectSound;
					firstAnswer = false;
				}
				// The screen is painted before the pause and the sound, which block this event
				// thread.
				paintImmediately(0, 0, getWidth(), getHeight());
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				playSound(greetingFile, false);
				if (pauseAfterYum) {
					try {
						Thread.sleep(TWO_SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					resetRound();
				}
			} else if (command.equals("showword")) {
				// The word is painted at once, this thread sleeps for ten seconds while it shows,
				// and then it is hidden again. The repaint at the end of this method then brings
				// the button back.
				showWord = true;
				System.out.println("Calling repaint");
				paintImmediately(0, 0, getWidth(), getHeight());

				try {
					System.out.println("Going to sleep");
					Thread.sleep(10000);
					System.out.println("Time over");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showWord = false;
			} else {
				System.out.println("action not found (b): " + command);
				actioned = false;
			}
		} else if ((mode == MODE_OPTIONS) && (command.equals("oneweek"))) {
			weekSelection = WEEK_SELECTION_ONE;
			// Switching back to one week loads the latest week.
			dataModel.setLoadedWeekMin(dataModel.getMaxWeek());
			dataModel.setLoadedWeekMax(dataModel.getMaxWeek());
		} else if ((mode == MODE_OPTIONS) && (command.equals("random"))) {
			weekSelection = WEEK_SELECTION_RANDOM;
			// Switching to random starts with every available week from 1 to the maximum.
			dataModel.setLoadedWeekMin(1);
			dataModel.setLoadedWeekMax(dataModel.getMaxWeek());
		} else {
			System.out.println("action not found (c): " + command);
			actioned = false;
		}

		// The key listener is present only on the screens that take typed text, so keyTyped always
		// has a buffer to write to.
		if (showKeyboard && ((mode == MODE_YEAR_GROUP) || mode == MODE_HEAR_SPELL)) {
			// Removed first, so that it is registered once and the removal below takes it away.
			removeKeyListener(this);
			addKeyListener(this);
		} else {
			removeKeyListener(this);
		}
		// Takes the focus so typed keys reach this panel rather than another component.
		grabFocus();
		if (callRepaint) {
			repaint();
		}
		// Commands that matched nothing do not overwrite lastCommand, so the Enter and Ctrl+P
		// checks in keyTyped still see the last real command.
		if (actioned) {
			lastCommand = command;
		}

		return actioned;
	}

	/**
	 * Plays the current answer word twice, loading its sound file from the Model the first time
	 * and keeping it on the Word. Words the Model reports as a conflict also get a meaning phrase
	 * after the two plays.
	 */
	private void playWord() {
		Word wordAnswer = dataModel.getAnswerWord();
		System.out.println(wordAnswer);
		if (wordAnswer.getSound() == null) {
			System.out.println("Loading resource " + wordAnswer.getJarName());
			try {
				wordAnswer.setSound(dataModel.getResource(wordAnswer
						.getJarName()));
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}
		}

		if (dataModel.isWordAConflict(wordAnswer.getWord())) {
			File meaning = dataModel
					.getMeaningPhrase(wordAnswer.getWord());
			playSound(wordAnswer.getSound(), meaning);
		} else {
			playSound(wordAnswer.getSound(), true);
		}
	}

	/**
	 * Plays a file once, or twice with repeat, and blocks by polling every 100 ms until each play
	 * is complete.
	 */
	private void playSound(File sound, boolean repeat) {
		System.out.println("playSound Playing: " + sound);
		int loop = 1;
		MP3 mp3 = new MP3(sound);

		if (repeat) {
			loop = 2;
		}

		for (int i = 0; i < loop; i++) {
			mp3.play();
			try {
				while (!mp3.isComplete())
					Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Plays the word twice and then the meaning phrase once, each in turn and blocking like the
	 * other playSound.
	 */
	private void playSound(File sound, File meaning) {
		MP3 mp3 = new MP3(sound);

		for (int i = 0; i < 2; i++) {
			mp3.play();
			try {
				while (!mp3.isComplete())
					Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mp3 = new MP3(meaning);
		mp3.play();
		try {
			while (!mp3.isComplete())
				Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the Model for a word group that fits the current mode. Past-year modes use six buttons
	 * and the rest four; one week applies only to week selection ONE outside past years, and
	 * past-years words only on the past-years screen.
	 */
	private void loadWordsGroup() throws IOException {
		boolean pastYears = false;
		boolean oneWeek = false;
		int numberButtons = 4;
		if (mode == MODE_PAST_YEARS || mode == MODE_HEAR_SELECT_PAST) {
			numberButtons = 6;
		}

		// On the past-years screen neither flag is set by this test, so the Model gets oneWeek
		// false together with pastYears true.
		if (weekSelection == WEEK_SELECTION_ONE && mode != MODE_PAST_YEARS) {
			oneWeek = true;
			pastYears = false;
		}
		if (mode == MODE_PAST_YEARS) {
			pastYears = true;
		}
		dataModel.loadWordsGroup(oneWeek, pastYears, numberButtons);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Records the command under the pointer when the button goes down, for the press-and-release
	 * choice of a week range. It shares lastKeyTime with keyTyped for a 100 ms guard.
	 */
	public void mousePressed(MouseEvent e) {
		long now = System.currentTimeMillis();
		if ((lastKeyTime + 100) > now) {
			return;
		}
		lastKeyTime = now;

		if (weekSelection == WEEK_SELECTION_RANDOM) {
			storedCommand = matchLocationToButton(e);
		}
	}

	/**
	 * Completes a random week range with the week under the pointer on release. Releases less than
	 * one second apart are ignored.
	 */
	public void mouseReleased(MouseEvent e) {
		if ((mode == MODE_OPTIONS) && (weekSelection == WEEK_SELECTION_RANDOM)) {
			long now = System.currentTimeMillis();
			if ((lastReleaseTime + ONE_SECOND) > now) {
				return;
			}
			lastReleaseTime = now;

			String command = matchLocationToButton(e);

			try {
				if (command != null) {
					processAction(command);
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	/**
	 * Handles typed text for the name or the spelling answer: letters, space and apostrophe are
	 * added up to the same limits as the on-screen keys, Backspace and Delete remove one
	 * character, Enter checks the answer and Ctrl+P replays the word.
	 */
	public void keyTyped(KeyEvent e) {
		long now = System.currentTimeMillis();
		StringBuffer input = null;
		boolean callRepaint = false;

		// In other modes input stays null; the key listener is only added while in these two
		// modes.
		if (mode == MODE_YEAR_GROUP) {
			input = name;
		} else if (mode == MODE_HEAR_SPELL) {
			input = answerInput;
		}

		if ((lastKeyTime + 100) > now) {
			return;
		}
		lastKeyTime = now;

		// Key-typed events carry VK_UNDEFINED as their key code, so the test really rests on the
		// character.
		if (e.getKeyCode() == KeyEvent.VK_UNDEFINED
				&& ((e.getKeyChar() >= 'a' && e.getKeyChar() <= 'z')
						|| (e.getKeyChar() >= 'A' && e.getKeyChar() <= 'Z')
						|| (e.getKeyChar() == ' ') || (e.getKeyChar() == '\''))) {
			char ch = e.getKeyChar();

			// If the user is spelling upper case just convert it to lower case
			if (mode == MODE_HEAR_SPELL && ch >= 'A' && ch <= 'Z') {
				// Adding 32 moves an upper-case ASCII letter to lower case, for example 'A' (65)
				// becomes 'a' (97).
				ch = (char) (ch + 32);
			}

			if (mode == MODE_HEAR_SPELL
					&& (dataModel.getYearGroup().equals(Model.YEAR_R) || dataModel
							.getYearGroup().equals(Model.YEAR_1))) {
				if (input.length() < dataModel.getAnswerLength()) {
					input.append(ch);
					callRepaint = true;
				}
			} else {
				if (input.length() < 20) {
					input.append(ch);
					callRepaint = true;
				}
			}
		} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE
				|| e.getKeyChar() == KeyEvent.VK_DELETE) {
			// Backspace and Delete both remove the last character, and do nothing when the buffer
			// is empty.
			if (input.length() > 0) {
				input.setLength(input.length() - 1);
				callRepaint = true;
			}
		} else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
			try {
				// When the previous command was already Enter, this Enter only clears lastCommand,
				// so a second Enter in a row does nothing and a third checks again.
				if (!lastCommand.equals(COMMAND_ENTER)) {
					processAction(COMMAND_ENTER);
					callRepaint = true;
					lastCommand = COMMAND_ENTER;
				} else {
					lastCommand = "";
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		} else if (e.isControlDown() && e.getKeyChar() == '\u0010') {
			// Ctrl+P plays the word
			if (!lastCommand.equals(COMMAND_PLAY)) {
				// Holding Control turns P into the control character 0x10, since 'P' is 80 and 80
				// - 64 = 16. As with Enter, a repeat straight after a play is skipped.
				playWord();
				lastCommand = COMMAND_PLAY;
			} else {
				lastCommand = "";
			}
		}

		if (mode == MODE_YEAR_GROUP) {
			name = input;
		} else if (mode == MODE_HEAR_SPELL) {
			answerInput = input;
		}

		// Repaints only when the text changed or Enter ran.
		if (callRepaint) {
			repaint();
		}
	}

}
