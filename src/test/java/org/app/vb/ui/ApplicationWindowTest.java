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

	static final String PROJECT = "SAMPLEAPP";
	static final String PREFIX = "SAMPLEDB";
	static final String SCRATCH = "SCRATCHAPP";
	static final String SCRATCH_PREFIX = "SCRATCHDB";
	static File source;
	static File regenerated;

	@BeforeClass
	public static void startWindow() throws Exception {
		dropProject(PROJECT, PREFIX);
		dropProject(SCRATCH, SCRATCH_PREFIX);
		File[] folders = sampleFolders("sampleapp");
		source = folders[0];
		regenerated = folders[1];
		start();
	}

	/** Opens Project Artifacts with no project selected and fills in the new project. */
	static JDialog openNewProject(String name, String prefix, int... formats) throws Exception {
		run(() -> ApplicationWindow.getComboSrcProject().setSelectedIndex(0));
		click(mainButton(Constants.BUTTON_PROJECT_ARTIFACTS));
		JDialog dialog = dialog(Constants.BUTTON_PROJECT_ARTIFACTS);
		run(() -> {
			ApplicationWindow.getTextProjectName().setText(name);
			ApplicationWindow.getSelectLanguageCombo().setSelectedItem("VB6");
			ApplicationWindow.getTextProjectPath().setText(source.getPath());
			ApplicationWindow.getTextRegenPath().setText(regenerated.getPath());
			ApplicationWindow.getTextProjectPrefix().setText(prefix);
			find(dialog, JList.class, l -> true).setSelectedIndices(formats);
		});
		return dialog;
	}

	@Test
	public void test01StartListsStoredProjects() throws Exception {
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
		assertEquals(names, Arrays.asList(items).subList(1, items.length));
	}

	@Test
	public void test02AddProject() throws Exception {
		JDialog dialog = openNewProject(PROJECT, PREFIX, 0, 1, 2);
		assertEquals(Arrays.asList("'", "Rem", "'''"), onEdt(() -> Arrays.asList(ApplicationWindow.getTextSingleLineComment().getText(),
				ApplicationWindow.getTextMultiLineComment().getText(), ApplicationWindow.getTextDocumentedComment().getText())));
		click(ApplicationWindow.getBtnAdd());
		assertEquals(java.text.MessageFormat.format(Constants.SUCCESSFUL_PROJECT_ARTIFACTS_INSERT, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertEquals(Arrays.asList("cls|Y", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(PROJECT) > 0), 10000);
	}

	@Test
	public void test02BlankFieldWarns() throws Exception {
		JDialog dialog = openNewProject(SCRATCH, "", 0);
		click(ApplicationWindow.getBtnAdd());
		assertEquals(MessageFormat.format(Constants.BLANK_VALUE_SAVE_WARNING, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertTrue(rows("SELECT * FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH).isEmpty());
	}

	@Test
	public void test02DuplicateNameRefused() throws Exception {
		JDialog dialog = openNewProject(PROJECT, SCRATCH_PREFIX, 0);
		click(ApplicationWindow.getBtnAdd());
		assertEquals(MessageFormat.format(Constants.DUPLICATE_PROJECT_NAME, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertEquals(Arrays.asList(PREFIX), rows("SELECT PROJECT_PREFIX FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", PROJECT));
	}

	static void selectProject(String name) throws Exception {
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
		File file = new File(Constants.REPORT_TEMP_DIRECTORY, fileName);
		file.delete();
		selectProject();
		if (option != null)
			run(() -> mainButton(option).doClick());
		click(mainButton(button));
		onEdt(() -> true);
		return file;
	}

	@Test
	public void test03aNoReportTypeWarns() throws Exception {
		report(null, Constants.VIEW_REPORT, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME);
		assertEquals(Constants.NO_REPORT_TYPE_SELECT_MSG, message());
	}

	@Test
	public void test03bReportWithoutRowsWarns() throws Exception {
		File file = report(Constants.REPORT_OPTION_BUSINESS_LOGIC, Constants.VIEW_REPORT, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME);
		assertEquals(Constants.REPORT_NO_DATA_MESSAGE, message());
		assertFalse(file.exists());
	}

	@Test
	public void test04UpdateProject() throws Exception {
		openNewProject(SCRATCH, SCRATCH_PREFIX, 0);
		click(ApplicationWindow.getBtnAdd());
		message();
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(SCRATCH) > 0), 10000);
		JDialog dialog = openProject(SCRATCH);
		assertEquals(SCRATCH_PREFIX, onEdt(() -> ApplicationWindow.getTextProjectPrefix().getText()));
		assertEquals(Arrays.asList("cls"), onEdt(() -> find(dialog, JList.class, l -> true).getSelectedValuesList()));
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
		assertEquals(Arrays.asList("cls|N", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
	}

	@Test
	public void test04bRegenerateWithoutVbpFails() throws Exception {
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
		assertTrue(rows("SELECT * FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH).isEmpty());
		assertTrue(rows("SELECT * FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS").isEmpty());
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(SCRATCH) < 0), 10000);
	}

	static void selectVbp() throws Exception {
		selectProject();
		run(() -> ApplicationWindow.getComboSelectVbp().setSelectedItem("Sample.vbp"));
	}

	@Test
	public void test03SelectProject() throws Exception {
		selectProject();
		assertEquals("VB6", onEdt(() -> ApplicationWindow.getTextProjectLanguage().getText()));
		assertEquals(source.getPath(), onEdt(() -> ApplicationWindow.getTextBrowse().getText()));
		assertEquals(regenerated.getPath(), onEdt(() -> ApplicationWindow.getTextRegeneratedSourceBrowse().getText()));
		assertTrue(onEdt(() -> mainButton(Constants.BUTTON_RULE_CONSTRAINT).isEnabled()));
	}

	/** Opens Rule Constraint on the selected project and gives its table. */
	static JTable openRuleConstraint() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_RULE_CONSTRAINT));
		return find(dialog(Constants.BUTTON_RULE_CONSTRAINT), JTable.class, t -> true);
	}

	@Test
	public void test06RuleConstraints() throws Exception {
		JTable table = openRuleConstraint();
		java.util.List<String> stored = rows("SELECT DESCRIPTION FROM " + PREFIX + ".RULE_CONSTRAINTS ORDER BY `KEY`");
		assertEquals(13, stored.size());
		assertEquals(java.net.URLDecoder.decode(stored.get(0), "UTF-8"), onEdt(() -> table.getValueAt(0, 0)));
		String key = rows("SELECT `KEY` FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE DESCRIPTION = ?", stored.get(0)).get(0);
		String value = rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE `KEY` = ?", key).get(0);
		run(() -> table.setValueAt(" 42", 0, 1));
		click(button(SwingUtilities.getWindowAncestor(table), Constants.BUTTON_UPDATE));
		assertEquals(MessageFormat.format(Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT), message());
		JTable reopened = openRuleConstraint();
		assertEquals(" 42", onEdt(() -> reopened.getValueAt(0, 1)));
		run(() -> reopened.setValueAt(value, 0, 1));
		click(button(SwingUtilities.getWindowAncestor(reopened), Constants.BUTTON_UPDATE));
		message();
		assertEquals(Arrays.asList(value), rows("SELECT VALUE FROM " + PREFIX + ".RULE_CONSTRAINTS WHERE `KEY` = ?", key));
	}

	@Test
	public void test07RegenerateSource() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_REGENERATE_SOURCE));
		String text = message();
		System.out.println("REGEN: " + text);
		java.util.Collection<File> files = org.apache.commons.io.FileUtils.listFiles(regenerated, null, true);
		System.out.println(files);
		selectVbp();
		assertEquals("Sample.vbp", onEdt(() -> ApplicationWindow.getComboSelectVbp().getSelectedItem()));
	}

	@Test
	public void test07aParseWithoutVbpWarns() throws Exception {
		selectProject();
		click(mainButton(Constants.BUTTON_PARSE_SOURCE));
		assertEquals(Constants.SELECT_VBP_PROJECT, message());
	}

	static String parse(String button) throws Exception {
		selectVbp();
		click(mainButton(button));
		String text = message(300000);
		System.out.println(button + ": " + text);
		return text;
	}

	@Test
	public void test08ParseSource() throws Exception {
		parse(Constants.BUTTON_PARSE_SOURCE);
		System.out.println(rows("SELECT * FROM " + PREFIX + ".SOURCE"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".EXT_OBJECT_INFO"));
	}

	@Test
	public void test09ParseClass() throws Exception {
		parse(Constants.BUTTON_PARSE_CLASS);
		System.out.println(rows("SELECT * FROM " + PREFIX + ".CLASS_DETAILS"));
	}

	@Test
	public void test10ParseMethod() throws Exception {
		parse(Constants.BUTTON_PARSE_METHOD);
		System.out.println("second: " + message(300000));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".METHOD_DETAILS"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".METHOD_REFERENCE_INFO"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".CLASS_INHERIT_INFO"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".EXT_OBJECT_REFERENCE_INFO"));
	}

	@Test
	public void test11ParseVariables() throws Exception {
		parse(Constants.BUTTON_PARSE_VARIABLES);
		System.out.println("second: " + message(300000));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".VARIABLE_DETAILS"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".VARIABLE_REFERENCE_INFO"));
	}

	@Test
	public void test12ParseBusinessLogic() throws Exception {
		parse(Constants.BUTTON_PARSE_BUSINESS_LOGIC);
		System.out.println(rows("SELECT * FROM " + PREFIX + ".BUSINESS_LOGIC_DETAILS"));
	}

	@Test
	public void test13CheckRuleViolation() throws Exception {
		selectVbp();
		click(mainButton(Constants.BUTTON_RULE_VIOLATION));
		java.util.List<String> messages = new java.util.ArrayList<String>();
		messages.add(message(300000));
		try {
			while (true)
				messages.add(message(30000));
		} catch (AssertionError done) {
		}
		System.out.println(messages);
		System.out.println(rows("SELECT RULE_ID, COUNT(*) FROM " + PREFIX + ".RULE_VIOLATE GROUP BY RULE_ID"));
		System.out.println(rows("SELECT RULE_ID, COUNT(*) FROM " + PREFIX + ".MANUAL_RULE_VIOLATE GROUP BY RULE_ID"));
		System.out.println(rows("SELECT * FROM " + PREFIX + ".DUPLICATE_CODE_RULE_VIOLATE"));
	}

	static void printReport(String option, String html, String excel) throws Exception {
		File file = report(option, Constants.VIEW_REPORT, html);
		waitFor(file::exists, 60000);
		System.out.println(org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8").replaceAll("(?s).*<table", "<table"));
		File xls = report(option, Constants.EXPORT_TO_EXCEL, excel);
		waitFor(() -> xls.length() > 0, 60000);
		try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(xls))) {
			for (org.apache.poi.ss.usermodel.Row row : book.getSheetAt(0)) {
				StringBuilder line = new StringBuilder();
				for (org.apache.poi.ss.usermodel.Cell cell : row)
					line.append(cell.getStringCellValue()).append('|');
				System.out.println("XLS " + line);
			}
		}
	}

	@Test
	public void test14Reports() throws Exception {
		printReport(Constants.REPORT_OPTION_METHOD_REF, Constants.METHOD_REFERENCE_HTML_REPORT_NAME, Constants.METHOD_REFERENCE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_VARIABLE_REF, Constants.VARIABLE_REFERENCE_HTML_REPORT_NAME, Constants.VARIABLE_REFERENCE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_VOLUME_ESTIMATION, Constants.VOLUME_ESTIMATION_HTML_REPORT_NAME, Constants.VOLUME_ESTIMATION_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_DEAD_CODE, Constants.DEAD_CODE_HTML_REPORT_NAME, Constants.DEAD_CODE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_RULE_VIOLATE, Constants.RULE_VIOLATE_HTML_REPORT_NAME, Constants.RULE_VIOLATE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_MANUAL_RULE_VIOLATE, Constants.MANUAL_RULE_VIOLATE_HTML_REPORT_NAME, Constants.MANUAL_RULE_VIOLATE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_DUPLICATE_CODE, Constants.DUPLICATE_CODE_HTML_REPORT_NAME, Constants.DUPLICATE_CODE_EXCEL_REPORT_NAME);
		printReport(Constants.REPORT_OPTION_BUSINESS_LOGIC, Constants.BUSINESS_LOGIC_HTML_REPORT_NAME, Constants.BUSINESS_LOGIC_EXCEL_REPORT_NAME);
	}
}
