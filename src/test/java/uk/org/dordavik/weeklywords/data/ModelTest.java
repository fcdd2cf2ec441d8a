/*
 * Writes a two-week data file and loads week 1 alone, then weeks 1 to 2 with the same arguments,
 * checking the working-set size each time.
 */
package uk.org.dordavik.weeklywords.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import uk.org.dordavik.weeklywords.WeeklyWords;

/**
 * Loads of the working set from a data file whose first week has only three words.
 */
public class ModelTest {

	@Test
	public void aRangeLoadAfterASmallPoolPicksFromTheWholeRange() throws Exception {
		File data = File.createTempFile("data", ".xml");
		data.deleteOnExit();
		FileWriter writer = new FileWriter(data);
		writer.write("<weeklywords><year name=\"yearr\">"
				+ "<week number=\"1\"><word>a</word><word>at</word><word>an</word></week>"
				+ "<week number=\"2\"><word>can</word><word>cat</word><word>dad</word><word>mum</word></week>"
				+ "</year></weeklywords>");
		writer.close();
		// Plain-file mode, so both files are read as paths.
		WeeklyWords.javaMode = WeeklyWords.JAVA_MODE_JAVAWS;
		Model model = new Model("defaults.properties", data.getPath());
		model.setYearGroup(Model.YEAR_R);
		model.setLoadedWeekMin(1);
		model.setLoadedWeekMax(1);
		model.loadWordsGroup(false, false, 4);
		// Week 1 has only three words, so three are loaded.
		assertEquals(3, model.getWorkingSetLength());

		model.setLoadedWeekMax(2);
		model.loadWordsGroup(false, false, 4);
		// Widening to week 2 gives seven words, so the same load now reaches four, not the three
		// of before.
		assertEquals(4, model.getWorkingSetLength());
	}
}
