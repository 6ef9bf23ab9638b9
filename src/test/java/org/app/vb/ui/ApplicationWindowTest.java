package org.app.vb.ui;

import static org.app.vb.ui.GuiDriver.*;
import static org.junit.Assert.*;

import java.io.File;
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
	static File source;
	static File regenerated;

	@BeforeClass
	public static void startWindow() throws Exception {
		dropProject(PROJECT, PREFIX);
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
}
