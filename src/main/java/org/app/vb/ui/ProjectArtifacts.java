/*
 * Runs a modal dialog for creating, updating or deleting a project record: its name, source path,
 * regenerated path, prefix, language and chosen source formats. The constructor first fills the
 * input widgets shared through ApplicationWindow's static getters, either from the stored rows of
 * the project selected in the main window or with empty values, and only then lays out the dialog
 * around them. Languages and per-language formats come from one stored procedure, and choosing a
 * language refills the formats list and the read-only comment-syntax fields. Add inserts the
 * project and, when the insert succeeds, passes the chosen and the available formats to DBCreator.
 * Update and Delete call stored procedures, then clear the main window and dispose the dialog. The
 * instance fields projectLang, model, list, supportedFormat and supportFormatList carry state from
 * the loading steps to the listeners and the save calls.
 */
package org.app.vb.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.DBCreator;
import org.app.vb.db.ResultSetObject;
import org.app.vb.db.ReturnResultSet;
import org.app.vb.utility.ApplicationUtility;

/**
 * The Class ProjectArtifacts.
 */
public class ProjectArtifacts extends JDialog {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Constant log. */
	private static final Logger log = Logger.getLogger(ProjectArtifacts.class);

	/** The pro artifact dialog. */
	private static JDialog proArtifactDialog;

	/** The content panel. */
	private static JPanel contentPanel;

	/** The project lang. */
	private String projectLang = Constants.EMPTY;

	/** The return val. */
	private String returnVal = Constants.EMPTY;

	/** The progress bar message. */
	private static JLabel progressBarMessage;

	/** The scroll pane. */
	private JScrollPane scrollPane;

	/** The list. */
	private JList<String> list;

	/** The model. */
	private ListModel<String> model = new DefaultListModel<>();

	/** The supported format. */
	private List<String> supportedFormat = null;

	/** The support format list. */
	private List<String> supportFormatList = null;

	/**
	 * Instantiates a new project artifacts.
	 *
	 * @param selectedVal
	 *            the selected val
	 * @param connection
	 *            the connection
	 */
	public ProjectArtifacts(String selectedVal, Connection connection) {

		// All setup runs inside one try, so any exception that escapes the helpers is only logged
		// and the constructor still returns normally.
		try {

			// The look and feel is switched before this dialog's own components are created, so
			// the labels, list and buttons built below use the system look.
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());

			// A non-empty selection means an existing project is being edited, and the call order
			// matters. getProjectArtifactsTableValue sets projectLang, which
			// getSupportedFormatsValue needs to resolve the project database and which the dialog
			// needs to preselect the language. getSupportedFormatsValue also builds and fills the
			// list, so the dialog keeps that list instead of creating an empty one.
			if (selectedVal != null && !selectedVal.equals(Constants.EMPTY)) {

				// Get Project Artifacts Table Values
				getProjectArtifactsTableValue(connection);

				// Get Supported Formats value from data base
				getSupportedFormatsValue(connection);

				// create Project Artifacts Dialog for updating repositories
				createProjectArtifactsDialog(connection);
			}

			// If project repository not exist then create a new one
			else {

				// For a new project every shared field is blanked, so values from an earlier
				// dialog do not carry over. projectLang stays empty, so no language is preselected
				// and the formats list starts disabled.
				setProjectArtifactsTableValue();

				// create Project Artifacts Dialog while saving a new repository
				// name
				createProjectArtifactsDialog(connection);
			}

		} catch (Exception e) {
			// The failure is only logged; the caller still receives the constructed object.
			log.error("Method name: ProjectArtifacts " + e.getMessage(), e);
		}
	}

	/**
	 * Creates the project artifacts dialog.
	 *
	 * @param connection
	 *            the connection
	 */
	private void createProjectArtifactsDialog(Connection connection) {

		// Running position for inserting languages into the combo. Slot 0 is kept for the blank
		// entry, so the first language lands at index 1.
		int langIndex = 0;
		Set<String> langNameSet = null;

		try {

			// Setting Parameters for Dialog box
			proArtifactDialog = new JDialog(ApplicationWindow.getApplicationFrame(), true);
			// proArtifactDialog is modal and owned by the application frame, so the
			// setVisible(true) call at the end of this method blocks until the dialog is disposed.
			// The constructor therefore does not return while the dialog is open. Its size is
			// fixed and resizing is switched off below, because every child is placed with
			// absolute bounds.
			proArtifactDialog.setSize(720, 430);
			proArtifactDialog.setTitle(Constants.BUTTON_PROJECT_ARTIFACTS);
			proArtifactDialog.setIconImage(Toolkit.getDefaultToolkit().getImage(
					ApplicationWindow.class.getResource(Constants.RESOURCE_IMG_PATH
							+ Constants.WINDOW_ICON)));
			// Passing null centres the dialog on the screen.
			proArtifactDialog.setLocationRelativeTo(null);
			proArtifactDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			// Content Panel creation
			contentPanel = new JPanel();
			contentPanel.setBounds(0, 0, 443, 395);
			contentPanel.setBackground(new Color(176, 196, 222));
			getContentPane().setLayout(new BorderLayout());
			setLocationRelativeTo(null);
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			// With a null layout each child below needs explicit setBounds, and moving a control
			// means editing its coordinates by hand.
			contentPanel.setLayout(null);
			// Making the panel proArtifactDialog's content pane moves it out of this object's own
			// content pane, because a Swing component has only one parent. proArtifactDialog, not
			// this object, is the window that is shown.
			proArtifactDialog.setContentPane(contentPanel);
			proArtifactDialog.setResizable(false);

			// Project Name Label
			JLabel lblProjectName = new JLabel(Constants.LABEL_PROJECT_NAME
					+ Constants.COLON);
			lblProjectName.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblProjectName.setHorizontalAlignment(SwingConstants.RIGHT);
			lblProjectName.setBounds(10, 11, 152, 20);
			contentPanel.add(lblProjectName);

			// Project Name Text Box
			ApplicationWindow.getTextProjectName().setBounds(178, 12, 295, 20);
			// The text fields, the combo and the three action buttons come from
			// ApplicationWindow's static getters. Their contents are shared with the main window
			// and outlive each dialog, which is why the constructor loads or clears them before
			// the dialog is built.
			contentPanel.add(ApplicationWindow.getTextProjectName());
			ApplicationWindow.getTextProjectName().setColumns(10);
			// keyTyped changes the character before the field inserts it, so lower-case letters
			// are stored in upper case. Typing "ab1" gives "AB1"; any other character passes
			// through unchanged.
			ApplicationWindow.getTextProjectName().addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyTyped(KeyEvent e)
				{
					char capitaliseCharacter = e.getKeyChar();
					if (Character.isLowerCase(capitaliseCharacter))
					{
						e.setKeyChar(Character.toUpperCase(capitaliseCharacter));
					}
				}
			});

			// Project Language Label
			JLabel lblProjectLanguage = new JLabel(Constants.LABEL_PROJECT_LANGUAGE
					+ Constants.COLON);
			lblProjectLanguage.setToolTipText(Constants.LABEL_PROJECT_LANGUAGE);
			lblProjectLanguage.setHorizontalAlignment(SwingConstants.RIGHT);
			lblProjectLanguage.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblProjectLanguage.setBounds(10, 42, 152, 20);
			contentPanel.add(lblProjectLanguage);

			// Load all languages from the database for creating project
			// artifacts
			langNameSet = populateProjectLanguage(connection);

			// Select Language combo box declaration
			ApplicationWindow.getSelectLanguageCombo().setToolTipText(Constants.LABEL_PROJECT_LANGUAGE);
			ApplicationWindow.getSelectLanguageCombo().setBounds(178, 43, 295, 20);
			contentPanel.add(ApplicationWindow.getSelectLanguageCombo());
			// The model is reset and all items removed so that languages from an earlier dialog
			// are dropped. The blank entry is then inserted at index 0, so "no language" can
			// always be selected.
			ApplicationWindow.getSelectLanguageCombo().setModel(
					new DefaultComboBoxModel<>(new String[] { Constants.EMPTY }));
			ApplicationWindow.getSelectLanguageCombo().setBackground(new Color(238, 232, 170));
			ApplicationWindow.getSelectLanguageCombo().setForeground(new Color(0, 0, 128));
			ApplicationWindow.getSelectLanguageCombo().setFont(
					new Font("Segoe UI Symbol", Font.BOLD, 12));
			ApplicationWindow.getSelectLanguageCombo().removeAllItems();
			ApplicationWindow.getSelectLanguageCombo().setActionCommand("LANGUAGE_UPDATE");
			ApplicationWindow.getSelectLanguageCombo().insertItemAt(Constants.EMPTY, Constants.ZERO);

			// Select Project language from project language 'Combo Box'
			for (String langName : langNameSet) {
				langIndex = langIndex + 1;
				ApplicationWindow.getSelectLanguageCombo().insertItemAt(langName, langIndex);

				// When a language equals the loaded projectLang it is selected and its comment
				// syntax is loaded at once, because the item listener added below is not yet
				// attached to react to this selection.
				if (projectLang.equals(langName)) {
					ApplicationWindow.getSelectLanguageCombo().setSelectedIndex(langIndex);

					getLanguageSupportedCommentLine(connection);
				}
			}

			// supported Format Label
			JLabel lblSupportedFormat = new JLabel(Constants.LABEL_SUPPORTED_FORMAT
					+ Constants.COLON);
			lblSupportedFormat.setToolTipText(Constants.LABEL_SUPPORTED_FORMAT);
			lblSupportedFormat.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblSupportedFormat.setHorizontalAlignment(SwingConstants.RIGHT);
			lblSupportedFormat.setBounds(36, 92, 126, 20);
			contentPanel.add(lblSupportedFormat);

			// In edit mode getSupportedFormatsValue has already built the list through declareList
			// and filled the model, so this block runs only for a new project. Both paths give the
			// list the same bounds, selection mode and model.
			if (list == null) {
				list = new JList<>();
				list.setBounds(178, 77, 295, 55);
				list.setVisibleRowCount(3);
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				list.setForeground(new Color(0, 0, 128));
				list.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
				list.setModel(model);
				list.setVisible(true);
			}

			contentPanel.add(list);

			// The listener keeps supportedFormat equal to the current multi-selection, and
			// isValidText passes that field to DBCreator as the chosen formats. Selections made
			// before this point, such as those restored by getSupportedFormatsValue, do not reach
			// it. updateSelectedFormatsTable therefore reads the selection from the list itself.
			list.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {

					list.getModel();
					supportedFormat = list.getSelectedValuesList();
				}

			});

			// Add scrollbar to Supported Formats
			scrollPane = new JScrollPane(list);
			scrollPane.setBounds(178, 77, 295, 55);
			scrollPane.setBackground(new Color(25, 25, 112));
			contentPanel.add(scrollPane);

			// The list can be used only while a real language is chosen. For a new project the
			// combo shows the blank entry, so formats cannot be picked until a language is
			// selected.
			if (ApplicationWindow.getSelectLanguageCombo().getSelectedItem() != null
					&& !ApplicationWindow.getSelectLanguageCombo().getSelectedItem().equals(
							Constants.EMPTY))
				list.setEnabled(true);

			else
				list.setEnabled(false);

			// On each language change, a real language reloads that language's formats and comment
			// syntax. The blank entry disables and empties the list and clears the three comment
			// fields.
			ApplicationWindow.getSelectLanguageCombo().addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {

					if (ApplicationWindow.getSelectLanguageCombo().getSelectedItem() != null
							&& !ApplicationWindow.getSelectLanguageCombo().getSelectedItem().equals(
									Constants.EMPTY)) {

						// populateFormatCombo replaces the model contents with this language's
						// formats and enables the list again.
						populateFormatCombo(model, connection);

						// Set supported Comment Line in Project Artifacts
						getLanguageSupportedCommentLine(connection);
					}

					else {
						list.setEnabled(false);
						((DefaultListModel<String>) model).removeAllElements();
						ApplicationWindow.getTextSingleLineComment().setText(Constants.EMPTY);
						ApplicationWindow.getTextMultiLineComment().setText(Constants.EMPTY);
						ApplicationWindow.getTextDocumentedComment().setText(Constants.EMPTY);
					}

				}
			});

			// Single Line Comment Label
			JLabel lblSingleLineComment = new JLabel(Constants.LABEL_SINGLE_LINE_COMMENT
					+ Constants.COLON);
			lblSingleLineComment.setToolTipText(Constants.LABEL_SINGLE_LINE_COMMENT);
			lblSingleLineComment.setHorizontalAlignment(SwingConstants.RIGHT);
			lblSingleLineComment.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblSingleLineComment.setBounds(21, 145, 141, 20);
			contentPanel.add(lblSingleLineComment);

			// Single Line Comment TextBox
			ApplicationWindow.getTextSingleLineComment().setBounds(178, 146, 295, 20);
			contentPanel.add(ApplicationWindow.getTextSingleLineComment());
			ApplicationWindow.getTextSingleLineComment().setColumns(10);
			// The comment fields are display-only. getLanguageSupportedCommentLine writes them and
			// the item listener clears them.
			ApplicationWindow.getTextSingleLineComment().setEditable(false);

			// Multi Line Comment Label
			JLabel lblMultiLineComment = new JLabel(Constants.LABEL_MULTI_LINE_COMMENT
					+ Constants.COLON);
			lblMultiLineComment.setToolTipText(Constants.LABEL_MULTI_LINE_COMMENT);
			lblMultiLineComment.setHorizontalAlignment(SwingConstants.RIGHT);
			lblMultiLineComment.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblMultiLineComment.setBounds(10, 176, 152, 20);
			contentPanel.add(lblMultiLineComment);

			// Multi Line Comment TextBox
			ApplicationWindow.getTextMultiLineComment().setBounds(178, 177, 295, 20);
			contentPanel.add(ApplicationWindow.getTextMultiLineComment());
			ApplicationWindow.getTextMultiLineComment().setColumns(10);
			ApplicationWindow.getTextMultiLineComment().setEditable(false);

			// Documented Comment Line Label
			JLabel lblDocumentedComment = new JLabel(Constants.LABEL_DOCUMENTED_COMMENT
					+ Constants.COLON);
			lblDocumentedComment.setToolTipText(Constants.LABEL_DOCUMENTED_COMMENT);
			lblDocumentedComment.setHorizontalAlignment(SwingConstants.RIGHT);
			lblDocumentedComment.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblDocumentedComment.setBounds(4, 207, 158, 20);
			contentPanel.add(lblDocumentedComment);

			// Documented Comment Line TextBox
			ApplicationWindow.getTextDocumentedComment().setBounds(178, 207, 295, 20);
			contentPanel.add(ApplicationWindow.getTextDocumentedComment());
			ApplicationWindow.getTextDocumentedComment().setColumns(10);
			ApplicationWindow.getTextDocumentedComment().setEditable(false);

			// Project Path Label
			JLabel lblProjectPath = new JLabel(Constants.LABEL_PROJECT_PATH + Constants.COLON);
			lblProjectPath.setHorizontalAlignment(SwingConstants.RIGHT);
			lblProjectPath.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblProjectPath.setBounds(48, 238, 113, 20);
			contentPanel.add(lblProjectPath);

			// Project Path TextBox
			ApplicationWindow.getTextProjectPath().setBounds(178, 238, 334, 20);
			// The path fields cannot be edited, so paths are set only with the Browse and Clear
			// buttons next to them.
			ApplicationWindow.getTextProjectPath().setEditable(false);
			contentPanel.add(ApplicationWindow.getTextProjectPath());
			ApplicationWindow.getTextProjectPath().setColumns(10);

			// Browse Source
			JButton btnBrowseSource = new JButton(Constants.BUTTON_BROWSE);
			btnBrowseSource.setToolTipText(Constants.BUTTON_BROWSE_TOOLTIP);
			btnBrowseSource.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnBrowseSource.setActionCommand(Constants.BROWSE_ACTION);
			btnBrowseSource.setBounds(522, 238, 83, 23);
			contentPanel.add(btnBrowseSource);

			btnBrowseSource.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {

					// The chooser allows a single directory only. If it is cancelled or closed,
					// the path field keeps its value and an information message is shown.
					JFileChooser chooser = new JFileChooser();
					chooser.setMultiSelectionEnabled(false);
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

					int option = chooser.showOpenDialog(ProjectArtifacts.this);
					if (option == JFileChooser.APPROVE_OPTION) {

						File selectedFile = chooser.getSelectedFile();

						ApplicationWindow.getTextProjectPath().setText(selectedFile.toString());
						log.info("Method name: createProjectArtifactsDialog : selected File/Folder - "
								+ selectedFile.toString());
					}

					else
						JOptionPane.showMessageDialog(null,
								Constants.DESIRED_SOURCE_FOLDER_SELECTED, Constants.WINDOW_TITLE,
								JOptionPane.INFORMATION_MESSAGE);
				}
			});

			// Browse Clear Button
			JButton btnClearBrowse = new JButton(Constants.BUTTON_CLEAR);
			btnClearBrowse.setToolTipText(Constants.BUTTON_CLEAR);
			btnClearBrowse.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnClearBrowse.setBounds(621, 238, 73, 23);
			contentPanel.add(btnClearBrowse);

			btnClearBrowse.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					ApplicationWindow.getTextProjectPath().setText(Constants.EMPTY);
				}
			});

			// Regenerated Path Label
			JLabel lblRegeneratedPath = new JLabel(Constants.BROWSE_REGENERATED_FILE_FOLDER_LABEL
					+ Constants.COLON);
			lblRegeneratedPath.setHorizontalAlignment(SwingConstants.RIGHT);
			lblRegeneratedPath.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblRegeneratedPath.setBounds(36, 269, 126, 20);
			contentPanel.add(lblRegeneratedPath);

			// Regenerated Path TextBox
			ApplicationWindow.getTextRegenPath().setBounds(178, 270, 334, 20);
			ApplicationWindow.getTextRegenPath().setEditable(false);
			contentPanel.add(ApplicationWindow.getTextRegenPath());
			ApplicationWindow.getTextRegenPath().setColumns(10);

			// Browse Regenerated Path
			JButton btnBrowseRegenPath = new JButton(Constants.BUTTON_BROWSE);
			btnBrowseRegenPath.setToolTipText(Constants.BUTTON_BROWSE_ACTION_TOOLTIP);
			btnBrowseRegenPath.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnBrowseRegenPath.setActionCommand(Constants.BROWSE_ACTION);
			btnBrowseRegenPath.setBounds(522, 269, 83, 23);
			contentPanel.add(btnBrowseRegenPath);

			btnBrowseRegenPath.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {

					JFileChooser chooser = new JFileChooser();
					chooser.setMultiSelectionEnabled(false);
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

					// The regenerated folder can be picked only after a source path is set.
					// Otherwise a warning is shown and no chooser opens.
					if (ApplicationWindow.getTextProjectPath().getText().equals(Constants.EMPTY)) {
						JOptionPane.showMessageDialog(null, Constants.SELECT_PROJECT_SOURCE_PATH,
								Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
						return;
					}

					int option = chooser.showOpenDialog(ProjectArtifacts.this);
					if (option == JFileChooser.APPROVE_OPTION) {

						File selectedFile = chooser.getSelectedFile();
						ApplicationWindow.getTextRegenPath().setText(selectedFile.toString());

						log.info("Method name: createProjectArtifactsDialog : selected File/Folder - "
								+ selectedFile.toString());
					}

					else
						JOptionPane.showMessageDialog(null,
								Constants.DESIRED_REGENERATED_FOLDER_SELECTED,
								Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

				}
			});

			// Browse Clear Button
			JButton btnClear = new JButton(Constants.BUTTON_CLEAR);
			btnClear.setToolTipText(Constants.BUTTON_CLEAR);
			btnClear.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnClear.setBounds(621, 269, 73, 23);
			contentPanel.add(btnClear);

			btnClear.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					ApplicationWindow.getTextRegenPath().setText(Constants.EMPTY);
				}
			});

			// Project Prefix Label
			JLabel lblProjectPrefix = new JLabel(Constants.LABEL_PROJECT_PREFIX);
			lblProjectPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
			lblProjectPrefix.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblProjectPrefix.setBounds(15, 300, 147, 20);
			contentPanel.add(lblProjectPrefix);

			// Project Prefix TextBox
			ApplicationWindow.getTextProjectPrefix().setBounds(178, 301, 295, 20);
			contentPanel.add(ApplicationWindow.getTextProjectPrefix());
			ApplicationWindow.getTextProjectPrefix().setColumns(10);
			// Applies the same upper-casing as the project name field: typed lower-case letters in
			// the prefix become capitals.
			ApplicationWindow.getTextProjectPrefix().addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyTyped(KeyEvent e)
				{
					char capitaliseCharacter = e.getKeyChar();
					if (Character.isLowerCase(capitaliseCharacter))
					{
						e.setKeyChar(Character.toUpperCase(capitaliseCharacter));
					}
				}
			});

			// Project Save Button
			ApplicationWindow.getBtnAdd().setToolTipText(Constants.BUTTON_ADD);
			ApplicationWindow.getBtnAdd().setBounds(178, 344, 102, 23);
			ApplicationWindow.getBtnAdd().setFont(new Font("Segoe UI Symbol", Font.BOLD, 11));
			contentPanel.add(ApplicationWindow.getBtnAdd());
			// The action command acts as a one-shot guard on the shared Add button. It is set to
			// BUTTON_ADD each time the dialog is built and cleared after the first handled click,
			// so later clicks do nothing until the dialog is built again. Update and Delete use
			// the same pattern.
			ApplicationWindow.getBtnAdd().setActionCommand(Constants.BUTTON_ADD);

			ApplicationWindow.getBtnAdd().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					if (ApplicationWindow.getBtnAdd().getActionCommand().equals(Constants.BUTTON_ADD)) {
						// isValidText validates the fields, saves the project, and then either
						// starts DBCreator or disposes the dialog.
						isValidText(connection);
						ApplicationWindow.getBtnAdd().setActionCommand(Constants.EMPTY);
					}
				}
			});

			// update button
			ApplicationWindow.getBtnUpdate().setToolTipText(Constants.BUTTON_UPDATE);
			ApplicationWindow.getBtnUpdate().setFont(new Font("Segoe UI Symbol", Font.BOLD, 11));
			ApplicationWindow.getBtnUpdate().setBounds(301, 344, 102, 23);
			contentPanel.add(ApplicationWindow.getBtnUpdate());
			ApplicationWindow.getBtnUpdate().setActionCommand(Constants.BUTTON_UPDATE);

			ApplicationWindow.getBtnUpdate().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					if (ApplicationWindow.getBtnUpdate().getActionCommand().equals(
							Constants.BUTTON_UPDATE)) {

						// Update requires a source path, a regenerated path and a real language.
						// The project name and prefix are not checked here, and
						// updateProjectArtifactsTable does not send the prefix.
						if (!(ApplicationWindow.getTextProjectPath().getText().equals(Constants.EMPTY)
								|| ApplicationWindow.getTextRegenPath().getText().equals(Constants.EMPTY) || (ApplicationWindow.getSelectLanguageCombo().getSelectedItem() == null || ApplicationWindow.getSelectLanguageCombo().getSelectedItem().equals(
										Constants.EMPTY)))) {

							// Update Project Artifacts table for update query; a failed update is
							// rolled back and the formats are left as they are.
							if (updateProjectArtifactsTable(
									ApplicationWindow.getTextProjectName().getText(), connection)) {

								// Update selectedFormat table for update query
								updateSelectedFormatsTable(
										ApplicationWindow.getTextProjectName().getText(), connection);

								// The formats update catches and logs its own errors, so this
								// message follows it whatever the outcome.
								JOptionPane.showMessageDialog(null, MessageFormat.format(
										Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE,
										Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE,
										JOptionPane.INFORMATION_MESSAGE);
							}

							else
								JOptionPane.showMessageDialog(null, MessageFormat.format(
										Constants.FAILED_RULE_UPDATE_MESSAGE,
										Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE,
										JOptionPane.ERROR_MESSAGE);
						}

						else
							JOptionPane.showMessageDialog(null, MessageFormat.format(
									Constants.FAILED_TO_UPDATE_PROJECT_ARTIFACTS,
									Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE,
									JOptionPane.ERROR_MESSAGE);

						// Runs after every outcome, including a failed check. The main window
						// selections are cleared and the dialog is closed, so the user reopens it
						// to try again.
						setApplicationWindowValue();

						proArtifactDialog.dispose();
						ApplicationWindow.getBtnUpdate().setActionCommand(Constants.EMPTY);
					}

				}
			});

			// Delete Button
			ApplicationWindow.getBtnDelete().setToolTipText(Constants.BUTTON_DELETE);
			ApplicationWindow.getBtnDelete().setBounds(427, 344, 102, 23);
			ApplicationWindow.getBtnDelete().setFont(new Font("Segoe UI Symbol", Font.BOLD, 11));
			contentPanel.add(ApplicationWindow.getBtnDelete());
			ApplicationWindow.getBtnDelete().setActionCommand(Constants.BUTTON_DELETE);

			ApplicationWindow.getBtnDelete().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					if (ApplicationWindow.getBtnDelete().getActionCommand().equals(
							Constants.BUTTON_DELETE)) {

						// Delete records from selected formats and project artifacts tables
						deleteSelectedFormatsRecords(
								ApplicationWindow.getTextProjectName().getText(), connection);
						// The formats are deleted before the project row.
						// deleteSelectedFormatsRecords does not commit, while
						// deleteProjArtTableRecords commits after its own call on the same
						// connection. On a connection without auto-commit that one commit covers
						// both deletes.
						deleteProjArtTableRecords(ApplicationWindow.getTextProjectName().getText(),
								connection);

						// The message is shown whatever happened, because both delete helpers
						// catch and log their own errors.
						JOptionPane.showMessageDialog(null, MessageFormat.format(
								Constants.DELETE_PROJECT_ARTIFACTS_DATA,
								Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE,
								JOptionPane.INFORMATION_MESSAGE);

						// Clear the text fields of ApplicationWindow
						setApplicationWindowValue();

						// Dispose Project Artifacts Dialog
						proArtifactDialog.dispose();

						ApplicationWindow.getBtnDelete().setActionCommand(Constants.EMPTY);
					}
				}
			});

			// Progress Bar Message
			progressBarMessage = new JLabel(Constants.EMPTY);
			progressBarMessage.setHorizontalAlignment(SwingConstants.CENTER);
			progressBarMessage.setBounds(0, 383, 714, 14);
			progressBarMessage.setText("");
			// The label and the progress bar share the bottom strip at y 383 and both start
			// hidden. The label is reachable through getProgressBarMessage and the bar through
			// ApplicationWindow, so other code can show them.
			progressBarMessage.setVisible(false);
			progressBarMessage.setFont(new Font("Segoe UI", Font.ITALIC, 13));
			progressBarMessage.setForeground(new Color(128, 0, 0));
			contentPanel.add(progressBarMessage);

			ApplicationWindow.getProjArtifactProgressBar().setStringPainted(false);
			ApplicationWindow.getProjArtifactProgressBar().setForeground(new Color(0, 0, 102));
			ApplicationWindow.getProjArtifactProgressBar().setBounds(0, 383, 714, 18);
			ApplicationWindow.getProjArtifactProgressBar().setVisible(false);
			// Indeterminate mode animates without a known total.
			ApplicationWindow.getProjArtifactProgressBar().setIndeterminate(true);
			contentPanel.add(ApplicationWindow.getProjArtifactProgressBar());

			// Project Artifacts App Background image label
			JLabel lblProjectArtifacts = new JLabel();
			lblProjectArtifacts.setIcon(new ImageIcon(ApplicationWindow.class
					.getResource(Constants.RESOURCE_IMG_PATH
							+ Constants.PROJECT_ARTIFACT_BACKGROUND_IMG)));
			lblProjectArtifacts.setBounds(0, 0, 720, 417);
			// The image label is added last. Swing paints earlier children on top, so the
			// background lies behind every control added before it.
			contentPanel.add(lblProjectArtifacts);

			// setVisible to true
			proArtifactDialog.setVisible(true);
		}

		catch (Exception e) {
			// A failure here is only logged. Depending on where it happened, the dialog may be
			// partly built or never shown.
			log.error("Method name: createProjectArtifactsDialog " + e.getMessage(), e);
		} finally {
			langNameSet = null;
		}
	}

	/**
	 * Populate format combo.
	 *
	 * @param model
	 *            the model
	 * @param connection
	 *            the connection
	 */
	private void populateFormatCombo(final ListModel<String> model, Connection connection) {

		Map<String, ArrayList<String>> supportFormatMap = null;

		try {

			// The empty map is replaced at once by the result of populateSupportFormatValue.
			// supportFormatList is the field that isValidText later passes to DBCreator as the
			// available formats of the chosen language.
			supportFormatMap = new HashMap<String, ArrayList<String>>();
			supportFormatList = new ArrayList<String>();

			supportFormatMap = populateSupportFormatValue(model, connection);

			((DefaultListModel<String>) model).removeAllElements();
			// populateSupportFormatValue appended the formats of every language to the model. The
			// model is cleared just before this line, and only the selected language's formats are
			// then added back.
			list.setEnabled(true);

			// Example: with rows (L1, F1), (L1, F2) and (L2, F3) and L1 selected,
			// supportFormatList becomes [F1, F2], and the list shows those two in query order.
			supportFormatList = supportFormatMap
					.get(ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString());

			for (int index = 0; index < supportFormatList.size(); index++) {
				((DefaultListModel<String>) model).add(index, supportFormatList.get(index));
				list.setModel(model);
			}

		} catch (Exception e) {
			log.error("Method name: populateFormatCombo " + e.getMessage(), e);
		} finally {

			supportFormatMap = null;
		}

	}

	/**
	 * Populate project language.
	 *
	 * @param connection
	 *            the connection
	 * @return the set
	 */
	private Set<String> populateProjectLanguage(Connection connection) {

		Set<String> langSet = null;
		String mySqlDatabaseName = null;

		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;

		try {

			log.info("Method name: populateProjectLanguage : Entry in ProjectArtifacts");

			langSet = new HashSet<String>();

			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");

			// SELECT_PROJECT_LANGUAGE is the same procedure that populateSupportFormatValue reads
			// for its SUPPORTED_FORMATS column, so one language can appear on several rows.
			// Collecting into a HashSet keeps each name once.
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_PROJECT_LANGUAGE, Constants.ZERO);

			String language = null;

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					language = rsActiveList.getString("LANGUAGE");
					langSet.add(language);
				}
			}

		} catch (Exception e) {
			log.error("Method name: populateProjectLanguage " + e.getMessage(), e);
		} finally {

			mySqlDatabaseName = null;
			activeListObj = null;

			// Only the result set is handed to cleanup. The connection belongs to the caller and
			// is used again by later calls.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
		// An empty set is returned when the query fails early or yields no rows. A failure part
		// way returns the languages read so far.
		return langSet;
	}

	/**
	 * Populate support format value.
	 *
	 * @param model
	 *            the model
	 * @param connection
	 *            the connection
	 * @return the map
	 */
	private Map<String, ArrayList<String>> populateSupportFormatValue(final ListModel<String> model,
			Connection connection) {

		Map<String, ArrayList<String>> formatMap = null;
		ArrayList<String> formatList = null;
		String mySqlDatabaseName = null;

		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;

		try {

			log.info("Method name: populateSupportFormatValue : Entry in ProjectArtifacts");

			formatList = new ArrayList<String>();
			formatMap = new HashMap<String, ArrayList<String>>();

			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");

			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_PROJECT_LANGUAGE, Constants.ZERO);

			String language = null, supportedFormats = null;

			if (activeListObj != null) {

				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {

					language = rsActiveList.getString("LANGUAGE");
					supportedFormats = rsActiveList.getString("SUPPORTED_FORMATS");

					// Formats are grouped by language in row order. A language already in the map
					// has its list extended in place, and a new language gets a one-element list.
					// Rows (L1, F1), (L2, F3), (L1, F2) give {L1: [F1, F2], L2: [F3]}. Every
					// format of every language is also appended to the shared model, which
					// populateFormatCombo clears right after this returns.
					formatList = formatMap.get(language);

					((DefaultListModel<String>) model).addElement(supportedFormats);

					if (formatList != null) {
						formatList.add(supportedFormats);
						formatMap.put(language, formatList);
					}

					else {
						formatList = new ArrayList<String>();
						formatList.add(supportedFormats);
						formatMap.put(language, formatList);
					}
				}
			}
		} catch (Exception e) {
			log.error("Method name: populateSupportFormatValue " + e.getMessage(), e);
		} finally {

			formatList = null;
			mySqlDatabaseName = null;
			activeListObj = null;

			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}

		// A failure part way returns the groups built so far. A failure before the first row
		// returns an empty map.
		return formatMap;

	}

	/**
	 * Adds the project artifacts.
	 *
	 * @param connection
	 *            the connection
	 */
	private void addProjectArtifacts(Connection connection) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> returnResult = null;
		String mySqlDatabaseName = null;

		try {
			// Set Value to input parameter for executing queries
			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			parameterList = new ArrayList<Object>();
			runStoredProcedure = new ApplicationDBUtility();

			// The five values must follow INSERT_PROJECT_ARTIFACTS's parameter order: name, source
			// path, regenerated path, prefix, then the selected language object.
			parameterList.add(ApplicationWindow.getTextProjectName().getText());
			parameterList.add(ApplicationWindow.getTextProjectPath().getText());
			parameterList.add(ApplicationWindow.getTextRegenPath().getText());
			parameterList.add(ApplicationWindow.getTextProjectPrefix().getText());
			parameterList.add(ApplicationWindow.getSelectLanguageCombo().getSelectedItem());

			// Save all details to project Artifacts table
			returnResult = runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.INSERT_PROJECT_ARTIFACTS, parameterList, connection);

			// Check the result , If result not null then value added to table
			// successfully
			if (returnResult != null)
				returnVal = Constants.SUCCESS;

			else
				returnVal = Constants.FAILED;

		} catch (Exception e) {
			// On an exception the connection is rolled back and returnVal keeps its earlier value,
			// which is EMPTY on a new dialog. isValidText then treats the outcome like any other
			// non-success and shows the duplicate-name message.
			try {
				connection.rollback();
				log.error("Method name: addProjectArtifacts " + e.getMessage(), e);
			} catch (SQLException e1) {
				log.error("Method name: addProjectArtifacts " + e1.getMessage(), e1);
			}
		} finally {
			returnResult = null;
			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;
		}
	}

	/**
	 * Checks if is valid text.
	 *
	 * @param connection
	 *            the connection
	 */
	private void isValidText(Connection connection) {

		// Save only when all fields are filled, formats are selected and the
		// prefix is valid
		if (!ApplicationWindow.getTextProjectName().getText().equals(Constants.EMPTY)
				&& !ApplicationWindow.getTextProjectPath().getText().equals(Constants.EMPTY)
				&& !ApplicationWindow.getTextRegenPath().getText().equals(Constants.EMPTY)
				&& !ApplicationWindow.getTextProjectPrefix().getText().equals(Constants.EMPTY)
				&& !(ApplicationWindow.getSelectLanguageCombo().getSelectedItem() == null || ApplicationWindow.getSelectLanguageCombo().getSelectedItem().equals(
						Constants.EMPTY))
				&& !(list.getSelectedValuesList() == null || list.getSelectedValuesList().isEmpty())

				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)

				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX)
				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX
								+ Constants.SPECIAL_CHAR_ALL_REGX)

				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.UNDERSCORE + Constants.LIKE_REGX + Constants.UNDERSCORE)
				&& !ApplicationWindow.getTextProjectPrefix().getText().matches(
						Constants.LIKE_REGX + Constants.UNDERSCORE + Constants.LIKE_REGX)

		) {
			// Change Mouse Cursor Icon
			proArtifactDialog.setCursor(ApplicationWindow.getWaitCursor());

			// Reaching this branch means none of the six prefix patterns matched. These patterns
			// are built from LIKE_REGX, SPECIAL_CHAR_ALL_REGX and UNDERSCORE, and String.matches
			// tests the whole prefix, not a substring. The dialog is disabled with a wait cursor
			// so that no further input arrives while the insert runs.
			proArtifactDialog.setEnabled(false);

			// Save Details to Project Artifacts table
			addProjectArtifacts(connection);

			// If Insert result Successful then call Data base creator for
			// creating data base
			if (returnVal.equals(Constants.SUCCESS)
					&& !returnVal.equals(Constants.EMPTY)) {

				// DBCreator receives the user's chosen formats in supportedFormat, set by the list
				// listener, and the chosen language's full format list in supportFormatList, set
				// by populateFormatCombo, together with the same connection. It is launched with
				// start().
				DBCreator createDb = new DBCreator(supportedFormat, supportFormatList, connection);
				createDb.start();
			}

			else {
				JOptionPane.showMessageDialog(
						null,
						MessageFormat.format(Constants.DUPLICATE_PROJECT_NAME,
								Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE,
						JOptionPane.ERROR_MESSAGE);
				// Every result other than SUCCESS is reported as a duplicate project name, and the
				// dialog closes.
				proArtifactDialog.dispose();
			}
		}
		// if there is any blank or invalid value then display warning message
		else {
			JOptionPane.showMessageDialog(null, MessageFormat.format(
					Constants.BLANK_VALUE_SAVE_WARNING, Constants.BUTTON_PROJECT_ARTIFACTS),
					Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
			// Any blank field, empty format selection or rejected prefix ends here. The dialog
			// closes, so the user must reopen it to try again.
			proArtifactDialog.dispose();
		}
	}

	/**
	 * Gets the project artifacts table value for update query.
	 *
	 * @param connection
	 *            the connection
	 */
	private void getProjectArtifactsTableValue(Connection connection) {

		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		String mySqlDatabaseName = null;
		ResultSetObject rsActiveListObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rsActiveList = null;

		try {

			// Set Value to input parameter for executing queries
			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();

			// The project is identified by the main window's source-project combo; a null
			// selection throws, and the catch logs it. The ReturnResultSet object goes in as the
			// second parameter and is closed in the finally block.
			parameterList.add(ApplicationWindow.getComboSrcProject().getSelectedItem().toString());
			parameterList.add(returnResultSet);

			// Execute select queries for getting details of project
			// Artifacts table
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.SELECT_ALL_PROJECT_DETAILS, parameterList, connection);

			rsActiveList = rsActiveListObj.getResultSet();

			// Result set iterator for setting values to project artifacts
			// table fields
			while (rsActiveList != null && rsActiveList.next()) {

				ApplicationWindow.getTextProjectName().setText(
						rsActiveList.getString("PROJECT_NAME"));
				ApplicationWindow.getTextProjectPath().setText(
						rsActiveList.getString("PROJECT_PATH"));
				ApplicationWindow.getTextRegenPath().setText(
						rsActiveList.getString("REGENERATED_PATH"));
				ApplicationWindow.getTextProjectPrefix().setText(
						rsActiveList.getString("PROJECT_PREFIX"));
				// projectLang drives the language preselection in createProjectArtifactsDialog and
				// the database lookup in getSupportedFormatsValue, so this method must run before
				// both.
				projectLang = rsActiveList.getString("LANGUAGE");

			}

		} catch (Exception e) {
			log.error("Method name: getProjectArtifactsTableValue " + e.getMessage(), e);
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;

			if (returnResultSet != null) {
				try {
					// Both the ReturnResultSet and the result set are released here, even when the
					// query failed.
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getProjectArtifactsTableValue " + e.getMessage(), e);
				}
				returnResultSet = null;
			}

			rsActiveListObj = null;

			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}

	}

	/**
	 * Sets the project artifacts table value.
	 */
	private void setProjectArtifactsTableValue() {

		try {

			ApplicationWindow.getTextProjectName().setText(Constants.EMPTY);
			ApplicationWindow.getTextProjectPath().setText(Constants.EMPTY);
			ApplicationWindow.getTextRegenPath().setText(Constants.EMPTY);
			ApplicationWindow.getTextProjectPrefix().setText(Constants.EMPTY);
			// JComboBox ignores setSelectedItem for a value that is not in a non-editable combo's
			// items. The dialog rebuilds the combo afterwards in any case, with the blank entry at
			// index 0.
			ApplicationWindow.getSelectLanguageCombo().setSelectedItem(Constants.EMPTY);
			ApplicationWindow.getTextSingleLineComment().setText(Constants.EMPTY);
			ApplicationWindow.getTextMultiLineComment().setText(Constants.EMPTY);
			ApplicationWindow.getTextDocumentedComment().setText(Constants.EMPTY);

		} catch (Exception e) {
			log.error("Method name: setProjectArtifactsTableValue " + e.getMessage(), e);
		}

	}

	/**
	 * Sets the application window value.
	 */
	private void setApplicationWindowValue() {

		try {

			// Set All values in Application Window to empty
			ApplicationWindow.getComboSrcProject().setSelectedItem(Constants.EMPTY);
			// The main window's source-project selection and its language and path fields are
			// blanked, so they do not show a project that was just updated or deleted.
			ApplicationWindow.getTextProjectLanguage().setText(Constants.EMPTY);
			ApplicationWindow.getTextBrowse().setText(Constants.EMPTY);
			ApplicationWindow.getTextRegeneratedSourceBrowse().setText(Constants.EMPTY);

		} catch (Exception e) {
			log.error("Method name: setApplicationWindowValue " + e.getMessage(), e);
		}

	}

	/**
	 * Update project artifacts table.
	 *
	 * @param projName
	 *            the proj name
	 * @param connection
	 *            the connection
	 * @return true if the update ran, false if it failed and was rolled back
	 */
	private boolean updateProjectArtifactsTable(String projName, Connection connection) {

		String updatedRegeneratedPath = null;
		String updatedProjectPath = null;
		String updatedLanguageName = null;
		String mySqlDatabaseName = null;

		try {

			log.info("Method name: updateProjectArtifactsTable : Entry in ProjectArtifacts");

			// Set mySql data base name and Updated value to local variables
			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");

			updatedProjectPath = ApplicationWindow.getTextProjectPath().getText();

			updatedRegeneratedPath = ApplicationWindow.getTextRegenPath().getText();

			// A null selection throws here and goes down the rollback path, which returns false.
			updatedLanguageName = ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString();

			// This method issues no commit. When the connection is not in auto-commit mode, the
			// commit in updateSelectedFormatsTable, which the Update handler calls next, also
			// covers this change.
			updateProjectArtifactsData(projName, updatedProjectPath, updatedRegeneratedPath,
					updatedLanguageName, mySqlDatabaseName, connection);
			// True is reached only when updateProjectArtifactsData returned without throwing,
			// which requires a non-empty result from the procedure.
			return true;

		} catch (Exception e) {
			try {
				log.error("Method name: updateProjectArtifactsTable " + e.getMessage(), e);
				// The rollback discards the uncommitted update. The false result makes the Update
				// handler skip the formats update and show the failure message instead.
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: updateProjectArtifactsTable " + e1.getMessage(), e1);
			}
			return false;
		} finally {

			mySqlDatabaseName = null;
			updatedProjectPath = null;
			updatedRegeneratedPath = null;
			updatedLanguageName = null;

		}

	}

	/**
	 * Update project artifacts data.
	 *
	 * @param projName
	 *            the proj name
	 * @param updatedProjectPath
	 *            the updated project path
	 * @param updatedRegeneratedPath
	 *            the updated regenerated path
	 * @param updatedLanguageName
	 *            the updated language name
	 * @param mySqlDatabaseName
	 *            the my sql database name
	 * @param connection
	 *            the connection
	 */
	private void updateProjectArtifactsData(String projName, String updatedProjectPath,
			String updatedRegeneratedPath, String updatedLanguageName, String mySqlDatabaseName,
			Connection connection) throws SQLException {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		try {

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			// Set Value to input parameter for executing queries
			parameterList.add(projName);
			// Parameter order for UPDATE_PROJECT_ARTIFACTS_TABLE: project name, source path,
			// regenerated path, language.
			parameterList.add(updatedProjectPath);
			parameterList.add(updatedRegeneratedPath);
			parameterList.add(updatedLanguageName);

			// Update value in Project Artifacts table for update
			// query
			// A failed call gives no parameter values back
			ArrayList<Object> returnResult = runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.UPDATE_PROJECT_ARTIFACTS_TABLE, parameterList, connection);
			// A null or empty list from executeSprocInOutParams counts as a failed call. It
			// becomes an SQLException carrying the procedure constant, so the caller rolls back.
			if (returnResult == null || returnResult.isEmpty())
				throw new SQLException(DBConstants.UPDATE_PROJECT_ARTIFACTS_TABLE);

		} catch (Exception e) {
			// Procedure failures are logged here and thrown to the caller's rollback.
			log.error("Method name: updateProjectArtifactsData " + e.getMessage(), e);
			// Java's precise rethrow lets this catch of Exception rethrow while the method
			// declares only SQLException. This works because the try body throws no other checked
			// exception.
			throw e;
		} finally {

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;
		}

	}

	/**
	 * Delete records from proj art table.
	 *
	 * @param projectName
	 *            the project name
	 * @param connection
	 *            the connection
	 */
	private void deleteProjArtTableRecords(String projectName, Connection connection) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		String mySqlDatabaseName = null;

		try {

			log.info("Method name: deleteProjArtTableRecords : Entry in ProjectArtifacts");

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");

			parameterList.add(projectName);

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.DELETE_RECORDS_FROM_PROJECT_ARTIFACTS, parameterList, connection);

			// The commit applies to the connection's whole open transaction, including the formats
			// delete that the Delete handler issued just before on the same connection.
			connection.commit();

		} catch (Exception e) {
			try {
				log.error("Method name: deleteProjArtTableRecords " + e.getMessage(), e);

				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: deleteProjArtTableRecords " + e1.getMessage(), e1);
			}
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;

		}
	}

	/**
	 * Gets the language supported comment line.
	 *
	 * @param connection
	 *            the connection
	 */
	private void getLanguageSupportedCommentLine(Connection connection) {

		ApplicationDBUtility runStoredProcedure = null;
		Map<String, String> commentMap = null;
		ArrayList<Object> parameterList = null;
		String mySqlDatabaseName = null;
		ResultSetObject rsActiveListObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rsActiveList = null;

		try {

			commentMap = new HashMap<String, String>();

			// Set Value to input parameter for executing queries
			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();

			// The selected language is the only lookup key. A null selection throws and is logged,
			// and the comment fields keep their previous text.
			parameterList.add(ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString());
			parameterList.add(returnResultSet);

			// Execute select queries for getting the supported comment lines
			// of the selected language
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.SELECT_SUPPORTED_COMMENT_LINES, parameterList, connection);

			rsActiveList = rsActiveListObj.getResultSet();

			// Map each comment description to its comment line
			while (rsActiveList != null && rsActiveList.next()) {

				String comment = rsActiveList.getString("SUPPORTED_COMMENT_LINE");
				String commentType = rsActiveList.getString("SUPPORTED_COMMENT_DESCRIPTION");

				// Each row is keyed by its description, so a later row with the same description
				// replaces the earlier comment line.
				commentMap.put(commentType, comment);
			}

			// The lookup keys are fixed literals that must match the stored descriptions exactly,
			// and a missing key shows NO_COMMENTED_LINE. If only a "Single Line Comment" row comes
			// back, that field gets its line and the other two show NO_COMMENTED_LINE.
			if (rsActiveList != null) {
				ApplicationWindow.getTextSingleLineComment().setText(
						commentMap.get("Single Line Comment") != null ? commentMap
								.get("Single Line Comment") : Constants.NO_COMMENTED_LINE);
				ApplicationWindow.getTextMultiLineComment().setText(
						commentMap.get("Multi Line Comment") != null ? commentMap
								.get("Multi Line Comment") : Constants.NO_COMMENTED_LINE);
				ApplicationWindow.getTextDocumentedComment().setText(
						commentMap.get("Documented Line Comment") != null ? commentMap
								.get("Documented Line Comment") : Constants.NO_COMMENTED_LINE);
			}

		} catch (Exception e) {
			log.error("Method name: getLanguageSupportedCommentLine " + e.getMessage(), e);
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;

			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getLanguageSupportedCommentLine " + e.getMessage(), e);
				}
				returnResultSet = null;
			}

			rsActiveListObj = null;

			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}

	}

	/**
	 * Save formats.
	 *
	 * @param orgFormats
	 *            the org formats
	 * @param formats
	 *            the formats
	 * @param connection
	 *            the connection
	 */
	public static void saveFormats(List<String> orgFormats, List<String> formats,
			Connection connection) {

		String mySqlDatabaseName = null;
		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		try {

			// Resolve the project database name
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(
														ApplicationWindow.getTextProjectName().getText(), 
														ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString(),
														Constants.APP_DATABASE_NAME,
														ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			
			// The project database name is resolved from the project name and the selected
			// language through getProjectArtifactsValue, using APP_DATABASE_NAME and the master
			// database property.
			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			// One insert runs for each entry in orgFormats, flagged Y when formats contains it and
			// N otherwise. With orgFormats [F1, F2, F3] and formats [F2] the calls send (name, F1,
			// N), (name, F2, Y), (name, F3, N).
			for (String format : orgFormats) {
				parameterList.add(ApplicationWindow.getTextProjectName().getText());
				parameterList.add(format);

				if (formats.contains(format)) {
					parameterList.add(Constants.Y);
				} else {
					parameterList.add(Constants.N);
				}

				runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
						DBConstants.INSERT_TO_SELECTED_FORMATS, parameterList, connection);

				// Clearing the list keeps each call at exactly three parameters. Without it the
				// list would grow by three with every format.
				parameterList.clear();
			}

			// A single commit follows all inserts. If any call fails, the rollback discards the
			// rows inserted so far in the open transaction, provided the connection is not in
			// auto-commit mode.
			connection.commit();
		} catch (Exception e) {
			try {
				connection.rollback();
				log.error("Method name: saveFormats " + e.getMessage(), e);
			} catch (SQLException e1) {
				log.error("Method name: saveFormats " + e1.getMessage(), e1);
			}
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;
		}
	}

	/**
	 * Gets the supported formats value.
	 *
	 * @param connection
	 *            the connection
	 */
	private void getSupportedFormatsValue(Connection connection) {

		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		String mySqlDatabaseName = null;
		ResultSetObject rsActiveListObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rsActiveList = null;

		try {

			// Create the supported formats list
			declareList();

			// declareList has just created the list on the shared model, so
			// createProjectArtifactsDialog later finds it non-null and keeps it. formatsSelection
			// collects the USED_FLAG values in row order.
			List<String> formatsSelection = new ArrayList<String>();
			
			// Resolve the project database name
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(
										ApplicationWindow.getComboSrcProject().getSelectedItem().toString(), 
										projectLang,
										Constants.APP_DATABASE_NAME,
										ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			
			// The database name lookup above uses projectLang, so getProjectArtifactsTableValue
			// must already have run.
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();

			parameterList.add(ApplicationWindow.getComboSrcProject().getSelectedItem().toString());
			parameterList.add(returnResultSet);

			// Execute select queries for getting the selected formats of the
			// project
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.SELECT_SELECTED_FORMATS, parameterList, connection);

			rsActiveList = rsActiveListObj.getResultSet();

			// Fill the formats list and remember each format's used flag
			while (rsActiveList != null && rsActiveList.next()) {

				((DefaultListModel<String>) model).addElement(rsActiveList
						.getString("SELECTED_FORMATS"));
				
				// Model items and flags are appended together, so flag i describes model item i.
				formatsSelection.add(rsActiveList.getString("USED_FLAG"));
			}

			list.setModel(model);

			String[] usedFlag = formatsSelection.toArray(new String[formatsSelection.size()]);
			int[] selectedFormats = new int[usedFlag.length];

			// Each Y flag keeps its own index and each N flag becomes -1. For example, flags [Y,
			// N, Y] give [0, -1, 2].
			for(int index = 0; index < usedFlag.length; index++) {
				if(usedFlag[index].equals(Constants.Y)) {
					selectedFormats[index] = index;
				}
				else if(usedFlag[index].equals(Constants.N)) {
					selectedFormats[index] = -1;
				}
			}

			// JList passes the -1 entries to DefaultListSelectionModel, which ignores them, so
			// with the example above items 0 and 2 are selected. The selection listener is not
			// attached yet, so supportedFormat is not updated by this call.
			list.setSelectedIndices(selectedFormats);

		} catch (Exception e) {
			log.error("Method name: getSupportedFormatsValue " + e.getMessage(), e);
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;

			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getSupportedFormatsValue " + e.getMessage(), e);
				}
				returnResultSet = null;
			}

			rsActiveListObj = null;

			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}

	/**
	 * Declare list.
	 */
	private void declareList() {
		// Each call creates a new JList bound to the shared model, with the same bounds, selection
		// mode, colours and font that createProjectArtifactsDialog uses.
		list = new JList<>();
		list.setBounds(178, 77, 295, 55);
		list.setVisibleRowCount(3);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setForeground(new Color(0, 0, 128));
		list.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
		list.setModel(model);
		list.setVisible(true);
	}

	/**
	 * Update selected formats table.
	 *
	 * @param projName
	 *            the proj name
	 * @param connection
	 *            the connection
	 */
	private void updateSelectedFormatsTable(String projName, Connection connection) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;
		String mySqlDatabaseName = null;

		try {

			log.info("Method name: updateSelectedFormatsTable : Entry in ProjectArtifacts");

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			// Resolve the project database name
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(
														projName, 
														ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString(),
														Constants.APP_DATABASE_NAME,
														ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// Set Value to input parameter for executing queries
			list.getModel();
			// The selection is read straight from the list, because selections restored while
			// loading never passed through the listener that sets supportedFormat.
			supportedFormat = list.getSelectedValuesList();

			// The first call sends two empty strings and 1, before any format. Each selected
			// format then follows with the project name and 2. With an empty selection only the
			// first call runs.
			parameterList.add(Constants.EMPTY);
			parameterList.add(Constants.EMPTY);
			parameterList.add(1);

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.UPDATE_SELECTED_FORMATS, parameterList, connection);

			parameterList.clear();

			for (String format : supportedFormat) {
				parameterList.add(projName);
				parameterList.add(format);
				parameterList.add(2);

				runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
						DBConstants.UPDATE_SELECTED_FORMATS, parameterList, connection);

				parameterList.clear();
			}

			// One commit follows all calls. On a connection without auto-commit it also covers the
			// project update that the Update handler made just before. Any failure rolls
			// everything back.
			connection.commit();

		} catch (Exception e) {
			try {
				log.error("Method name: updateSelectedFormatsTable " + e.getMessage(), e);

				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: updateSelectedFormatsTable " + e1.getMessage(), e1);
			}
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;
		}
	}

	/**
	 * Delete selected formats records.
	 *
	 * @param projName
	 *            the proj name
	 * @param connection
	 *            the connection
	 */
	private void deleteSelectedFormatsRecords(String projName, Connection connection) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		String mySqlDatabaseName = null;

		try {

			log.info("Method name: deleteSelectedFormatsRecords : Entry in ProjectArtifacts");

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			// Resolve the project database name
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(
														projName, 
														ApplicationWindow.getSelectLanguageCombo().getSelectedItem().toString(),
														Constants.APP_DATABASE_NAME,
														ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// The database name depends on the combo's current language. No commit is issued here;
			// the Delete handler calls deleteProjArtTableRecords next, and that method commits the
			// same connection.
			parameterList.add(projName);

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.DELETE_SELECTED_FORMATS, parameterList, connection);

		} catch (Exception e) {
			try {
				log.error("Method name: deleteSelectedFormatsRecords " + e.getMessage(), e);

				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: deleteSelectedFormatsRecords " + e1.getMessage(), e1);
			}
		} finally {

			mySqlDatabaseName = null;

			if (parameterList != null)
				parameterList = null;

			if (runStoredProcedure != null)
				runStoredProcedure = null;

		}
	}
	
	/**
	 * Gets the pro artifact dialog.
	 *
	 * @return the proArtifactDialog
	 */
	public static JDialog getProArtifactDialog() {
		// proArtifactDialog is static, and each dialog build replaces it, so this getter returns
		// the most recently built dialog.
		return proArtifactDialog;
	}
	
	/**
	 * Sets the pro artifact dialog.
	 *
	 * @param proArtifactDialog the proArtifactDialog to set
	 */
	public static void setProArtifactDialog(JDialog proArtifactDialog) {
		// Replaces the shared reference that the Update and Delete handlers dispose.
		ProjectArtifacts.proArtifactDialog = proArtifactDialog;
	}

	/**
	 * Gets the progress bar message.
	 *
	 * @return the progressBarMessage
	 */
	public static JLabel getProgressBarMessage() {
		// progressBarMessage is static and is replaced each time a dialog is built, so this
		// returns the label of the latest dialog.
		return progressBarMessage;
	}

	/**
	 * Sets the progress bar message.
	 *
	 * @param progressBarMessage the progressBarMessage to set
	 */
	public static void setProgressBarMessage(JLabel progressBarMessage) {
		// Replaces the shared label reference; the dialog being shown keeps the label it was built
		// with.
		ProjectArtifacts.progressBarMessage = progressBarMessage;
	}
	
}
