package com.peldelia.workflow.governor.history;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * The history-transfer settings page: the configured time list is split into rows, chosen rows
 * (numbered from 1) are deleted, a row is added, and the rows are joined back into the list.
 */
public class HistoryHelpTest {

	@Test
	public void timeListIsEditedRowByRow() {
		HistoryHelp help = new HistoryHelp();

		List<String> rows = help.splitTime("01:00:00,02:00:00,03:00:00");
		// Row numbers count from 1, so "2" removes 02:00:00.
		List<String> kept = help.deleteTime(rows.toArray(new String[0]), new String[] { "2" });
		// The added row is 00:00:00, appended at the end.
		List<String> added = help.addTime(kept.toArray(new String[0]));

		assertEquals("01:00:00,03:00:00,00:00:00", help.toStringTime(added.toArray(new String[0])));
	}

	@Test
	public void deletingNoRowsKeepsTheList() {
		HistoryHelp help = new HistoryHelp();

		// With no rows chosen, every row is kept in its order.
		List<String> kept = help.deleteTime(new String[] { "01:00:00", "02:00:00" }, new String[0]);

		assertEquals("01:00:00,02:00:00", help.toStringTime(kept.toArray(new String[0])));
	}
}
