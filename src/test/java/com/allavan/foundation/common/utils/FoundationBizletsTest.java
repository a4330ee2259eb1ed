/*
 * Every test stands alone, and the only state they share is the temporary folder rule. Date, file,
 * join and spreadsheet checks use plain objects and files. The count test and the dictionary tests
 * need the started engine or the dictionary manager. The two dictionary tests switch the JVM-wide
 * default locale, because engine dictionary names depend on it, and put the old locale back in a
 * finally block. The first of them also unregisters its own factory there, so later tests see the
 * manager as before.
 */
package com.allavan.foundation.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.allavan.das.entity.LockType;
import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.foundation.database.CriteriaUtil;
import com.allavan.foundation.database.DatabaseUtil;
import com.allavan.foundation.eoscommon.BusinessDictUtil;
import com.allavan.server.dict.DictFactory;
import com.allavan.server.dict.DictHelper;
import com.allavan.server.dict.DictManager;
import com.allavan.server.dict.DictType;
import com.allavan.system.exception.EOSRuntimeException;
import com.peldelia.workflow.EngineTestSupport;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The foundation bizlets' main jobs: dates formatted and parsed strictly, files written, copied,
 * moved by suffix filter and read back, entity values joined into a quoted list, and rows counted by
 * a criteria entity.
 */
public class FoundationBizletsTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so files from one test never
	 * show up in another test's directory listings.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datesRoundTripAndAnImpossibleDateIsRefused() {
		// clear() zeroes every field, milliseconds included, so the time set next can equal the
		// value parsed back from a pattern that has only whole seconds.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2021, Calendar.MARCH, 4, 13, 5, 6);
		String text = DateUtil.format(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
		assertEquals("2021-03-04 13:05:06", text);
		// The round trip gives an identical Date only because the milliseconds were cleared above.
		assertEquals(cal.getTime(), DateUtil.parse(text, "yyyy-MM-dd HH:mm:ss"));
		// A blank string is read as no date and gives null rather than an exception.
		assertEquals(null, DateUtil.parse("  ", "yyyy-MM-dd"));
		try {
			// Parsing is strict: a lenient parse would roll a day the month lacks into the next
			// month, while this one must throw an EOSRuntimeException.
			Date date = DateUtil.parse("2021-02-30", "yyyy-MM-dd");
			fail("30 February was read as " + date);
		} catch (EOSRuntimeException expected) {
			assertEquals("24000010", expected.getCode());
		}
	}

	@Test
	public void filesAreWrittenCopiedMovedByFilterAndRead() throws Exception {
		String src = tmp.newFolder("src").getAbsolutePath();
		// dest/sub is not created here: the move further down must create the missing directories
		// itself.
		String dest = new File(tmp.getRoot(), "dest/sub").getAbsolutePath();
		FileUtil.writeFile(src + "/a.txt", "Grüße", "UTF-8");
		FileUtil.writeFile(src + "/b.log", "log", "UTF-8");
		// A subdirectory beside the files shows that the filtered move leaves directories where
		// they are.
		new File(src, "dir").mkdir();

		// The copy folder does not exist yet: copyFile creates it, as the read on the next line
		// proves.
		FileUtil.copyFile(src + "/a.txt", src + "/copy/c.txt");
		assertEquals("Grüße", FileUtil.readFile(src + "/copy/c.txt", "UTF-8"));

		// The suffix excludes rather than selects: of a.txt, b.log, copy and dir only a.txt is
		// listed, so matching files and directories are both left out.
		assertArrayEquals(new String[] { "a.txt" }, FileUtil.listFilesByFilter(src, ".log"));
		// Moves just what the listing above gave: a.txt goes to dest, while b.log and both
		// directories stay in src.
		FileUtil.moveFilesByFilter(src, dest, ".log");
		assertArrayEquals(new String[] { "a.txt" }, new File(dest).list());
		String[] left = new File(src).list();
		// File.list promises no order, so the names are sorted before the comparison.
		Arrays.sort(left);
		assertArrayEquals(new String[] { "b.log", "copy", "dir" }, left);

		// The folder goes with its contents, subfolders included, since the check below expects it
		// gone entirely.
		FileUtil.delete(src);
		assertFalse(new File(src).exists());
		try {
			// Reading a file that no longer exists fails with an EOSRuntimeException carrying the
			// code checked below, not with null.
			FileUtil.readFile(src + "/a.txt", null);
			fail("a missing file was read");
		} catch (EOSRuntimeException expected) {
			assertEquals("24000003", expected.getCode());
		}
	}

	@Test
	public void propertyValuesAreJoinedQuoted() {
		// The middle entity has no code set at all, so it is the missing-value case for both
		// joins.
		DataObject[] entities = { entity("A-1"), entity(null), entity("B-2") };
		// With no replacement the missing value is dropped, and with quoting on each remaining
		// value is wrapped in single quotes: A-1, missing, B-2 becomes 'A-1','B-2',
		// comma-separated.
		assertEquals("'A-1','B-2'", DataObjectUtil.concatPropertyValues(entities, "code", null, null, true));
		// With an empty replacement the missing value keeps its slot, so two separators meet:
		// A-1;;B-2, without quotes.
		assertEquals("A-1;;B-2", DataObjectUtil.concatPropertyValues(entities, "code", "", ";", false));
	}

	@Test
	public void rowsAreCountedByACriteriaEntityWithAndWithoutALock() throws Exception {
		// The count runs against the started engine's database, so the engine must be up first.
		EngineTestSupport.start();
		DataObject criteria = DataObjectUtil.createDataObject(CriteriaUtil.CRITERIA);
		criteria.setString("_entity", "com.example.WFBIZ_CATALOG_INFO");
		// One equality condition on catalogUUID; the expected count of 1 relies on such a row
		// already existing in that database.
		CriteriaUtil.appendExpr(criteria, null, "catalogUUID", "1");
		assertEquals(1, DatabaseUtil.count(null, criteria));
		// Setting _lock to UPGRADE makes the same count run with a lock, and the result must not
		// change.
		criteria.setString("_lock", LockType.UPGRADE);
		assertEquals(1, DatabaseUtil.count(null, criteria));
	}

	/** An application's own dictionary, registered beside the engine's. */
	public static class AppDicts implements DictFactory {
		/**
		 * Parses a small inline XML document, read as UTF-8 bytes, holding one type with one
		 * entry, each time the manager loads its factories.
		 */
		public Map<String, DictType> loadAllDictTypes() throws Exception {
			return DictHelper.getDictTypes(new ByteArrayInputStream(("<dicts><dicttype id=\"APP_Color\" name=\"Color\">"
					+ "<dictentry id=\"r\" name=\"Red\"/></dicttype></dicts>").getBytes("UTF-8")));
		}
	}

	@Test
	public void engineDictionariesLoadBesideTheApplications() {
		// As the start registers the engine's dictionaries (WFStartUpListenerBase step 1.2).
		DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");
		// Registered by class name, and unregistered in finally so that APP_Color does not stay
		// visible to later tests.
		DictManager.registerFactory(AppDicts.class.getName());
		Locale locale = Locale.getDefault();
		// Engine dictionary names follow the default locale, so US is set to make the English name
		// the expected one.
		Locale.setDefault(Locale.US);
		try {
			// Comes after both registrations, so the types of both factories are loaded side by
			// side.
			BusinessDictUtil.reLoad();
			assertEquals("Waiting for activation", BusinessDictUtil.getDictName("WFDICT_ActivityState", "10"));
			assertEquals("Red", BusinessDictUtil.getDictName("APP_Color", "r"));
			// Each entry comes back as a data object with its id under dictID.
			assertEquals("r", BusinessDictUtil.getDictInfoByType("APP_Color")[0].getString("dictID"));
		} finally {
			Locale.setDefault(locale);
			DictManager.unregisterFactory(AppDicts.class.getName());
		}
	}

	@Test
	public void dictionaryListsFollowTheLocale() {
		// Registered here as well, so this test does not depend on another test having run first.
		DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.US);
			BusinessDictUtil.reLoad();
			assertEquals("Waiting for activation", BusinessDictUtil.getDictInfoByType("WFDICT_ActivityState")[1].getString("dictName"));
			// No reload follows the switch, yet the next lookup returns the same entry's Chinese
			// name, so names are chosen by locale at each lookup and not fixed at load time.
			Locale.setDefault(Locale.CHINA);
			assertEquals("待激活", BusinessDictUtil.getDictInfoByType("WFDICT_ActivityState")[1].getString("dictName"));
		} finally {
			// The default locale is JVM-wide: left at CHINA, it would change names seen by any
			// later test.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aMoveToARefusedTargetKeepsTheSourceFiles() throws Exception {
		String src = tmp.newFolder("keep").getAbsolutePath();
		FileUtil.writeFile(src + "/a.txt", "a", "UTF-8");
		// A missing target with a dot in its last segment is refused as a directory: nothing is copied.
		com.allavan.foundation.common.io.FileUtil.moveFilesByFilter(src, new File(tmp.getRoot(), "archive.d").getAbsolutePath(), "*.txt");
		// The source still holds a.txt, so the refused move copied nothing and deleted nothing.
		assertArrayEquals(new String[] { "a.txt" }, new File(src).list());
	}

	@Test
	public void aFormulaCellIsImportedAsItsNumber() throws Exception {
		org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
		org.apache.poi.hssf.usermodel.HSSFSheet sheet = book.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("amount");
		org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(1);
		// A2 holds 2, so the formula A2*3 in B2 comes to 6.
		row.createCell(0).setCellValue(2);
		row.createCell(1).setCellFormula("A2*3");
		// Evaluation stores each formula's result in its cell, so the written file carries the
		// computed value along with the formula.
		org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator.evaluateAllFormulaCells(book);
		File file = tmp.newFile("amounts.xls");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		try {
			book.write(out);
		} finally {
			out.close();
		}
		DataObject[] rows = DataObjectUtil.importExcelToDataObject(file.getAbsolutePath(), "commonj.sdo.DataObject", "amount,total", 2);
		// The header row is not returned, leaving the single data row.
		assertEquals(1, rows.length);
		// The formula cell arrives as the Double 6.0, its result, not the formula text.
		assertEquals(6.0, rows[0].get("total"));
	}

	/**
	 * Builds an open data object; code is set only for a non-null argument, so null leaves the
	 * property unset rather than set to null.
	 */
	private static DataObject entity(String code) {
		DataObject entity = DataFactory.INSTANCE.create("commonj.sdo", "DataObject");
		if (code != null) {
			entity.setString("code", code);
		}
		return entity;
	}
}
