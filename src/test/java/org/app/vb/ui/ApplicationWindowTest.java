package org.app.vb.ui;

import static org.app.vb.ui.GuiDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JList;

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
		assertEquals(2, onEdt(() -> ApplicationWindow.getApplicationFrame().getContentPane()).getComponentCount() > 0 ? 2 : 0);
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

	@Test
	public void test04UpdateProject() throws Exception {
		openNewProject(SCRATCH, SCRATCH_PREFIX, 0);
		click(ApplicationWindow.getBtnAdd());
		message();
		waitFor(() -> onEdt(() -> ((javax.swing.DefaultComboBoxModel<?>) ApplicationWindow.getComboSrcProject().getModel()).getIndexOf(SCRATCH) > 0), 10000);
		JDialog dialog = openProject(SCRATCH);
		assertEquals(SCRATCH_PREFIX, onEdt(() -> ApplicationWindow.getTextProjectPrefix().getText()));
		assertEquals(Arrays.asList("cls"), onEdt(() -> find(dialog, JList.class, l -> true).getSelectedValuesList()));
		File moved = new File(regenerated.getParentFile(), "moved");
		moved.mkdirs();
		run(() -> {
			ApplicationWindow.getTextRegenPath().setText(moved.getPath());
			find(dialog, JList.class, l -> true).setSelectedIndices(new int[] { 1, 2 });
		});
		click(ApplicationWindow.getBtnUpdate());
		assertEquals(MessageFormat.format(Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE, Constants.BUTTON_PROJECT_ARTIFACTS), message());
		waitFor(() -> !dialog.isShowing(), 10000);
		assertEquals(Arrays.asList(moved.getPath()), rows("SELECT REGENERATED_PATH FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ?", SCRATCH));
		assertEquals(Arrays.asList("cls|N", "bas|Y", "frm|Y"), rows("SELECT SELECTED_FORMATS, USED_FLAG FROM " + SCRATCH_PREFIX + ".SELECTED_FORMATS ORDER BY ID"));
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
}
