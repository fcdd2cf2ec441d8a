/*
 * Each test starts a fresh Game from settings text and passes the splash, then clicks and types
 * through the screens. It checks the drawn text with screen(), the logged sounds and words with
 * printed(), and the Model's state directly. start() closes any game left open and the @After
 * method closes the last one, so only one frame is shown at a time.
 */
package uk.org.dordavik.weeklywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * The screens, clicked through as a user does: Year 1, week 17 (the current date), three steps a
 * round.
 */
public class WeeklyWordsPanelTest {
	/**
	 * Two games, random weeks and Past Years allowed, 15/01/2020 as today (which falls in week
	 * 17), and three steps to a round.
	 */
	private static final String SETTINGS = "numberGames=2\nallowRandom=true\nallowPastYears=true\n"
			+ "currentDate=15/01/2020\nnumberSteps=3\n";
	/**
	 * Printed output that names a played phrase begins with this; the tests append the file name.
	 */
	private static final String PLAYED = "playSound Playing: phrases/";

	private Game game;

	private Game start(String settings) throws Exception {
		if (game != null) {
			game.close();
		}
		game = new Game(settings);
		game.splash();
		return game;
	}

	@After
	public void close() throws Exception {
		game.close();
	}

	@Test
	public void theNameTakesKeysAndTypingUpToTwentyLetters() throws Exception {
		start(SETTINGS);
		// q, shift, A and a space, then x deleted again with del, so the name is qA Bo followed by
		// as many z's as fit in twenty characters.
		game.key(0, 0); // q
		game.click(150, 270); // shift
		game.key(1, 0); // A
		game.click(475, 330); // space
		game.type("x");
		game.click(790, 270); // del
		game.type("Bo" + "zzzzzzzzzzzzzzzzzzzz");
		game.year(1);
		// Typed after leaving the name screen, so it must not reach the name.
		game.type("x"); // the main menu takes no keys
		assertTrue(game.screen().contains("\"Name : qA Bozzzzzzzzzzzzzzz Year: 1, Week: 17\""));
	}

	@Test
	public void theSplashShowsTheUpdateScreenOnlyWhenTheSiteHasALaterBuild() throws Exception {
		File site = Files.createTempDirectory("site").toFile();
		File buildDate = new File(site, "build_date.txt");
		// A site build date of 01/08/2020 12:00 brings the update screen, whose Next leads to the
		// year screen. A date of 01/06/2020 12:00 doesn't bring it.
		Files.write(buildDate.toPath(), "01/08/2020 12:00\n".getBytes());
		start(SETTINGS + "updateSite=" + site.toURI() + "\n");
		assertTrue(game.screen().contains("\"There is a new version of the Weekly Words game available\""));
		game.click(830, 530); // Next
		assertTrue(game.screen().contains("\"Please select your year\""));

		Files.write(buildDate.toPath(), "01/06/2020 12:00\n".getBytes());
		start(SETTINGS + "updateSite=" + site.toURI() + "\n");
		assertTrue(game.screen().contains("\"Please select your year\""));

		// With no time the update screen is not shown either.
		Files.write(buildDate.toPath(), "01/08/2020\n".getBytes()); // no time
		start(SETTINGS + "updateSite=" + site.toURI() + "\n");
		assertTrue(game.screen().contains("\"Please select your year\""));
	}

	@Test
	public void theYearOpensTheMainMenuWithTheGamesAllowed() throws Exception {
		start(SETTINGS);
		game.year(0);
		// Year 0 is Year R, stored as yearr.
		assertEquals("yearr", game.model.getYearGroup());
		String screen = game.screen();
		assertTrue(screen.contains("\"Hear and Spell\""));
		// Year R doesn't get Past Years even when it is allowed; Year 2 does.
		assertFalse(screen.contains("\"Past Years\""));
		game.back();
		game.year(2);
		assertTrue(game.screen().contains("\"Past Years\""));

		// Without the settings above, only Hear and Select is offered.
		start("currentDate=15/01/2020\n");
		game.year(1);
		screen = game.screen();
		assertTrue(screen.contains("\"Hear and Select\""));
		assertFalse(screen.contains("\"Hear and Spell\""));
		assertFalse(screen.contains("\"Past Years\""));
	}

	@Test
	public void optionsChooseOneWeekOrARangeAndTheMainMenuLoadsThem() throws Exception {
		start(SETTINGS);
		game.options();
		game.week(5);
		// Week 20 is after week 17, so it leaves the choice at week 5.
		game.week(20); // past the current week: grey and ignored
		assertEquals(5, game.model.getLoadedWeekMin());
		assertEquals(5, game.model.getLoadedWeekMax());
		game.back();
		game.year(1);
		assertEquals(Game.words("year1", 5, 5), game.workingSet());

		game.back();
		game.options();
		game.click(390, 137); // Random
		// Dragging from week 6 back to week 3 chooses weeks 3 to 6, so the drag's direction does
		// not matter.
		game.drag(game.weekX(6), game.weekY(6), game.weekX(3), game.weekY(3));
		assertEquals(3, game.model.getLoadedWeekMin());
		assertEquals(6, game.model.getLoadedWeekMax());
		game.back();
		game.year(1);
		assertTrue(game.screen().contains("Year: 1, Weeks: 3-6\""));
		assertEquals(4, game.model.getWorkingSetLength());
		assertTrue(Game.words("year1", 3, 6).containsAll(game.workingSet()));
	}

	@Test
	public void theWeekKeepsItsOwnWordsAfterRandomOptionsAndPastYears() throws Exception {
		Set<String> week = Game.words("year1", 17, 17);
		start(SETTINGS);
		game.year(1);
		game.back();
		game.options();
		game.click(390, 137); // Random
		// Going back to One Week after Random means the main menu must load week 17 alone again.
		game.click(260, 137); // One Week
		game.back();
		game.year(1);
		game.game(0);
		assertEquals(week, game.workingSet());

		start(SETTINGS);
		game.year(1);
		// Visiting Past Years and then playing a whole three-step round must not change the week's
		// words.
		game.game(2);
		game.back();
		game.game(0);
		for (int step = 1; step <= 3; step++) {
			game.rightAnswer();
		}
		assertEquals(week, game.workingSet());
	}

	@Test
	public void hearAndSelectScoresRightAndWrongAnswersToTheEndOfARound() throws Exception {
		start(SETTINGS);
		game.year(1);
		game.game(0);
		assertEquals(Game.words("year1", 17, 17), game.workingSet());
		// Clears earlier output so the next checks see only what follows.
		game.printed();
		game.play();
		// Play prints the answer as a Word with its text.
		assertTrue(game.printed().contains("Word [word=" + game.model.getAnswerWordString() + ","));
		game.wrongAnswer();
		assertTrue(game.printed().contains(PLAYED + "WrongTryAgain.mp3"));
		// A right answer after a wrong one plays WellDone but doesn't count as correct first time:
		// 0 of 1.
		game.rightAnswer();
		assertTrue(game.printed().contains(PLAYED + "WellDone.mp3"));
		assertEquals(0, game.model.getCorrectAnswers());
		assertEquals(1, game.model.getTotalRounds());
		game.rightAnswer();
		assertEquals(1, game.model.getCorrectAnswers());
		assertEquals(2, game.model.getTotalRounds());
		assertTrue(game.screen().contains("\"Correct answers first time: 1 / Total rounds 2\""));
		// The third step ends the round: YumThankYou plays and the round count goes back to 0.
		game.rightAnswer();
		assertTrue(game.printed().contains(PLAYED + "YumThankYou.mp3"));
		assertEquals(0, game.model.getTotalRounds());
	}

	@Test
	public void hearAndSpellChecksTheSpellingOnEnter() throws Exception {
		start(SETTINGS);
		game.year(1);
		game.game(1);
		String answer = game.model.getAnswerWordString();
		assertFalse(game.screen().contains("\"Show Word\""));
		// A single letter that can't begin the answer, so Enter takes it as wrong and Show Word
		// appears.
		game.type(answer.startsWith("q") ? "z" : "q");
		game.printed();
		game.enter();
		assertTrue(game.printed().contains(PLAYED + "WrongTryAgain.mp3"));
		assertTrue(game.screen().contains("\"Show Word\""));
		// Backspace removes the wrong letter; the test expects the upper-case answer with an extra
		// x to pass as right.
		game.type("\b" + answer.toUpperCase() + "x");
		game.enter();
		assertTrue(game.printed().contains(PLAYED + "WellDone.mp3"));
		assertEquals(0, game.model.getCorrectAnswers());
		assertEquals(1, game.model.getTotalRounds());
		// Enter again right after a right answer plays nothing and counts no round.
		game.enter();
		assertFalse(game.printed().contains(PLAYED));
		assertEquals(1, game.model.getTotalRounds());
		for (int step = 2; step <= 3; step++) {
			game.type(game.model.getAnswerWordString());
			game.enter();
		}
		assertTrue(game.printed().contains(PLAYED + "YumThankYou.mp3"));

		// Year 2 spells in one field, with an apostrophe key
		game.back();
		game.back();
		game.year(2);
		game.game(1);
		// The apostrophe key of Year 2's keyboard, which types ' before ab.
		game.click(845, 295); // '
		game.type("ab");
		assertTrue(game.screen().contains("\"'ab\""));
	}

	@Test
	public void pastYearsPlaysSixYearRWords() throws Exception {
		start(SETTINGS);
		game.year(1);
		game.game(2);
		assertTrue(game.screen().contains("\"Hear and Select (year R)\""));
		// From Year 1, Past Years offers Year R words: six drawn from Year R's weeks 1 to 36.
		game.click(470, 300);
		assertTrue(game.screen().contains("Year: 1, Random past weeks\""));
		assertEquals(6, game.model.getWorkingSetLength());
		assertTrue(Game.words("yearr", 1, 36).containsAll(game.workingSet()));
		game.printed();
		game.rightAnswer();
		assertTrue(game.printed().contains(PLAYED + "WellDone.mp3"));

		// Year 2 plays year R or year 1 words
		start(SETTINGS);
		game.year(2);
		game.game(2);
		// Year 2 offers two choices: the left one gives Year R words and the one at x 470 gives
		// Year 1 words.
		game.click(220, 300);
		assertTrue(game.screen().contains("Year: 2, Random past weeks\""));
		assertTrue(Game.words("yearr", 1, 36).containsAll(game.workingSet()));
		game.back();
		assertTrue(game.screen().contains("\"Hear and Select (year 1)\""));
		game.click(470, 300);
		assertEquals(6, game.model.getWorkingSetLength());
		assertTrue(Game.words("year1", 1, 36).containsAll(game.workingSet()));
	}

	@Test
	public void goBackLeavesEachScreenForTheOneBefore() throws Exception {
		String mainMenu = "\"Select the game that you want to play\"";
		String yearScreen = "\"Please select your year\"";
		String pastYears = "\"Select the game that you want to play using past years words\"";
		start(SETTINGS);
		game.options();
		game.back();
		assertTrue(game.screen().contains(yearScreen));
		game.year(1);
		game.game(0);
		game.back();
		assertTrue(game.screen().contains(mainMenu));
		game.game(1);
		game.back();
		assertTrue(game.screen().contains(mainMenu));
		game.game(2);
		game.click(470, 300);
		game.back();
		assertTrue(game.screen().contains(pastYears));
		game.back();
		assertTrue(game.screen().contains(mainMenu));
		game.back();
		assertTrue(game.screen().contains(yearScreen));
		// Leaving and entering screens must leave the panel with one mouse listener, not one more
		// for each visit.
		assertEquals(1, game.panel.getMouseListeners().length);
	}
}
