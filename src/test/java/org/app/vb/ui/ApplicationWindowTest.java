/*
 * Drives the running main window through the static GuiDriver helpers, checking the message each
 * action shows and the rows it leaves in the master and project databases. The tests share state
 * in sequence: test02AddProject creates SAMPLEAPP, whose database later tests read. The Sample.vbp
 * that test07RegenerateSource checks is listed is what the parse tests then select, and each parse
 * stage fills tables that the rule check and the reports query. NAME_ASCENDING fixes that order,
 * and since uppercase letters sort before lowercase, test03SelectProject runs before test03a and
 * test03b, test04UpdateProject before test04a and test04b, and test07RegenerateSource before
 * test07a. Helpers such as selectProject, report and reportRows wrap the clicks that many tests
 * repeat.
 */
package org.app.vb.ui;

import static org.app.vb.ui.GuiDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.app.vb.constants.Constants;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the main window in the order a user runs them on the sample VB6 project.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApplicationWindowTest {

	/**
	 * SAMPLEAPP with prefix SAMPLEDB is the project most tests use. SCRATCHAPP is added, updated
	 * and deleted across test04 and test05. STOREDAPP and FAILEDAPP use their own name as prefix.
	 */
	static final String PROJECT = "SAMPLEAPP";
	static final String PREFIX = "SAMPLEDB";
	static final String SCRATCH = "SCRATCHAPP";
	static final String STORED = "STOREDAPP";
	static final String SCRATCH_PREFIX = "SCRATCHDB";
	static final String FAILED = "FAILEDAPP";
	/**
	 * Set by startWindow from sampleFolders: index 0 is the sample source folder and index 1 the
	 * folder regenerated copies go to.
	 */
	static File source;
	static File regenerated;

	@BeforeClass
	public static void startWindow() throws Exception {
		// Drops every project a run can create, so the add tests never meet a name or database
		// already present.
		dropProject(PROJECT, PREFIX);
		dropProject(SCRATCH, SCRATCH_PREFIX);
		dropProject(STORED, STORED);
		dropProject(FAILED, FAILED);
		// STOREDAPP is written straight into the master table, with empty paths, before the window
		// starts. That lets test01 check the combo lists rows the window did not create itself.
		try (java.sql.Connection connection = database(); java.sql.PreparedStatement insert = connection.prepareStatement("INSERT INTO " + MASTER
				+ ".PROJECT_ARTIFACTS (PROJECT_NAME, PROJECT_PATH, REGENERATED_PATH, PROJECT_PREFIX, LANGUAGE) VALUES (?, '', '', ?, 'VB6')")) {
			insert.setString(1, STORED);
			insert.setString(2, STORED);
			insert.executeUpdate();
		}
		File[] folders = sampleFolders("sampleapp");
		source = folders[0];
		regenerated = folders[1];
		start();
	}

	/** Opens Project Artifacts with no project selected and fills in the new project. */
	static JDialog openNewProject(String name, String prefix, int... formats) throws Exception {
		// Index 0 is the entry with no project; starting from it makes Project Artifacts open for
		// a new project.
		run(() -> ApplicationWindow.getComboSrcProject().setSelectedIndex(0));
		click(mainButton(Constants.BUTTON_PROJECT_ARTIFACTS));
		JDialog dialog = dialog(Constants.BUTTON_PROJECT_ARTIFACTS);
		run(() -> {
			ApplicationWindow.getTextProjectName().setText(name);
			ApplicationWindow.getSelectLanguageCombo().setSelectedItem("VB6");
			ApplicationWindow.getTextProjectPath().setText(source.getPath());
			ApplicationWindow.getTextRegenPath().setText(regenerated.getPath());
			ApplicationWindow.getTextProjectPrefix().setText(prefix);
			// The formats list holds cls, bas and frm at indices 0, 1 and 2; test02AddProject and
			// test04UpdateProject read them back in that order.
			find(dialog, JList.class, l -> true).setSelectedIndices(formats);
		});
		return dialog;
	}

	@Test
	public void test01StartListsStoredProjects() throws Exception {
		// The predicate accepts any tab pane, so the first one found is taken.
		javax.swing.JTabbedPane tabs = onEdt(() -> find(ApplicationWindow.getApplicationFrame(), javax.swing.JTabbedPane.class, t -> true));
		assertEquals(Arrays.asList(Constants.TAB_NAME_PARSER, Constants.TAB_NAME_REPORT), onEdt(() -> Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1))));
		for (String button : new String[] { Constants.BUTTON_PROJECT_ARTIFACTS, Constants.BUTTON_PARSE_SOURCE, Constants.BUTTON_RULE_VIOLATION, Constants.VIEW_REPORT, Constants.EXPORT_TO_EXCEL })
			assertNotNull(mainButton(button));
		java.util.List<String> names = rows("SELECT PROJECT_NAME FROM " + MASTER + ".PROJECT_ARTIFACTS ORDER BY PROJECT_NAME");
		Object[] items = onEdt(() -> {
			Object[] shown = new Object[ApplicationWindow.getComboSrcProject().getItemCount()];
			for (int i = 0; i < shown.length; i++)
				shown[i] = ApplicationWindow.getComboSrcProject().getItemAt(i);
			return shown;
		});
		// Item 0 is the no-project entry, so the remaining items must equal the master rows in
		// PROJECT_NAME order, STOREDAPP among them.
		assertEquals(names, Arrays.asList(items).subList(1, items.length));
		assertTrue(names.contains(STORED));
		// Dropped straight after the check so no later test sees STOREDAPP.
		dropProject(STORED, STORED);
	}

	@Test
	public void test02AddProject() throws Exception {
		JDialog dialog = openNewProject(PROJECT, PREFIX, 0, 1, 2);
		// With VB6 chosen, the three comment fields show these markers before anything is saved.
		assertEquals(Arrays.asList("'", "Rem", "'''"), onEdt(() -> Arrays.asList(ApplicationWindow.getTextSingleLineComment().getText(),
				ApplicationWindow.getTextMultiLineComment().getText(), ApplicationWindow.getTextDocumentedComment().getText())));
		click(ApplicationWindow.getBtnAdd());
		assertEquals(java.text.MessageFormat.format(Constants.SUCCESSFUL_PROJECT_ARTIFACTS_INSERT, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		// All three selected formats are stored with USED_FLAG Y, in list order.
		assertEquals(Arrays.asList("cls|Y", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
		// the whole dump script ran: every procedure it holds is in the project database
		String dump = FileUtils.readFileToString(new File("src/main/resources" + Constants.RESOURCE_DB_DUMP_PATH), "UTF-8");
		// Every procedure starts with the split marker, so the pieces minus one is their count.
		// For example, a dump with two procedures splits into three pieces and expects 2 routines
		// in SAMPLEDB.
		assertEquals(String.valueOf(dump.split("CREATE OR REPLACE PROCEDURE").length - 1),
				rows("SELECT COUNT(*) FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = ?", PREFIX).get(0));
		// getIndexOf gives -1 when absent and 0 for the no-project entry, so > 0 waits until the
		// new project is listed.
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(PROJECT) > 0), 10000);
	}

	@Test
	public void test02BlankFieldWarns() throws Exception {
		// The empty prefix is the blank field that triggers the warning.
		JDialog dialog = openNewProject(SCRATCH, "", 0);
		click(ApplicationWindow.getBtnAdd());
		assertEquals(MessageFormat.format(Constants.BLANK_VALUE_SAVE_WARNING, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		// The warning saves nothing: no master row exists for SCRATCHAPP.
		assertTrue(rows("SELECT * FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH).isEmpty());
	}

	@Test
	public void test02DuplicateNameRefused() throws Exception {
		// Reuses SAMPLEAPP's name with another prefix; the stored row must still carry SAMPLEDB.
		JDialog dialog = openNewProject(PROJECT, SCRATCH_PREFIX, 0);
		click(ApplicationWindow.getBtnAdd());
		assertEquals(MessageFormat.format(Constants.DUPLICATE_PROJECT_NAME, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertEquals(Arrays.asList(PREFIX), rows("SELECT PROJECT_PREFIX FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", PROJECT));
	}

	@Test
	public void test02FailedDatabaseWarns() throws Exception {
		// a table left with other columns makes the dump script fail part way
		try (java.sql.Connection connection = database(); java.sql.Statement statement = connection.createStatement()) {
			statement.execute("CREATE DATABASE " + FAILED);
			statement.execute("CREATE TABLE " + FAILED + ".RULES (RULE_ID INT)");
		}
		JDialog dialog = openNewProject(FAILED, FAILED, 0);
		click(ApplicationWindow.getBtnAdd());
		assertEquals(Constants.UNSUCCESSFUL_DB_CREATE, message());
		waitFor(() -> !dialog.isShowing(), 10000);
		// Even after the failed script the project is listed, so the test drops it itself.
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(FAILED) > 0), 10000);
		dropProject(FAILED, FAILED);
	}

	/** Creates a master procedure again from the master script. */
	static void restoreMasterProcedure(String name) throws Exception {
		// Cuts from the procedure's CREATE line to its END keyword; the +3 keeps END and leaves
		// out the ;; delimiter that ends statements in the script file. The name must occur in the
		// script, otherwise start is -1 and substring throws.
		String script = FileUtils.readFileToString(new File("src/main/resources/db/vb_master.sql"), "UTF-8");
		int start = script.indexOf("CREATE OR REPLACE PROCEDURE " + name + "(");
		try (java.sql.Connection connection = database(); java.sql.Statement statement = connection.createStatement()) {
			// The procedure name is unqualified, so USE makes it be created in the master
			// database.
			statement.execute("USE " + MASTER);
			statement.execute(script.substring(start, script.indexOf("END ;;", start) + 3));
		}
	}

	static void selectProject(String name) throws Exception {
		// Passing through the no-project entry first means the second call is always a change of
		// selection, even when the project was already selected.
		run(() -> ApplicationWindow.getComboSrcProject().setSelectedIndex(0));
		run(() -> ApplicationWindow.getComboSrcProject().setSelectedItem(name));
	}

	static void selectProject() throws Exception {
		selectProject(PROJECT);
	}

	/** Selects the project and opens Project Artifacts on it. */
	static JDialog openProject(String name) throws Exception {
		selectProject(name);
		click(mainButton(Constants.BUTTON_PROJECT_ARTIFACTS));
		return dialog(Constants.BUTTON_PROJECT_ARTIFACTS);
	}

	/** Picks a report on the Report tab and runs it in the given mode; gives the written file. */
	static File report(String option, String button, String fileName) throws Exception {
		// Deleting first means a later exists or length check can only pass on a freshly written
		// file.
		File file = new File(Constants.REPORT_TEMP_DIRECTORY, fileName);
		file.delete();
		selectProject();
		// A null option leaves the report type unpicked.
		if (option != null)
			run(() -> mainButton(option).doClick());
		click(mainButton(button));
		onEdt(() -> true);
		return file;
	}

	@Test
	public void test03aNoReportTypeWarns() throws Exception {
		// No report type is picked, so the window warns instead of writing.
		report(null, Constants.VIEW_REPORT, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME);
		assertEquals(Constants.NO_REPORT_TYPE_SELECT_MSG, message());
	}

	@Test
	public void test03bReportWithoutRowsWarns() throws Exception {
		// This runs before any parse, so the business logic table is still empty: the warning
		// appears and no HTML file is written.
		File file = report(Constants.REPORT_OPTION_BUSINESS_LOGIC, Constants.VIEW_REPORT, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME);
		assertEquals(Constants.REPORT_NO_DATA_MESSAGE, message());
		assertFalse(file.exists());
	}

	@Test
	public void test04UpdateProject() throws Exception {
		// Adds SCRATCHAPP with cls only, then reopens it to check the stored values are loaded
		// back.
		openNewProject(SCRATCH, SCRATCH_PREFIX, 0);
		click(ApplicationWindow.getBtnAdd());
		// Only waits out the add message; its text is not checked here.
		message();
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(SCRATCH) > 0), 10000);
		JDialog dialog = openProject(SCRATCH);
		assertEquals(SCRATCH_PREFIX, onEdt(() -> ApplicationWindow.getTextProjectPrefix().getText()));
		assertEquals(Arrays.asList("cls"), onEdt(() -> find(dialog, JList.class, l -> true).getSelectedValuesList()));
		// empty holds no sources, which test04b relies on to find no .vbp file.
		File empty = new File(regenerated.getParentFile(), "empty");
		File moved = new File(regenerated.getParentFile(), "moved");
		empty.mkdirs();
		moved.mkdirs();
		run(() -> {
			ApplicationWindow.getTextProjectPath().setText(empty.getPath());
			ApplicationWindow.getTextRegenPath().setText(moved.getPath());
			find(dialog, JList.class, l -> true).setSelectedIndices(new int[] { 1, 2 });
		});
		click(ApplicationWindow.getBtnUpdate());
		assertEquals(MessageFormat.format(Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertEquals(Arrays.asList(empty.getPath() + "|" + moved.getPath()),
				rows("SELECT PROJECT_PATH, REGENERATED_PATH FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH));
		// The update keeps the cls row and flags it N rather than removing it, and flags bas and
		// frm Y.
		assertEquals(Arrays.asList("cls|N", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
	}

	@Test
	public void test04aFailedUpdateKeepsProject() throws Exception {
		JDialog dialog = openProject(SCRATCH);
		try (java.sql.Connection connection = database(); java.sql.Statement statement = connection.createStatement()) {
			// Without UPDATE_TO_PROJECT_ARTIFACTS the update call fails.
			statement.execute("DROP PROCEDURE " + MASTER + ".UPDATE_TO_PROJECT_ARTIFACTS");
		}
		try {
			run(() -> {
				ApplicationWindow.getTextRegenPath().setText(regenerated.getPath());
				find(dialog, JList.class, l -> true).setSelectedIndices(new int[] { 0 });
			});
			click(ApplicationWindow.getBtnUpdate());
			assertEquals(MessageFormat.format(Constants.FAILED_RULE_UPDATE_MESSAGE, Constants.BUTTON_PROJECT_ARTIFACTS), message());
			waitFor(() -> !dialog.isShowing(), 10000);
		} finally {
			// Restored in finally so a failed assertion cannot leave later tests without the
			// procedure.
			restoreMasterProcedure("UPDATE_TO_PROJECT_ARTIFACTS");
		}
		// Path and formats still hold what test04UpdateProject saved: nothing from the failed
		// update was kept.
		assertEquals(Arrays.asList(new File(regenerated.getParentFile(), "moved").getPath()),
				rows("SELECT REGENERATED_PATH FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH));
		assertEquals(Arrays.asList("cls|N", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
	}

	@Test
	public void test04bRegenerateWithoutVbpFails() throws Exception {
		// SCRATCHAPP points at the empty folder, so no .vbp exists to regenerate from.
		selectProject(SCRATCH);
		click(mainButton(Constants.BUTTON_REGENERATE_SOURCE));
		assertEquals(Constants.NO_VBP_FILE_FOUND, message());
	}

	@Test
	public void test05DeleteProject() throws Exception {
		JDialog dialog = openProject(SCRATCH);
		click(ApplicationWindow.getBtnDelete());
		assertEquals(MessageFormat.format(Constants.DELETE_PROJECT_ARTIFACTS_DATA, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		// Delete clears both the master row and the project's SELECTED_FORMATS rows.
		assertTrue(rows("SELECT * FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH).isEmpty());
		assertTrue(rows("SELECT * FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS").isEmpty());
		// -1 from getIndexOf means the combo no longer lists SCRATCHAPP.
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(SCRATCH) < 0), 10000);
	}

	static void selectVbp() throws Exception {
		selectProject();
		// Selecting the project leaves no vbp chosen, as test07a shows, so Sample.vbp is picked
		// afterwards.
		run(() -> ApplicationWindow.getComboSelectVbp().setSelectedItem("Sample.vbp"));
	}

	@Test
	public void test03SelectProject() throws Exception {
		selectProject();
		// Selecting the project fills the language and both path fields from its master row and
		// enables Rule Constraint.
		assertEquals("VB6", onEdt(() -> ApplicationWindow.getTextProjectLanguage().getText()));
		assertEquals(source.getPath(), onEdt(() -> ApplicationWindow.getTextBrowse().getText()));
		assertEquals(regenerated.getPath(), onEdt(() -> ApplicationWindow.getTextRegeneratedSourceBrowse().getText()));
		assertTrue(onEdt(() -> mainButton(Constants.BUTTON_RULE_CONSTRAINT).isEnabled()));
	}

	/** Opens Rule Constraint on the selected project and gives its table. */
	static JTable openRuleConstraint() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_RULE_CONSTRAINT));
		// Takes the first table in the dialog.
		return find(dialog(Constants.BUTTON_RULE_CONSTRAINT), JTable.class, t -> true);
	}

	@Test
	public void test06RuleConstraints() throws Exception {
		JTable table = openRuleConstraint();
		// Table rows follow `KEY` order, so row 0 pairs with the first stored row. KEY is
		// backquoted because it is a MySQL reserved word.
		java.util.List<String> stored = rows("SELECT DESCRIPTION FROM " + PREFIX + ".RULE_CONSTRAINTS ORDER BY `KEY`");
		assertEquals(13, stored.size());
		// Descriptions are stored URL-encoded and shown decoded.
		assertEquals(java.net.URLDecoder.decode(stored.get(0), "UTF-8"), onEdt(() -> table.getValueAt(0, 0)));
		String key = rows("SELECT `KEY` FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE DESCRIPTION = ?", stored.get(0)).get(0);
		String value = rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE `KEY` = ?", key).get(0);
		// The leading space checks that the value is saved and shown without trimming.
		run(() -> table.setValueAt(" 42", 0, 1));
		click(button(SwingUtilities.getWindowAncestor(table), Constants.BUTTON_UPDATE));
		assertEquals(MessageFormat.format(Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT), message());
		JTable reopened = openRuleConstraint();
		assertEquals(" 42", onEdt(() -> reopened.getValueAt(0, 1)));
		// Puts the original value back so later rule checks run with the stored constraint.
		run(() -> reopened.setValueAt(value, 0, 1));
		click(button(SwingUtilities.getWindowAncestor(reopened), Constants.BUTTON_UPDATE));
		message();
		assertEquals(Arrays.asList(value), rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE `KEY` = ?", key));
	}

	@Test
	public void test06aRuleConstraintFailureRollsBack() throws Exception {
		java.util.List<String> stored = rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS ORDER BY `KEY`");
		// Other server connections, leaving out this query's own, to spot one the dialog keeps
		// open.
		String connections = "SELECT ID FROM information_schema.PROCESSLIST WHERE ID <> CONNECTION_ID()";
		java.util.List<String> open = rows(connections);
		// closed with the window button, the dialog gives its connection back
		JTable closed = openRuleConstraint();
		run(() -> SwingUtilities.getWindowAncestor(closed).dispatchEvent(new java.awt.event.WindowEvent(SwingUtilities.getWindowAncestor(closed), java.awt.event.WindowEvent.WINDOW_CLOSING)));
		// Passes once every connection open now was already open before the dialog.
		waitFor(() -> open.containsAll(rows(connections)), 10000);
		// the last row is too long for the procedure, so the first row is not kept either
		JTable table = openRuleConstraint();
		run(() -> {
			table.setValueAt(" 42", 0, 1);
			// 1001 characters; the last row is chosen so the failing write comes after the first
			// row's.
			table.setValueAt(org.apache.commons.lang.StringUtils.repeat("9", 1001), table.getRowCount() - 1, 1);
		});
		click(button(SwingUtilities.getWindowAncestor(table), Constants.BUTTON_UPDATE));
		assertEquals(MessageFormat.format(Constants.FAILED_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT), message());
		// Every value, row 0 included, matches the list read before the dialog opened.
		assertEquals(stored, rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS ORDER BY `KEY`"));
	}

	@Test
	public void test07RegenerateSource() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_REGENERATE_SOURCE));
		// Regenerated lines end in two tabs and a tag: ###file###line, then @@@method@@@ on a
		// method header or $$$name:type on a declaration.
		assertEquals(MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Regenerated source"), message());
		String tagged = FileUtils.readFileToString(new File(regenerated, "Customer.cls"), "UTF-8");
		assertTrue(tagged.contains("Attribute VB_Name = \"Customer\"\t\t'###Customer.cls###9"));
		assertTrue(tagged.contains("Public Function GetDiscount(ByVal amount As Double) As Double\t\t'###Customer.cls###45@@@GetDiscount@@@"));
		assertTrue(FileUtils.readFileToString(new File(regenerated, "Order.cls"), "UTF-8").contains("Dim cust As Customer\t\t'###Order.cls###33$$$cust:Customer"));
		// HTML pages, including _duplicate variants, and a copy of the vbp are written beside the
		// tagged sources.
		for (String page : new String[] { "Customer.html", "Customer_duplicate.html", "MainForm.html", "Utils_duplicate.html", "Sample.vbp" })
			assertTrue(page, new File(regenerated, page).isFile());
		selectVbp();
		// setSelectedItem keeps the old selection for an item a non-editable combo does not hold,
		// so this shows Sample.vbp is now listed.
		assertEquals("Sample.vbp", onEdt(() -> ApplicationWindow.getComboSelectVbp().getSelectedItem()));
	}

	@Test
	public void test07aParseWithoutVbpWarns() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_PARSE_SOURCE));
		// Reselecting the project left no vbp chosen, so parsing warns.
		assertEquals(Constants.SELECT_VBP_PROJECT, message());
	}

	static void parse(String button, String... parsed) throws Exception {
		selectVbp();
		click(mainButton(button));
		// One success message per stage, in the given order, each read with a large wait limit
		// since parses are slow.
		for (String name : parsed)
			assertEquals(MessageFormat.format(Constants.PARSING_SUCCESSFULL, name), message(300000));
	}

	@Test
	public void test08ParseSource() throws Exception {
		// Sample.vbp holds a line with a key and no value; the lines after it are still read
		parse(Constants.BUTTON_PARSE_SOURCE, "Source");
		// Every source file is recorded, but only Sample.vbp has FORMAT_SELECTED N, being none of
		// the formats chosen in test02.
		assertEquals(Arrays.asList("Billing.bas|Y", "Customer.cls|Y", "DBAccess.bas|Y", "MainForm.frm|Y", "Order.cls|Y", "Payment.cls|Y", "Sample.vbp|N", "Storage.bas|Y", "Utils.bas|Y"),
				rows("SELECT CONCAT(SOURCE_NAME, '.', EXTENSION), FORMAT_SELECTED FROM " + PREFIX + ".SOURCE WHERE USED_FILE = 'Y' ORDER BY 1"));
		// ORIGINAL_SOURCE keeps the full path in the source folder, not the regenerated copy.
		assertEquals(Arrays.asList(new File(source, "Utils.bas").getPath()), rows("SELECT ORIGINAL_SOURCE FROM " + PREFIX + ".SOURCE WHERE SOURCE_NAME = 'Utils' AND EXTENSION = 'bas'"));
		// Built from the vbp's reference and object lines, giving name, version and kind.
		assertEquals(Arrays.asList("Microsoft ActiveX Data Objects 2.8 Library|2.8|Reference", "MSCOMCTL.OCX|2.0|Object", "OLE Automation|2.0|Reference"),
				rows("SELECT EXT_NAME, EXT_VERSION, TYPE FROM " + PREFIX + ".EXT_OBJECT_INFO ORDER BY 1"));
	}

	@Test
	public void test09ParseClass() throws Exception {
		parse(Constants.BUTTON_PARSE_CLASS, "Class");
		// CLASS_TYPE_ID pairs 1 with the .cls files, 2 with the .bas modules and 3 with the form.
		assertEquals(Arrays.asList("Billing|1|2", "Customer|9|1", "DBAccess|1|2", "MainForm|21|3", "Order|9|1", "Payment|9|1", "Storage|1|2", "Utils|1|2"),
				rows("SELECT CLASS_NAME, LINE_NO, CLASS_TYPE_ID FROM " + PREFIX + ".CLASS_DETAILS ORDER BY 1"));
	}

	@Test
	public void test10ParseMethod() throws Exception {
		parse(Constants.BUTTON_PARSE_METHOD, "Method details", "Method reference");
		assertEquals(Arrays.asList("45|Global|Public|Double|1"), rows("SELECT LINE_NO, METHOD_SCOPE, ACCESS_SPECIFIER_TYPE, METHOD_RETURN_TYPE, NO_OF_PARAMETERS FROM "
				+ PREFIX + ".METHOD_DETAILS WHERE METHOD_NAME = 'GetDiscount'"));
		// A Property Let gets Void as return type; a Property Get keeps its declared type.
		assertEquals(Arrays.asList("Property Get|String", "Property Let|Void"),
				rows("SELECT METHOD_TYPE_DETAILS, METHOD_RETURN_TYPE FROM " + PREFIX + ".METHOD_DETAILS WHERE METHOD_NAME = 'Name' ORDER BY 1"));
		assertEquals(Arrays.asList("GetDiscount|Order|GetTotal|41", "Factorial|Order|Factorial|48", "ExecuteQuery|Customer|LoadCustomer|33"),
				rows("SELECT M.METHOD_NAME, R.REFERENCE_CLASS_NAME, R.REFERENCE_METHOD_NAME, R.LINE_NO FROM " + PREFIX + ".METHOD_REFERENCE_INFO R JOIN "
						+ PREFIX + ".METHOD_DETAILS M ON M.METHOD_ID = R.METHOD_ID WHERE M.METHOD_NAME IN ('GetDiscount', 'Factorial', 'ExecuteQuery') ORDER BY M.METHOD_NAME DESC"));
		// UnusedHelper has no callers; test17 expects it in the dead code report.
		assertTrue(rows("SELECT * FROM " + PREFIX + ".METHOD_REFERENCE_INFO R JOIN " + PREFIX + ".METHOD_DETAILS M ON M.METHOD_ID = R.METHOD_ID WHERE M.METHOD_NAME = 'UnusedHelper'").isEmpty());
	}

	@Test
	public void test11ParseVariables() throws Exception {
		parse(Constants.BUTTON_PARSE_VARIABLES, "Variable parsing", "Variable reference");
		// One variable of each scope: Global, Module, Parameterized and Local, in declaration
		// order.
		assertEquals(Arrays.asList("LastError|Global|Public|Variant", "mBalance|Module|Private|Double", "amount|Parameterized|Private|Double", "rate|Local|Private|Double"),
				rows("SELECT VARIABLE_NAME, SCOPE, ACCESS_SPECIFIER_TYPE, VARIABLE_RETURN_TYPE FROM " + PREFIX
						+ ".VARIABLE_DETAILS WHERE VARIABLE_NAME IN ('LastError', 'mBalance', 'rate', 'amount') ORDER BY LINE_NO"));
		// only the name with braces in "Dim rates(5), lineCount As Long" is an array
		assertEquals(Arrays.asList("lineCount|Dim", "rates|Array"),
				rows("SELECT VARIABLE_NAME, VARIABLE_TYPE FROM " + PREFIX + ".VARIABLE_DETAILS WHERE VARIABLE_NAME IN ('rates', 'lineCount') ORDER BY 1"));
		// Every use of gConnection, in insertion order, including the one from Utils that test15
		// reports.
		assertEquals(Arrays.asList("DBAccess|OpenConnection|9", "DBAccess|OpenConnection|10", "DBAccess|OpenConnection|11", "DBAccess|ExecuteQuery|19",
				"DBAccess|DeleteCustomer|26", "Utils|PurgeCustomers|29"),
				rows("SELECT R.REFERENCE_CLASS_NAME, R.REFERENCE_METHOD_NAME, R.LINE_NO FROM " + PREFIX + ".VARIABLE_REFERENCE_INFO R JOIN " + PREFIX
						+ ".VARIABLE_DETAILS V ON V.VARIABLE_ID = R.VARIABLE_ID WHERE V.VARIABLE_NAME = 'gConnection' ORDER BY R.ID"));
		// CustomerCode is never used, so it has no references and test17 lists it as dead code.
		assertTrue(rows("SELECT * FROM " + PREFIX + ".VARIABLE_REFERENCE_INFO R JOIN " + PREFIX + ".VARIABLE_DETAILS V ON V.VARIABLE_ID = R.VARIABLE_ID WHERE V.VARIABLE_NAME = 'CustomerCode'").isEmpty());
	}

	@Test
	public void test12ParseBusinessLogic() throws Exception {
		parse(Constants.BUTTON_PARSE_BUSINESS_LOGIC, "Business Logic");
		assertEquals(Arrays.asList("DBAccess|14|MsgBox \"Connection failed\"", "DBAccess|17|Public Function ExecuteQuery(ByVal sql As String) As ADODB.Recordset"),
				rows("SELECT CLASS_NAME, LINE_NO, SOURCE_LINE FROM " + PREFIX + ".BUSINESS_LOGIC_DETAILS WHERE CLASS_NAME = 'DBAccess' AND LINE_NO IN (14, 17) ORDER BY LINE_NO"));
		// '' inside the SQL literal is one quote character, so no stored line may contain a quote
		// or be empty.
		assertTrue(rows("SELECT * FROM " + PREFIX + ".BUSINESS_LOGIC_DETAILS WHERE SOURCE_LINE LIKE '%''%' OR SOURCE_LINE = ''").isEmpty());
		// the header lines before each class file's attribute line are no business logic
		assertTrue(rows("SELECT * FROM " + PREFIX + ".BUSINESS_LOGIC_DETAILS WHERE SOURCE_LINE = 'VERSION 1.0 CLASS'").isEmpty());
	}

	static java.util.List<String> violations(String table, String className) throws Exception {
		// Expected lists are in numeric order, such as 2, 7, 12, 19, which string sorting would
		// not give.
		return rows("SELECT DISTINCT V.RULE_ID FROM " + PREFIX + "." + table + " V JOIN " + PREFIX + ".CLASS_DETAILS C ON C.ID = V.CLASS_ID WHERE C.CLASS_NAME = ? ORDER BY 1", className);
	}

	@Test
	public void test13CheckRuleViolation() throws Exception {
		selectVbp();
		click(mainButton(Constants.BUTTON_RULE_VIOLATION));
		java.util.List<String> messages = new java.util.ArrayList<String>();
		// Messages are read until one starts with Rule 28; 30 are expected, that last one
		// included.
		messages.add(message(300000));
		while (!messages.get(messages.size() - 1).startsWith("Rule 28"))
			messages.add(message(300000));
		assertEquals(30, messages.size());
		// every check finds what the sample breaks: errors, compatibility, method content, DB calls,
		// classes, encryption, resources, types and complexity
		assertEquals(Arrays.asList("10", "29", "36"), violations("RULE_VIOLATE", "Customer"));
		assertEquals(Arrays.asList("2", "7", "12", "19", "27", "33"), violations("RULE_VIOLATE", "DBAccess"));
		// PurgeCustomers executes a DB call without an error handler; its Done: label is no handler
		assertEquals(Arrays.asList("2", "8", "16", "33"), violations("RULE_VIOLATE", "Utils"));
		assertEquals(Arrays.asList("9"), violations("RULE_VIOLATE", "Order"));
		assertEquals(Arrays.asList("4", "24", "25"), violations("MANUAL_RULE_VIOLATE", "Order"));
		// resources: a use after clearing is recorded at its own line, for a closed file number too,
		// an object opened twice is checked once, and a clearing in one sub does not count in the next
		assertEquals(Arrays.asList("23|21|6", "23|21|7", "23|32|5", "27|8|7"), rows("SELECT V.RULE_ID, V.LINE_NO, V.PARAM FROM " + PREFIX + ".RULE_VIOLATE V JOIN "
				+ PREFIX + ".CLASS_DETAILS C ON C.ID = V.CLASS_ID WHERE C.CLASS_NAME = 'Storage' AND V.RULE_ID IN (23, 27) ORDER BY 1, 2, 3"));
		// a numeric For bound followed by Step is not a rule 24 loop bound
		assertFalse(violations("MANUAL_RULE_VIOLATE", "Storage").contains("24"));
		assertEquals(Arrays.asList("Customer|10|Order|10", "Customer|11|Order|11"), rows("SELECT C.CLASS_NAME, D.LINE_NO, R.CLASS_NAME, D.REF_LINE_NO FROM " + PREFIX
				+ ".DUPLICATE_CODE_RULE_VIOLATE D JOIN " + PREFIX + ".CLASS_DETAILS C ON C.ID = D.CLASS_ID JOIN " + PREFIX + ".CLASS_DETAILS R ON R.ID = D.REF_CLASS_ID ORDER BY D.LINE_NO"));
		// Payment: rule 4 only where the types narrow; no empty-block rule 1 where a blank line
		// precedes a statement; rule 14 on both queries with three joins after an equals sign, at
		// their own lines, and not on the query with one subquery
		assertEquals(Arrays.asList("4|21", "14|48", "14|52"), rows("SELECT V.RULE_ID, V.LINE_NO FROM " + PREFIX + ".RULE_VIOLATE V JOIN " + PREFIX
				+ ".CLASS_DETAILS C ON C.ID = V.CLASS_ID WHERE C.CLASS_NAME = 'Payment' AND V.RULE_ID IN (1, 4, 14) ORDER BY V.RULE_ID, V.LINE_NO"));
		// the form breaks no rule
		assertTrue(violations("RULE_VIOLATE", "MainForm").isEmpty());
		assertTrue(violations("MANUAL_RULE_VIOLATE", "MainForm").isEmpty());
	}

	/** The rows of the written HTML report and Excel sheet, cells joined by |, after the title and header. */
	static java.util.List<java.util.List<String>> reportRows(String option, String html, String excel) throws Exception {
		// The HTML report is written first, then the Excel export of the same option.
		File page = report(option, Constants.VIEW_REPORT, html);
		waitFor(page::exists, 60000);
		java.util.List<String> pageRows = new java.util.ArrayList<String>();
		// Each row becomes its cell texts joined by |; for example
		// <tr><td>Customer</td><td>10</td></tr> gives Customer|10|. Rows without a td cell are
		// dropped.
		for (String row : FileUtils.readFileToString(page, "UTF-8").split("</tr>"))
			if (row.contains("<td"))
				pageRows.add(org.apache.commons.lang.StringEscapeUtils.unescapeHtml(row.replace("</td>", "|").replaceAll("<[^>]*>", "").trim()));
		File xls = report(option, Constants.EXPORT_TO_EXCEL, excel);
		// Waits for content, not only for the file to exist.
		waitFor(() -> xls.length() > 0, 60000);
		java.util.List<String> sheetRows = new java.util.ArrayList<String>();
		try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(xls))) {
			for (org.apache.poi.ss.usermodel.Row row : book.getSheetAt(0)) {
				StringBuilder line = new StringBuilder();
				for (org.apache.poi.ss.usermodel.Cell cell : row)
					line.append(cell.getStringCellValue()).append('|');
				// Rows 0 and 1 are the title and header.
				if (row.getRowNum() > 1)
					sheetRows.add(line.toString());
			}
			// equal values in a column share one merged region; overlapping regions make the file corrupt
			org.apache.poi.hssf.usermodel.HSSFSheet sheet = book.getSheetAt(0);
			for (int i = 0; i < sheet.getNumMergedRegions(); i++)
				for (int j = i + 1; j < sheet.getNumMergedRegions(); j++) {
					org.apache.poi.ss.util.CellRangeAddress a = sheet.getMergedRegion(i), b = sheet.getMergedRegion(j);
					// Two regions overlap when both their column ranges and their row ranges meet.
					// For example, column 0 rows 2-3 and column 0 rows 3-5 share row 3.
					assertFalse(a + " overlaps " + b, a.getFirstColumn() <= b.getLastColumn() && b.getFirstColumn() <= a.getLastColumn()
							&& a.getFirstRow() <= b.getLastRow() && b.getFirstRow() <= a.getLastRow());
				}
		}
		// Index 0 holds the HTML rows and index 1 the sheet rows.
		return Arrays.asList(pageRows, sheetRows);
	}

	/** Both files of the report hold the row. */
	static void assertReportRow(String row, java.util.List<java.util.List<String>> report) {
		assertTrue(row + " in " + report.get(0), report.get(0).contains(row));
		assertTrue(row + " in " + report.get(1), report.get(1).contains(row));
	}

	@Test
	public void test14MethodReferenceReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_METHOD_REF, Constants.METHOD_REFERENCE_HTML_REPORT_NAME, Constants.METHOD_REFERENCE_EXCEL_REPORT_NAME);
		assertReportRow("Customer|GetDiscount|Order|GetTotal|41|", report);
		assertReportRow("Order|Factorial|Order|Factorial|48|", report);
		// The HTML row count must equal the rows in METHOD_REFERENCE_INFO, so none is lost or
		// repeated.
		assertEquals(rows("SELECT COUNT(*) FROM " + PREFIX + ".METHOD_REFERENCE_INFO").get(0), String.valueOf(report.get(0).size()));
	}

	@Test
	public void test15VariableReferenceReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_VARIABLE_REF, Constants.VARIABLE_REFERENCE_HTML_REPORT_NAME, Constants.VARIABLE_REFERENCE_EXCEL_REPORT_NAME);
		assertReportRow("DBAccess|gConnection|Utils|PurgeCustomers|29|", report);
		// Here the sheet rows are counted against the table.
		assertEquals(rows("SELECT COUNT(*) FROM " + PREFIX + ".VARIABLE_REFERENCE_INFO").get(0), String.valueOf(report.get(1).size()));
	}

	@Test
	public void test16VolumeEstimationReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_VOLUME_ESTIMATION, Constants.VOLUME_ESTIMATION_HTML_REPORT_NAME, Constants.VOLUME_ESTIMATION_EXCEL_REPORT_NAME);
		// The grand total row is compared whole; for the bas modules only the row ending is
		// compared, leaving the leading cells unchecked.
		assertTrue(report.get(0).toString(), report.get(0).contains("GRAND TOTAL: |8|333|293|1|39|"));
		assertTrue(report.get(0).toString(), report.get(0).stream().anyMatch(row -> row.endsWith("|Standard Module|bas|4|112|96|0|16|")));
		assertTrue(report.get(1).toString(), report.get(1).stream().anyMatch(row -> row.endsWith("|Standard Module|bas|4|112|96|0|16|")));
	}

	@Test
	public void test17DeadCodeReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_DEAD_CODE, Constants.DEAD_CODE_HTML_REPORT_NAME, Constants.DEAD_CODE_EXCEL_REPORT_NAME);
		assertReportRow("Customer|UnusedHelper|Sub|54|", report);
		assertReportRow("Customer|CustomerCode|Variable|18|", report);
		// GetDiscount has callers, so it must be absent from dead code.
		assertFalse(report.get(0).toString().contains("GetDiscount"));
	}

	@Test
	public void test18RuleViolationReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_RULE_VIOLATE, Constants.RULE_VIOLATE_HTML_REPORT_NAME, Constants.RULE_VIOLATE_EXCEL_REPORT_NAME);
		// Rule text and measure are read from the project database, so the expected row follows
		// whatever wording it stores.
		String rule = rows("SELECT RULE FROM " + PREFIX + ".RULES WHERE RULE_ID = 8").get(0);
		String measure = rows("SELECT MEASURE FROM " + PREFIX + ".RULE_MEASURES WHERE PARAM = 4").get(0);
		assertReportRow(rule + "|" + measure + "|Utils|PurgeCustomers||1|24|", report);
		assertEquals(rows("SELECT COUNT(*) FROM " + PREFIX + ".RULE_VIOLATE").get(0), String.valueOf(report.get(0).size()));
	}

	@Test
	public void test19ManualRuleViolationReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_MANUAL_RULE_VIOLATE, Constants.MANUAL_RULE_VIOLATE_HTML_REPORT_NAME, Constants.MANUAL_RULE_VIOLATE_EXCEL_REPORT_NAME);
		String rule = rows("SELECT RULE FROM " + PREFIX + ".RULES WHERE RULE_ID = 25").get(0);
		String measure = rows("SELECT MEASURE FROM " + PREFIX + ".RULE_MEASURES WHERE PARAM = 2").get(0);
		assertReportRow(rule + "|" + measure + "|Order|Factorial|||48|", report);
		assertEquals(rows("SELECT COUNT(*) FROM " + PREFIX + ".MANUAL_RULE_VIOLATE").get(0), String.valueOf(report.get(1).size()));
	}

	@Test
	public void test20DuplicateCodeReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_DUPLICATE_CODE, Constants.DUPLICATE_CODE_HTML_REPORT_NAME, Constants.DUPLICATE_CODE_EXCEL_REPORT_NAME);
		// Both files hold exactly these two rows, in the same order.
		assertEquals(Arrays.asList("Customer|10|Order|10|", "Customer|11|Order|11|"), report.get(0));
		assertEquals(report.get(0), report.get(1));
		// The HTML links each duplicate to the anchor of its line in the regenerated duplicate
		// page.
		assertTrue(FileUtils.readFileToString(new File(Constants.REPORT_TEMP_DIRECTORY, Constants.DUPLICATE_CODE_HTML_REPORT_NAME), "UTF-8")
				.contains(new File(regenerated, "Order_duplicate.html").getPath() + "#10"));
	}

	@Test
	public void test21BusinessLogicReport() throws Exception {
		java.util.List<java.util.List<String>> report = reportRows(Constants.REPORT_OPTION_BUSINESS_LOGIC, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME, Constants.BUSINESS_LOGIC_EXCEL_REPORT_NAME);
		assertReportRow("DBAccess|MsgBox \"Connection failed\"|14|", report);
		// The HTML row count must equal the rows stored for business logic.
		assertEquals(rows("SELECT COUNT(*) FROM " + PREFIX + ".BUSINESS_LOGIC_DETAILS").get(0), String.valueOf(report.get(0).size()));
	}
}
