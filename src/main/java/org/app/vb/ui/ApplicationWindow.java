/*
 * Builds and runs the tool's desktop window. It is a fixed-layout Swing frame with a header strip
 * above a left-tabbed pane that holds a parser page and a report page. The constructor opens one
 * database connection with auto-commit off and creates the shared widgets, then initialize lays
 * out the frame, calling createParserPage and then createReportPage. Choosing a project in the
 * project combo loads its language and paths through a stored procedure into read-only fields,
 * fills the VBP combo from the regenerated folder and switches which buttons are enabled. The
 * parser and report buttons read those fields and pass them to the parser, regeneration, rule and
 * report classes. Most widgets are static fields with static accessors, so they can be reached
 * through the class without an instance.
 */
package org.app.vb.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.db.ReturnResultSet;
import org.app.vb.parser.BusinessLogicParser;
import org.app.vb.parser.ClassParser;
import org.app.vb.parser.MethodParser;
import org.app.vb.parser.RegenerateSource;
import org.app.vb.parser.SourceParser;
import org.app.vb.parser.VariableParser;
import org.app.vb.report.BusinessLogicReport;
import org.app.vb.report.DeadCodeReport;
import org.app.vb.report.DuplicateCodeReport;
import org.app.vb.report.ManualRuleViolateReport;
import org.app.vb.report.MethodReferenceReport;
import org.app.vb.report.RuleViolateReport;
import org.app.vb.report.VariableReferenceReport;
import org.app.vb.report.VolumeEstimationReport;
import org.app.vb.rules.RuleValidation;
import org.app.vb.utility.ApplicationUtility;

/**
 * 
 * VB Application Window Class
 * 
 *
 */
public class ApplicationWindow extends JFrame{

	/**
	 * This is the UI class of VB-Tool. 
	 * It will generate the application UI with GUI elements
	 * This class contain the generation of all report and parsing feature for project
	 **/

	/* *********************************************************
	 * 
	 *  					FIELDS DECLARATION
	 * 
	 * *********************************************************/

	private static final long serialVersionUID = 1L;
	/**
	 * Log entries from this class are filed under the ApplicationUtility category, not under
	 * ApplicationWindow, so filter on that name when reading the logs.
	 */
	private static final Logger log = Logger
			.getLogger(ApplicationUtility.class);
	/**
	 * The frame that is shown is this separate JFrame, not the ApplicationWindow instance, even
	 * though the class extends JFrame; main makes it visible through getApplicationFrame.
	 */
	private static JFrame applicationFrame;
	private JPanel rootPanel;
	private JTabbedPane tabbedPane;
	private JPanel parserPanel;
	private JPanel reportPanel;
	/**
	 * Holds the project's source path, loaded from the PROJECT_PATH column when a project is
	 * chosen. It is the first argument passed to every parser and to RegenerateSource.
	 */
	private static JTextField textBrowse;
	/**
	 * Holds the regenerated-source path from the REGENERATED_PATH column; populateVbpCombo also
	 * reads it to list the VBP files.
	 */
	private static JTextField textRegeneratedSourceBrowse;
	/**
	 * The label and bar below are created hidden on the parser page. In this class they are only
	 * initialised; their static getters expose them to other code.
	 */
	private static JLabel progressBarMessage;
	private static JProgressBar progressBar;
	/**
	 * Starts empty and changes only through setParserInputType. The parse handlers compare it
	 * case-insensitively with the file and folder selection constants, so an empty value matches
	 * neither.
	 */
	private String parserInputType;
	/**
	 * A value of 0 means no report is chosen, and CreateReport then shows a warning. The report
	 * radio buttons store one of the REPORT_TYPE constants here.
	 */
	private int reportType;
	/**
	 * Read and written only through its getter and setter in this class.
	 */
	private File lastPath;
	/**
	 * Index 0 always holds the blank entry, and stored project names follow at indexes 1 to n. A
	 * null or blank selection is treated as "no project".
	 */
	private static JComboBox<Object> comboSrcProject;
	/**
	 * Filled by populateVbpCombo with a blank entry followed by the VBP names. The parse buttons
	 * use it only as a gate; its value is not passed to any parser.
	 */
	private static JComboBox<Object> comboSelectVbp;
	/**
	 * One connection per window, with auto-commit off. It is shared by the project queries and
	 * ProjectArtifacts, and handed to cleanup when the window closes.
	 */
	private Connection connection;
	/**
	 * Both cursors are built once in the constructor and exposed only through static getters.
	 */
	private static Cursor waitCursor;
	private static Cursor defaultCursor;
	/**
	 * Created in the constructor so the project-combo listener can toggle them. This class places
	 * none of these three buttons on its own panels.
	 */
	private static JButton btnAdd;
	private static JButton btnUpdate;
	private static JButton btnDelete;
	/**
	 * Created in createParserPage. It is enabled only while a real project is selected in the
	 * project combo.
	 */
	private static JButton btnRuleConstraint;
	/**
	 * These fields, like the two combos below, are created in the constructor but laid out on none
	 * of this class's panels; they are shared through static accessors.
	 */
	private static JTextField textProjectName;
	private static JTextField textProjectPath;
	private static JTextField textRegenPath;
	private static JTextField textProjectPrefix;
	private static JTextField textSingleLineComment;
	private static JTextField textMultiLineComment;
	private static JTextField textDocumentedComment;
	/**
	 * Created empty in the constructor; this class never fills or displays these two combos.
	 */
	private static JComboBox<Object> selectLanguageCombo;
	private static JComboBox<Object> supportFormatCombo;
	/**
	 * Shows the LANGUAGE column of the selected project. It is passed as the last argument to the
	 * parsers, rule checks and reports.
	 */
	private static JTextField textProjectLanguage;
	/**
	 * Filled by getProjectDetailsValue. projectPath and projRegenPath are null when the last
	 * lookup returned no row.
	 */
	private String projectLang = Constants.EMPTY;
	private String projectPath;
	private String projRegenPath;
	/**
	 * Created with a 0 to 100 range in the constructor; this class only exposes it through its
	 * accessors.
	 */
	private static JProgressBar projArtifactProgressBar;

	/* *********************************************************
	 *   
	 *   			MAIN METHOD TO LAUNCH APPLICATION
	 * 
	 * *********************************************************/
	
	public static void main(String[] args) {
		// Posts the whole start-up to the event dispatch thread, so every Swing component is
		// created and shown on that thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// The look and feel is set before any widget exists, so every component picks
					// up the platform style.
					UIManager
							.setLookAndFeel(UIManager
									.getSystemLookAndFeelClassName());
					// The instance is not kept; its constructor stores the frame in the static
					// field read on the next line.
					new ApplicationWindow();
					// If the constructor logged an error before initialize assigned the frame,
					// this call finds null and throws. The catch below logs it, and no window
					// appears.
					ApplicationWindow.getApplicationFrame().setVisible(true);
				} catch (Exception e) {
					log.error("Method name: run "+ e.getMessage(), e);
				}
			}
		});
	}
	

	/**
	 * 
	 * Create new Instance of ApplicationWindow
	 * 
	 */
	public ApplicationWindow() {
		// Every step is inside one try, so a failure such as a refused connection stops
		// construction part-way, is logged, and is not rethrown to main.
		try{
		this.parserInputType = Constants.EMPTY;
		this.reportType = 0;
		// The connection is opened first. If it fails, none of the widgets below are created and
		// initialize does not run.
		connection = ApplicationDBSettings.getConnection();
		// With auto-commit off, changes sent through this connection take effect only where other
		// code commits them explicitly.
		connection.setAutoCommit(false);				
		// These static widgets must exist before initialize runs, because the project-combo
		// listener built there calls their getters directly.
		btnAdd = new JButton(Constants.BUTTON_ADD);
		btnUpdate = new JButton(Constants.BUTTON_UPDATE);
		btnDelete = new JButton(Constants.BUTTON_DELETE);
		textProjectName = new JTextField();
		textProjectPath = new JTextField();
		textRegenPath = new JTextField();
		textProjectPrefix = new JTextField();
		textSingleLineComment = new JTextField();
		textMultiLineComment = new JTextField();
		textDocumentedComment = new JTextField();
		selectLanguageCombo = new JComboBox<Object>();
		supportFormatCombo = new JComboBox<Object>();
		// Shared wait and default cursors, built once for the whole window.
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		projArtifactProgressBar = new JProgressBar(0,100);		
		// Runs last, once every static widget it refers to has been created.
		initialize();
		}catch(SQLException e){
			log.error("Method name: ApplicationWindow "+ e.getMessage(), e);			
		}catch(Exception e){
			log.error("Method name: ApplicationWindow "+ e.getMessage(), e);			
		}
	}

	/**
	 * 
	 * Method to initialize the contents of the frame.
	 * Alignment of tabs and all it's components
	 * 
	 */
	private void initialize() {

		// The frame is created here rather than through the superclass, and it is stored
		// statically for main and the other accessors.
		applicationFrame = new JFrame();
		// A 747 by 403 outer frame leaves room for the 741 by 372 root panel plus window borders;
		// every inner position is in pixels.
		applicationFrame.setBounds(100, 100, 747, 403);
		applicationFrame
				.setIconImage(Toolkit.getDefaultToolkit().getImage(
						ApplicationWindow.class
								.getResource(Constants.RESOURCE_IMG_PATH
										+ Constants.WINDOW_ICON)));

		applicationFrame.setTitle(Constants.WINDOW_TITLE + Constants.BLANK_SPACE
				+ Constants.OPEN_FIRST_BRACE + Constants.VERSION_LABEL
				+ Constants.VERSION_NO + Constants.CLOSE_FIRST_BRACE);
		applicationFrame.setBackground(SystemColor.inactiveCaption);
		// JFrame notifies its window listeners before it carries out the close operation, so the
		// cleanup below runs before the application exits.
		applicationFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager, every child must be placed with setBounds or it stays invisible
		// at size zero.
		applicationFrame.getContentPane().setLayout(null);
		// Resizing is blocked because all positions are absolute and would not follow a new frame
		// size.
		applicationFrame.setResizable(false);
		// Passing null centres the frame on screen, which overrides the 100,100 position given by
		// setBounds above.
		applicationFrame.setLocationRelativeTo(null);
		applicationFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Hands only the connection to cleanup; there is no statement or result set to
				// release at this point.
				ApplicationDBSettings.cleanup(connection, null, null);
			}

		});

		rootPanel = new JPanel();
		rootPanel.setBounds(0, 0, 741, 372);
		rootPanel.setLayout(null);
		getApplicationFrame().getContentPane().add(getRootPanel());

		// Both pages are built before the tabbed pane, because addTab below needs the finished
		// panels.
		createParserPage();
		createReportPage();


		// The pane fills the area under the 76-pixel header, with its tabs on the left.
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(null);
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);
		// Starts at y 76, directly under the header, so the two areas do not overlap.
		tabbedPane.setBounds(0, 76, 741, 300);
		tabbedPane.setBackground(new Color(253, 245, 230));

		// Tab index 0 is the parser page and tab index 1 the report page; the calls below refer to
		// these indexes.
		tabbedPane.addTab(Constants.TAB_NAME_PARSER, parserPanel); // first tab
		tabbedPane.addTab(Constants.TAB_NAME_REPORT, reportPanel); // second tab

		tabbedPane.setEnabledAt(1, true);

		// Only the report tab gets this gray background; the parser tab keeps the pane's colour.
		tabbedPane.setBackgroundAt(1,Color.LIGHT_GRAY);

		tabbedPane.setFont(new Font("Arial Narrow", Font.BOLD | Font.ITALIC, 23));
		tabbedPane.setForeground(new Color(51, 51, 153));
		getRootPanel().add(getTabbedPane());



		// The header occupies the top 76 pixels, with the icon in the first 80 pixels and the
		// banner image after it.
		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(null);
		headerPanel.setBackground(SystemColor.inactiveCaption);
		headerPanel.setBounds(0, 0, 741, 76);
		headerPanel.setLayout(null);

		JLabel lblHeaderPanel = new JLabel(Constants.EMPTY);
		lblHeaderPanel.setIcon(new ImageIcon(ApplicationWindow.class
				.getResource(Constants.RESOURCE_IMG_PATH
						+ Constants.HEADER_IMAGE)));
		// Starts at x 80 so that it sits to the right of the 80-pixel header icon.
		lblHeaderPanel.setBounds(80, 0, 659, 76);
		lblHeaderPanel.setForeground(new Color(0, 0, 139));
		lblHeaderPanel.setFont(new Font("Segoe UI", Font.BOLD, 28));
		lblHeaderPanel.setHorizontalAlignment(SwingConstants.CENTER);
		headerPanel.add(lblHeaderPanel);

		// Header Icon
		JLabel headerIconLabel = new JLabel(Constants.EMPTY);
		headerIconLabel.setIcon(new ImageIcon(ApplicationWindow.class
				.getResource(Constants.RESOURCE_IMG_PATH
						+ Constants.HEADER_ICON)));
		headerIconLabel.setBounds(0, 0, 80, 76);
		headerPanel.add(headerIconLabel);
		// header
		getRootPanel().add(headerPanel);
	}

	
	/**
	 * Re-populate the project combo with the stored project names
	 */

	private void rePopulateValues() {
		// Rebuilds the project combo in the same way as the initial fill in createParserPage.
		// Failures are logged and leave the combo as far as it got.
		try{
		List<String> projectName = populateProjectName();
		// Clearing the model drops the current selection, so the project-combo listener runs with
		// no selection and resets the dependent fields and buttons. The inserts below do not
		// select anything.
		comboSrcProject.removeAllItems();
		comboSrcProject.insertItemAt(Constants.EMPTY, Constants.ZERO);
		// Names go after the blank entry; for projects A and B the combo becomes blank, A, B at
		// indexes 0, 1, 2.
		for(int index=0; index< projectName.size();index ++){
			comboSrcProject.insertItemAt(projectName.get(index), index+1);
		}
		}catch(Exception e){
			log.error("Method name: rePopulateValues "+e.getMessage(),e);
		}
	}
	
	
	/**
	 * 
	 * Parser tab creation
	 * 
	 */
	private void createParserPage() {

		// The whole page is built inside one try. An exception stops the build, leaves the
		// remaining components off the panel, and is only logged.
		try{
			parserPanel = new JPanel();
			parserPanel.setBorder(null);
			parserPanel.setBackground(new Color(230, 230, 250));
			parserPanel.setBounds(100, 100, 700, 400);
			parserPanel.setLayout(null);

			//Source Language label Creation
			JLabel lblSrcLanguage = new JLabel(Constants.SOURCE_LANGUAGE_LABEL
					+ Constants.COLON);
			lblSrcLanguage.setBounds(37, 69, 118, 18);
			lblSrcLanguage.setToolTipText(Constants.SOURCE_LANGUAGE_LABEL);
			lblSrcLanguage.setForeground(new Color(0, 0, 0));
			lblSrcLanguage.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblSrcLanguage.setHorizontalAlignment(SwingConstants.RIGHT);
			getParserPanel().add(lblSrcLanguage);

			// Starts editable; any change of project selection makes it read-only through the
			// listener below.
			textProjectLanguage = new JTextField();
			textProjectLanguage
					.setFont(new Font("Segoe UI Symbol", Font.BOLD, 11));
			textProjectLanguage.setBounds(165, 69, 221, 20);
			getParserPanel().add(textProjectLanguage);
			textProjectLanguage.setColumns(10);

			//Source Project name
			JLabel lblSrcProject = new JLabel(Constants.SELECT_SOURCE_PROJECT
					+ Constants.COLON);
			lblSrcProject.setBounds(37, 40, 118, 18);
			lblSrcProject.setToolTipText(Constants.SELECT_SOURCE_PROJECT);
			lblSrcProject.setHorizontalAlignment(SwingConstants.RIGHT);
			lblSrcProject.setForeground(Color.BLACK);
			lblSrcProject.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			getParserPanel().add(lblSrcProject);

			// Names are fetched before the combo is built. A failed query yields an empty list,
			// leaving only the blank entry.
			List<String> projectName = populateProjectName();
			comboSrcProject = new JComboBox<Object>();
			comboSrcProject.setBounds(165, 37, 221, 20);
			comboSrcProject.setToolTipText(Constants.SELECT_SOURCE_PROJECT);
			comboSrcProject.setForeground(new Color(0, 0, 128));
			comboSrcProject.setFont(new Font("Segoe UI", Font.BOLD, 12));
			comboSrcProject.setBackground(new Color(238, 232, 170));
			// This single-blank model is replaced at once by the removeAllItems and inserts
			// further down.
			comboSrcProject.setModel(new DefaultComboBoxModel<Object>(
					new String[] { Constants.EMPTY}));
			getParserPanel().add(comboSrcProject);


			// Filled before the item listener is attached, so this initial fill triggers no
			// lookups. The combo is left with nothing selected.
			comboSrcProject.removeAllItems();
			comboSrcProject.insertItemAt(Constants.EMPTY, Constants.ZERO);
			for(int index=0; index< projectName.size();index ++){
				comboSrcProject.insertItemAt(projectName.get(index), index+1);
			}

			//Item listener on comboSrcProject
			comboSrcProject.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A real project is selected: its details are loaded, editing is locked, Add
					// is disabled, and Update, Delete, rule constraints and the VBP combo are
					// enabled.
					if(comboSrcProject.getSelectedItem()!=null && !comboSrcProject.
							getSelectedItem().equals(Constants.EMPTY) ){
					// Must run before the setText calls, which copy the three fields this call
					// fills.
					getProjectDetailsValue();
					getTextProjectLanguage().setText(projectLang);
					getTextBrowse().setText(projectPath);
					getTextRegeneratedSourceBrowse().setText(projRegenPath);
					getTextProjectLanguage().setEditable(false);
					getTextBrowse().setEditable(false);
					getTextRegeneratedSourceBrowse().setEditable(false);
					getBtnAdd().setEnabled(false);
					getBtnUpdate().setEnabled(true);
					getBtnDelete().setEnabled(true);
					getTextProjectPrefix().setEditable(false);
					getTextProjectName().setEditable(false);
					btnRuleConstraint.setEnabled(true);
					// Runs after the regenerated path has been put into its text field, because
					// populateVbpCombo reads the folder from that field.
					populateVbpCombo();
					getComboSelectVbp().setEnabled(true);
					}
					else if(comboSrcProject.getSelectedItem() ==null || 
							comboSrcProject.getSelectedItem().equals(Constants.EMPTY) ){
						getTextProjectLanguage().setText(Constants.EMPTY);
						getTextProjectLanguage().setEditable(false);
						getTextBrowse().setText(Constants.EMPTY);
						getTextRegeneratedSourceBrowse().setText(Constants.EMPTY);
						getTextBrowse().setEditable(false);
						getTextRegeneratedSourceBrowse().setEditable(false);
						getBtnAdd().setEnabled(true);
						getBtnUpdate().setEnabled(false);
						getBtnDelete().setEnabled(false);
						getTextProjectPrefix().setEditable(true);
						getTextProjectName().setEditable(true);
						btnRuleConstraint.setEnabled(false);
						// The VBP selection is cleared before the combo is disabled, so the parse
						// buttons see a blank VBP and show their warning.
						getComboSelectVbp().setSelectedItem(Constants.EMPTY);
						getComboSelectVbp().setEnabled(false);
					}
				}
			});
			
			//action listener on Project artifacts button
			JButton btnProArtifacts = new JButton(
					Constants.BUTTON_PROJECT_ARTIFACTS);
			btnProArtifacts.setBounds(485, 34, 164, 23);
			btnProArtifacts
					.setToolTipText(Constants.BUTTON_PROJECT_ARTIFACTS);
			btnProArtifacts.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnProArtifacts.setFocusable(false);
			getParserPanel().add(btnProArtifacts);
			btnProArtifacts.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// With no selection at all, Add is enabled and ProjectArtifacts is opened with
					// an empty project name.
					if (comboSrcProject.getSelectedItem()==null) {
						getBtnAdd().setEnabled(true);
						getBtnUpdate().setEnabled(false);
						getBtnDelete().setEnabled(false);
						@SuppressWarnings("unused")
						ProjectArtifacts objSrcProjectArtifacts = new ProjectArtifacts(
								Constants.EMPTY, connection);
					} else if (comboSrcProject.getSelectedItem()!=null || 
							!comboSrcProject.getSelectedItem().equals(Constants.EMPTY)){
						@SuppressWarnings("unused")
						ProjectArtifacts objSrcProjectArtifacts = new ProjectArtifacts(
								getComboSrcProject().getSelectedItem()
										.toString(), connection);
					}
					// The project list is rebuilt as soon as the ProjectArtifacts constructor
					// returns, which also clears the current selection (see rePopulateValues).
					rePopulateValues();														
				}
			});

			//action listener on Rule Constraint button
			btnRuleConstraint = new JButton(Constants.BUTTON_RULE_CONSTRAINT);
			btnRuleConstraint.setBounds(485, 68, 164, 23);
			btnRuleConstraint.setToolTipText(Constants.BUTTON_RULE_CONSTRAINT);
			btnRuleConstraint.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnRuleConstraint.setEnabled(false);
			btnRuleConstraint.setFocusable(false);
			getParserPanel().add(btnRuleConstraint);
			// Passes the selected project name and the language text; the button is only enabled
			// while a real project is selected.
			btnRuleConstraint.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// First parameter is project name  and second one is language
					@SuppressWarnings("unused")
					RuleConstraint objRuleConstraint = new RuleConstraint(getComboSrcProject().
							getSelectedItem().toString(), getTextProjectLanguage().getText());			
				}
			});

			//***********		BROWSE File FOLDER		********************
			JLabel lblFileFolder = new JLabel(Constants.BROWSE_FILE_FOLDER_LABEL
					+ Constants.COLON);
			lblFileFolder.setBounds(10, 101, 145, 14);
			lblFileFolder.setHorizontalAlignment(SwingConstants.RIGHT);
			lblFileFolder.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			getParserPanel().add(lblFileFolder);

			// Read-only from the start; it is filled only from the stored project details, not by
			// typing.
			textBrowse = new JTextField();
			textBrowse.setBounds(165, 99, 310, 20);
			textBrowse.setEditable(false);
			textBrowse.setColumns(10);
			getParserPanel().add(textBrowse);

			//***********		Browse Regenerated File Folder		*******************
			JLabel lblRegeneratedFileFolder = new JLabel(
					Constants.BROWSE_REGENERATED_FILE_FOLDER_LABEL
							+ Constants.COLON);
			lblRegeneratedFileFolder.setBounds(8, 130, 147, 18);
			lblRegeneratedFileFolder.setHorizontalAlignment(SwingConstants.RIGHT);
			lblRegeneratedFileFolder.setFont(new Font("Segoe UI Symbol",
					Font.BOLD, 12));
			getParserPanel().add(lblRegeneratedFileFolder);

			// Like the source path field, this one is read-only and filled only from the project
			// details.
			textRegeneratedSourceBrowse = new JTextField();
			textRegeneratedSourceBrowse.setBounds(165, 130, 310, 20);
			textRegeneratedSourceBrowse.setEditable(false);
			textRegeneratedSourceBrowse.setColumns(10);
			textRegeneratedSourceBrowse.setEditable(false);
			getParserPanel().add(textRegeneratedSourceBrowse);

			//VBP label
			JLabel lblSelectVbp = new JLabel(Constants.VBP_LABEL+Constants.COLON);
			lblSelectVbp.setBounds(10, 159, 145, 18);
			lblSelectVbp.setToolTipText(Constants.VBP_LABEL);
			lblSelectVbp.setForeground(new Color(0, 0, 0));
			lblSelectVbp.setFont(new Font("Segoe UI Symbol", Font.BOLD, 12));
			lblSelectVbp.setHorizontalAlignment(SwingConstants.RIGHT);
			getParserPanel().add(lblSelectVbp);

			// Holds the VBP names found under the regenerated folder, with a blank entry at index
			// 0.
			comboSelectVbp = new JComboBox<Object>();
			comboSelectVbp.setBounds(165, 161, 310, 20);
			comboSelectVbp.setToolTipText(Constants.VBP_LABEL);
			comboSelectVbp.setBackground(new Color(238, 232, 170));
			comboSelectVbp.setForeground(new Color(0, 0, 128));
			comboSelectVbp.setFont(new Font("Segoe UI", Font.BOLD, 12));
			comboSelectVbp.setModel(new DefaultComboBoxModel<Object>(new String[] {Constants.EMPTY}));
			// Starts disabled; the project-combo listener enables it once a real project is
			// chosen.
			comboSelectVbp.disable();
			getParserPanel().add(comboSelectVbp);

			//Regenerate source btn
			JButton btnRegenerateSource = new JButton(
					Constants.BUTTON_REGENERATE_SOURCE);
			btnRegenerateSource.setBounds(485, 130, 164, 23);
			btnRegenerateSource
					.setToolTipText(Constants.BUTTON_REGENERATE_SOURCE);
			btnRegenerateSource.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnRegenerateSource.setFocusable(false);
			getParserPanel().add(btnRegenerateSource);
			// Needs only a real project selection. The source path, regenerated path, project name
			// and language text are passed to RegenerateSource.
			btnRegenerateSource.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (comboSrcProject.getSelectedItem()!=null && !comboSrcProject.
							getSelectedItem().equals(Constants.EMPTY)) {
						@SuppressWarnings("unused")
						RegenerateSource objRegenerateSource = new RegenerateSource(
								getTextBrowse().getText(),
								getTextRegeneratedSourceBrowse().getText(),
								getComboSrcProject().getSelectedItem()
										.toString(),getTextProjectLanguage().getText());
					} else {
						JOptionPane.showMessageDialog(null,
								Constants.NO_PROJECT_SELECT_MSG,
								Constants.WINDOW_TITLE,
								JOptionPane.WARNING_MESSAGE);
					}

				}
			});

			//Parse Source btn
			JButton btnParseSource = new JButton(Constants.BUTTON_PARSE_SOURCE);
			btnParseSource.setBounds(20, 203, 130, 23);
			btnParseSource.setBorder(null);
			btnParseSource.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnParseSource.setFocusable(false);
			btnParseSource.setToolTipText(Constants.BUTTON_PARSE_SOURCE);
			getParserPanel().add(btnParseSource);
			// The VBP combo acts as the gate. With a VBP chosen and a non-empty source path,
			// SourceParser receives the two paths, the project name and the language.
			btnParseSource.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// A null or blank VBP selection goes straight to the warning at the bottom of
					// this handler.
					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						
						// With the default empty input type and an empty source path, none of the
						// warnings below matches and the click does nothing.
						if(getTextBrowse().getText().equals(Constants.EMPTY) || 
								(getTextBrowse().getText().isEmpty())){
							
							if(getParserInputType().equalsIgnoreCase(Constants.FILE_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FILE_SELECTED_MSG,
										Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
							return;
							}
							
							if(getParserInputType().equalsIgnoreCase(Constants.FOLDER_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,
										Constants.NO_FOLDER_SELECTED_MSG,Constants.WINDOW_TITLE,
										JOptionPane.WARNING_MESSAGE);
							return;
							}
							
							if( getComboSelectVbp().getSelectedItem()==null || 
									getComboSelectVbp().getSelectedItem().toString().equalsIgnoreCase(Constants.EMPTY)){
								JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,Constants.WINDOW_TITLE,
										JOptionPane.WARNING_MESSAGE);
							return;
							}
						}else {
							// The parser is run for its effect; the new object is not kept.
							@SuppressWarnings("unused")
							SourceParser objSourceParser = new SourceParser(
									getTextBrowse().getText(),
									getTextRegeneratedSourceBrowse().getText(),
									getComboSrcProject().getSelectedItem().toString(),
									getTextProjectLanguage().getText());	
						}
						
					}else{
						JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,Constants.WINDOW_TITLE,
								JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//Parse Class btn
			JButton btnParseClass = new JButton(Constants.BUTTON_PARSE_CLASS);
			btnParseClass.setBounds(187, 203, 130, 23);
			btnParseClass.setBorder(null);
			btnParseClass.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnParseClass.setFocusable(false);
			btnParseClass.setToolTipText(Constants.BUTTON_PARSE_CLASS);
			getParserPanel().add(btnParseClass);
			// Same VBP and source-path gate as Parse Source, but the four values go to
			// ClassParser.
			btnParseClass.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						if(getTextBrowse().getText().equals(Constants.EMPTY) || (getTextBrowse().getText().isEmpty())){
							if(getParserInputType().equalsIgnoreCase(Constants.FILE_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,	Constants.NO_FILE_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if(getParserInputType().equalsIgnoreCase(Constants.FOLDER_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,	Constants.NO_FOLDER_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if(getComboSelectVbp().getSelectedItem()==null || 
									getComboSelectVbp().getSelectedItem().toString().equalsIgnoreCase(Constants.EMPTY)){
								JOptionPane.showMessageDialog(null, Constants.SELECT_VBP_PROJECT, 
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
						}else {
						@SuppressWarnings("unused")
						ClassParser objClassParser = new ClassParser(
								getTextBrowse().getText(),
								getTextRegeneratedSourceBrowse().getText(),
								getComboSrcProject().getSelectedItem().toString(),
								getTextProjectLanguage().getText());	
						}
						
					}else{
						JOptionPane.showMessageDialog(null, Constants.SELECT_VBP_PROJECT, 
								Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//Parse Method btn
			JButton btnParseMethod = new JButton(Constants.BUTTON_PARSE_METHOD);
			btnParseMethod.setBounds(350, 203, 122, 23);
			btnParseMethod.setBorder(null);
			btnParseMethod.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnParseMethod.setFocusable(false);
			btnParseMethod.setToolTipText(Constants.BUTTON_PARSE_METHOD);
			getParserPanel().add(btnParseMethod);
			// Same VBP and source-path gate as Parse Source, but the four values go to
			// MethodParser.
			btnParseMethod.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						if(getTextBrowse().getText().equals(Constants.EMPTY) || (getTextBrowse().getText().isEmpty())){
							if(getParserInputType().equalsIgnoreCase(Constants.FILE_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FILE_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if(getParserInputType().equalsIgnoreCase(Constants.FOLDER_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FOLDER_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if( getComboSelectVbp().getSelectedItem()==null || 
									getComboSelectVbp().getSelectedItem().toString().equalsIgnoreCase(Constants.EMPTY)){
								JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,Constants.WINDOW_TITLE,
										JOptionPane.WARNING_MESSAGE);
							return;
							}
						}else {
						@SuppressWarnings("unused")
						MethodParser objMethodParser = new MethodParser(
								getTextBrowse().getText(),
								getTextRegeneratedSourceBrowse().getText(),
								getComboSrcProject().getSelectedItem().toString(),
								getTextProjectLanguage().getText());	
						}
						
					}else{
						JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,Constants.WINDOW_TITLE, 
								JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//Parse Variables btn
			JButton btnParseVariables = new JButton(
					Constants.BUTTON_PARSE_VARIABLES);
			btnParseVariables.setBounds(504, 203, 145, 23);
			btnParseVariables.setBorder(null);
			btnParseVariables.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnParseVariables.setFocusable(false);
			btnParseVariables.setToolTipText(Constants.BUTTON_PARSE_VARIABLES);
			getParserPanel().add(btnParseVariables);
			// Same VBP and source-path gate as Parse Source, but the four values go to
			// VariableParser.
			btnParseVariables.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						if(getTextBrowse().getText().equals(Constants.EMPTY) || 
								(getTextBrowse().getText().isEmpty())){
							if(getParserInputType().equalsIgnoreCase(Constants.FILE_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FILE_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if(getParserInputType().equalsIgnoreCase(Constants.FOLDER_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,	Constants.NO_FOLDER_SELECTED_MSG,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if( getComboSelectVbp().getSelectedItem()==null || 
									getComboSelectVbp().getSelectedItem().toString().equalsIgnoreCase(Constants.EMPTY)){
								JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
						}else {
						@SuppressWarnings("unused")
						VariableParser objVariableParser = new VariableParser(
								getTextBrowse().getText(),
								getTextRegeneratedSourceBrowse().getText(),
								getComboSrcProject().getSelectedItem().toString(),
								getTextProjectLanguage().getText());	
						}
						
					}else{
						JOptionPane.showMessageDialog(null, Constants.SELECT_VBP_PROJECT, 
								Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//============ Second Row of Buttons =============================
			//Parse Business Logic btn
			JButton btnParseBusinessLogic = new JButton(
					Constants.BUTTON_PARSE_BUSINESS_LOGIC);
			btnParseBusinessLogic.setBounds(20, 237, 130, 23);
			btnParseBusinessLogic.setBorder(null);
			btnParseBusinessLogic.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnParseBusinessLogic.setFocusable(false);
			btnParseBusinessLogic
					.setToolTipText(Constants.BUTTON_PARSE_BUSINESS_LOGIC);
			parserPanel.add(btnParseBusinessLogic);
			// Checks only the VBP selection, not the source path. BusinessLogicParser receives
			// just the project name and the language.
			btnParseBusinessLogic.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						@SuppressWarnings("unused")
						BusinessLogicParser objBusinessLogicParser = new BusinessLogicParser(
								getComboSrcProject().getSelectedItem().toString(),getTextProjectLanguage().getText());					
					}else{
						JOptionPane.showMessageDialog(null, Constants.SELECT_VBP_PROJECT, 
								Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//Check Rule Violation btn
			JButton btnRuleViolation = new JButton(
					Constants.BUTTON_RULE_VIOLATION);
			btnRuleViolation.setBounds(187, 237, 285, 23);
			btnRuleViolation.setBorder(null);
			btnRuleViolation.setFont(new Font("Tahoma", Font.BOLD, 11));
			btnRuleViolation.setFocusable(false);
			btnRuleViolation.setToolTipText(Constants.BUTTON_RULE_VIOLATION);
			getParserPanel().add(btnRuleViolation);
			// Same VBP and source-path gate as the parse buttons; RuleValidation receives both
			// paths, the project name and the language.
			btnRuleViolation.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					if( getComboSelectVbp().getSelectedItem() !=null && 
							!(getComboSelectVbp().getSelectedItem().toString().
							equalsIgnoreCase(Constants.EMPTY)) ){
						if(getTextBrowse().getText().equals(Constants.EMPTY) || 
								(getTextBrowse().getText().isEmpty())){
							if(getParserInputType().equalsIgnoreCase(Constants.FILE_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FILE_SELECTED_MSG,			        		    
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
							if(getParserInputType().equalsIgnoreCase(Constants.FOLDER_PARSE_SELECTION)){
								JOptionPane.showMessageDialog(null,Constants.NO_FOLDER_SELECTED_MSG,
										Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
							return;
							}
							if( getComboSelectVbp().getSelectedItem()==null || 
									getComboSelectVbp().getSelectedItem().toString().equalsIgnoreCase(Constants.EMPTY)){
								JOptionPane.showMessageDialog(null,Constants.SELECT_VBP_PROJECT,
										Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
							return;
							}
						}else {
						@SuppressWarnings("unused")
						RuleValidation objRuleValidation = new RuleValidation(
								getTextBrowse().getText(),
								getTextRegeneratedSourceBrowse()
										.getText(),
								getComboSrcProject().getSelectedItem()
										.toString(),
										getTextProjectLanguage().getText());	
						}
						
					}else{
						JOptionPane.showMessageDialog(null, Constants.SELECT_VBP_PROJECT, 
								Constants.WINDOW_TITLE,	JOptionPane.WARNING_MESSAGE);
					}
				}
			});

			//Progress bar label
			progressBarMessage = new JLabel(Constants.EMPTY);
			progressBarMessage.setHorizontalAlignment(SwingConstants.CENTER);
			progressBarMessage.setBounds(0, 261, 659, 14);
			progressBarMessage.setText(Constants.EMPTY);
			progressBarMessage.setVisible(false);
			progressBarMessage.setFont(new Font("Segoe UI", Font.ITALIC, 13));
			progressBarMessage.setForeground(new Color(128, 0, 0));
			getParserPanel().add(getProgressBarMessage());

			//Progress bar 
			progressBar = new JProgressBar(0, 100);
			progressBar.setStringPainted(true);
			progressBar.setForeground(new Color(0, 0, 102));
			progressBar.setValue(0);
			progressBar.setBounds(0, 275, 659, 18);
			progressBar.setVisible(false);
			getParserPanel().add(getProgressBar());

			// Added last on purpose: Swing paints later-added children underneath earlier ones, so
			// this image becomes the backdrop behind every control on the page.
			JLabel bgImagelabel = new JLabel(Constants.EMPTY);
			bgImagelabel.setBounds(0, 0, 659, 295);
			bgImagelabel.setHorizontalAlignment(SwingConstants.CENTER);
			bgImagelabel.setIcon(new ImageIcon(ApplicationWindow.class
					.getResource(Constants.RESOURCE_IMG_PATH
							+ Constants.PARSER_TAB_BACKGROUND_IMG))); // Image at 0,0
			getParserPanel().add(bgImagelabel);
		} catch (Exception e) {
			log.error("Method name: createParserPage "+e.getMessage(),e);
		}

	}

	/**
	 * 
	 * Report tab creation
	 * 
	 */
	private void createReportPage() {
		// Unlike the parser page, this builder has no try, so an exception here escapes to the
		// constructor's catch and the frame is left half built.
		reportPanel = new JPanel();
		reportPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 139)));
		reportPanel.setBackground(SystemColor.scrollbar);
		reportPanel.setBounds(100, 100, 700, 400);
		reportPanel.setLayout(null);

		//Method reference
		JRadioButton rdbtnMethodRef = new JRadioButton(
				Constants.REPORT_OPTION_METHOD_REF);
		rdbtnMethodRef.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnMethodRef.setContentAreaFilled(false);
		rdbtnMethodRef.setBounds(47, 28, 178, 23);
		getReportPanel().add(rdbtnMethodRef);
		// Each radio button only stores its REPORT_TYPE constant; nothing runs until View or
		// Export is pressed.
		rdbtnMethodRef.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_METHOD_REF);
			}
		});

		//Variable reference
		JRadioButton rdbtnVariableRef = new JRadioButton(
				Constants.REPORT_OPTION_VARIABLE_REF);
		rdbtnVariableRef.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnVariableRef.setContentAreaFilled(false);
		rdbtnVariableRef.setBounds(47, 54, 178, 23);
		getReportPanel().add(rdbtnVariableRef);
		rdbtnVariableRef.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_VARIABLE_REF);
			}
		});

		//Volume Estimation
		JRadioButton rdbtnVolumeEst = new JRadioButton(
				Constants.REPORT_OPTION_VOLUME_ESTIMATION);
		rdbtnVolumeEst.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnVolumeEst.setContentAreaFilled(false);
		rdbtnVolumeEst.setBounds(47, 80, 239, 23);
		getReportPanel().add(rdbtnVolumeEst);
		rdbtnVolumeEst.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_VOLUME_ESTIMATION);
			}
		});

		//Dead code
		JRadioButton rdbtnDeadCode = new JRadioButton(
				Constants.REPORT_OPTION_DEAD_CODE);
		rdbtnDeadCode.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnDeadCode.setContentAreaFilled(false);
		rdbtnDeadCode.setBounds(46, 106, 179, 23);
		getReportPanel().add(rdbtnDeadCode);
		rdbtnDeadCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_DEAD_CODE);
			}
		});

		//Rule violation
		JRadioButton rdbtnRuleViolate = new JRadioButton(
				Constants.REPORT_OPTION_RULE_VIOLATE);
		rdbtnRuleViolate.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnRuleViolate.setContentAreaFilled(false);
		rdbtnRuleViolate.setBounds(47, 132, 178, 23);
		getReportPanel().add(rdbtnRuleViolate);
		rdbtnRuleViolate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_RULE_VIOLATE);
			}
		});

		//Manual Rule violation
		JRadioButton rdbtnManualRuleViolate = new JRadioButton(
				Constants.REPORT_OPTION_MANUAL_RULE_VIOLATE);
		rdbtnManualRuleViolate.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdbtnManualRuleViolate.setContentAreaFilled(false);
		rdbtnManualRuleViolate.setBounds(47, 158, 253, 23);
		getReportPanel().add(rdbtnManualRuleViolate);
		rdbtnManualRuleViolate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE);
			}
		});

		//Duplicate Code report
		JRadioButton rdBtnDuplicateCode = new JRadioButton(
				Constants.REPORT_OPTION_DUPLICATE_CODE);
		rdBtnDuplicateCode.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdBtnDuplicateCode.setContentAreaFilled(false);
		rdBtnDuplicateCode.setBounds(47, 184, 253, 23);
		getReportPanel().add(rdBtnDuplicateCode);
		rdBtnDuplicateCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_DUPLICATE_CODE);
			}
		});

		//Business Logic report
		JRadioButton rdBtnBusinessLogic = new JRadioButton(
				Constants.REPORT_OPTION_BUSINESS_LOGIC);
		rdBtnBusinessLogic.setFont(new Font("Segoe UI", Font.BOLD, 12));
		rdBtnBusinessLogic.setContentAreaFilled(false);
		rdBtnBusinessLogic.setBounds(47, 210, 253, 23);
		getReportPanel().add(rdBtnBusinessLogic);
		rdBtnBusinessLogic.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReportType(Constants.REPORT_TYPE_BUSINESS_LOGIC);
			}
		});

		// The group lets only one report type be selected at a time. No button starts selected, so
		// reportType stays 0 until the user clicks one.
		ButtonGroup radioButtonGrpReport = new ButtonGroup();
		radioButtonGrpReport.add(rdbtnMethodRef);
		radioButtonGrpReport.add(rdbtnVariableRef);
		radioButtonGrpReport.add(rdbtnVolumeEst);
		radioButtonGrpReport.add(rdbtnDeadCode);
		radioButtonGrpReport.add(rdbtnRuleViolate);
		radioButtonGrpReport.add(rdbtnManualRuleViolate);
		radioButtonGrpReport.add(rdBtnDuplicateCode);
		radioButtonGrpReport.add(rdBtnBusinessLogic);

		//View report btn
		JButton btnView = new JButton(Constants.VIEW_REPORT);
		btnView.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnView.setToolTipText(Constants.VIEW_REPORT);
		btnView.setBounds(210, 246, 108, 23);
		getReportPanel().add(btnView);
		// Runs the chosen report in HTML mode; the Excel button below runs the same code path with
		// the Excel mode.
		btnView.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CreateReport(Constants.HTML_REPORT);
			}
		});
		
		//Export to excel button
		JButton btnExportToExcel = new JButton(Constants.EXPORT_TO_EXCEL);
		btnExportToExcel.setFont(new Font("Tahoma", Font.BOLD, 11));
		btnExportToExcel.setToolTipText(Constants.EXPORT_TO_EXCEL);
		btnExportToExcel.setBounds(339, 246, 119, 23);
		getReportPanel().add(btnExportToExcel);
		btnExportToExcel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CreateReport(Constants.EXCEL_REPORT);
			}
		});
				
		// Added after every control for the same reason as on the parser page: it is painted
		// underneath them as the backdrop.
		JLabel bgImageLabelReport = new JLabel(Constants.EMPTY);
		bgImageLabelReport.setHorizontalAlignment(SwingConstants.CENTER);
		bgImageLabelReport.setIcon(new ImageIcon(ApplicationWindow.class
				.getResource(Constants.RESOURCE_IMG_PATH
						+ Constants.PARSER_TAB_BACKGROUND_IMG))); 
		bgImageLabelReport.setBounds(0, 0, 659, 295);
		getReportPanel().add(bgImageLabelReport);
	}

	
	/**
	 * Create report to generate Excel or html format
	 * @param reportMode - Excel/html
	 */
	private void CreateReport(String reportMode) {

		// Null and the blank entry at index 0 both mean no project is selected.
		if (getComboSrcProject().getSelectedItem() != null
				&& !getComboSrcProject().getSelectedItem().equals(Constants.EMPTY)) {
			// Zero is the "nothing chosen" value set in the constructor and leads to the warning
			// below.
			if (getReportType() != 0) {
				// Each branch builds one report object from the mode, the selected project name
				// and the language text. A non-zero type that matches none of the constants falls
				// through with no report and no message.
				if (getReportType() == Constants.REPORT_TYPE_METHOD_REF) {
					@SuppressWarnings("unused")
					MethodReferenceReport objRef = new MethodReferenceReport(
							reportMode, 	getComboSrcProject().
							getSelectedItem().toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_VARIABLE_REF) {
					@SuppressWarnings("unused")
					VariableReferenceReport obj = new VariableReferenceReport(
							reportMode, getComboSrcProject().getSelectedItem().
							toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_DEAD_CODE) {

					@SuppressWarnings("unused")
					DeadCodeReport obj = new DeadCodeReport(reportMode, getComboSrcProject().
							getSelectedItem().toString(), getTextProjectLanguage().getText());

				} 
				else if (getReportType() == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
					@SuppressWarnings("unused")
					VolumeEstimationReport obj = new VolumeEstimationReport(
							reportMode, getComboSrcProject().getSelectedItem().
							toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_RULE_VIOLATE) {
					@SuppressWarnings("unused")
					RuleViolateReport obj = new RuleViolateReport(reportMode, getComboSrcProject().
							getSelectedItem().toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
					@SuppressWarnings("unused")
					ManualRuleViolateReport obj = new ManualRuleViolateReport(
							reportMode, getComboSrcProject().getSelectedItem().toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_DUPLICATE_CODE) {
					@SuppressWarnings("unused")
					DuplicateCodeReport obj = new DuplicateCodeReport(				
							reportMode, getComboSrcProject().getSelectedItem().toString(), getTextProjectLanguage().getText());
				} 
				else if (getReportType() == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
					@SuppressWarnings("unused")
					BusinessLogicReport obj = new BusinessLogicReport(
					reportMode, getComboSrcProject().getSelectedItem().toString(), getTextProjectLanguage().getText());
				}
			} 
			else {
				// A project is selected but no report type has been picked.
				JOptionPane.showMessageDialog(null, Constants.NO_REPORT_TYPE_SELECT_MSG, 
						Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
			}
		} else {
			// Reached for a null selection or the blank entry at index 0.
			JOptionPane.showMessageDialog(null, Constants.NO_PROJECT_SELECT_MSG, 
					Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Populate project name in project combo
	 * @return - project name list
	 */
	protected List<String> populateProjectName() {
		// Returns the project names read so far. If the query fails part-way, the failure is
		// logged and the caller gets a partial or empty list rather than an exception.
		List<String> projName = null;
		ResultSet rsActiveList = null;
		String mySqlDatabaseName = null;
		String projectName = null;
		ResultSetObject activeListObj = null;
		try {
			log.info("Method name: populateProjectName : Entry in ApplicationWindow.");
			
			projName =  new ArrayList<String>();
			// The database name comes from an application property; getProjectDetailsValue reads
			// the same key.
			mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			// Calls the list-all procedure on the shared connection with ZERO as its argument; a
			// null result object yields an empty list.
			activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection,
							DBConstants.SELECT_ALL_PROJECT_ARTIFACTS, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				// Rows are added in the order returned, and duplicate names are kept.
				while (rsActiveList != null && rsActiveList.next()){
					projectName = rsActiveList.getString("PROJECT_NAME");
					projName.add(projectName);
				}
			}

		} catch (Exception e) {
			log.error("Method name: populateProjectName "+e.getMessage(),e);
		} finally {
			projectName = null;
			mySqlDatabaseName = null;
			activeListObj =null;
			// Only the result set is passed to cleanup; the shared connection stays open for later
			// queries.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			
		}
		// With no rows, this is an empty list, so the combo ends up holding just the blank entry.
		return projName;
	}


	/**
	 * get project details 
	 */
	private void getProjectDetailsValue() {
		// Looks up the selected project's language, source path and regenerated path and stores
		// them in three fields for the combo listener to read.
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ResultSetObject rsActiveListObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rsActiveList =null;
		
		try {
			// Same database-name property as in populateProjectName.
			String mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();
			// The selected project name is the first procedure parameter and the ReturnResultSet
			// the second; a null selection throws here and is logged.
			parameterList.add(getComboSrcProject().getSelectedItem().toString());
			parameterList.add(returnResultSet);
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(
					mySqlDatabaseName, DBConstants.SELECT_ALL_PROJECT_DETAILS,
					parameterList, connection);
			
			// If the procedure call returns no ResultSetObject, this line throws before the reset
			// below, and the three fields keep the previous project's values.
			rsActiveList = rsActiveListObj.getResultSet();
			// If several rows come back, the last one wins. If none come back, the three fields
			// are left empty, not holding the previously selected project.
			projectLang = Constants.EMPTY;
			projectPath = null;
			projRegenPath = null;
			// With two rows, the second row's language and paths are the ones kept.
			while (rsActiveList != null && rsActiveList.next()) {
				projectLang = rsActiveList
						.getString("LANGUAGE");
				projectPath = rsActiveList
						.getString("PROJECT_PATH");
				projRegenPath = rsActiveList
						.getString("REGENERATED_PATH");
			}
		} catch (Exception e) {
			log.error("Method name: getProjectDetailsValue "+e.getMessage(),e);
		} finally {
			// Nulling these locals has no effect beyond this method; the explicit close calls
			// below are what release resources.
			if (parameterList != null) {
				parameterList = null;
			}
			if(runStoredProcedure != null){
				runStoredProcedure = null;
			}
			if(returnResultSet != null){
				try {
					// Closed separately from the result set; a failure here is logged and the rest
					// of the cleanup still runs.
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getProjectDetailsValue "+e.getMessage(),e);
				}
				returnResultSet = null;
			}
			rsActiveListObj = null;
			// Only the result set is passed to cleanup; the connection is left open for the next
			// lookup.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}
	
	
	/**
	 * Populate all VBP files in the combobox from the regenerated source folder
	 */
	private void populateVbpCombo(){
	 // Lists the VBP names under the regenerated folder into the VBP combo, with a blank first
	 // entry.
	 List<String> vbpNameList = null;
	 try{
		 log.info("Method name: populateVbpCombo : Entry in ApplicationWindow, populate .vbp files in combo");
	 // Reads the folder from the text field, so callers must set that field first.
	 vbpNameList = ApplicationUtility.getVbpList(getTextRegeneratedSourceBrowse().getText());
	 // Clearing and re-inserting leaves nothing selected, so the parse buttons warn until the user
	 // picks a VBP entry.
	 getComboSelectVbp().removeAllItems();
	 getComboSelectVbp().insertItemAt(Constants.EMPTY, Constants.ZERO);
	 // A null list leaves only the blank entry; otherwise names fill indexes 1 to n in list order.
	 if(vbpNameList !=null){
	 for(int index=0; index < vbpNameList.size() ; index ++){
		 getComboSelectVbp().insertItemAt(vbpNameList.get(index), index+1);
		}
	  }
	 
	 }catch(Exception e){
		 log.error("Method name: populateVbpCombo "+e.getMessage(), e);
	 } finally {
		
		 vbpNameList = null;
	 }
	}
	
	/*
     *
	 * ========================= ENCAPSULATION OF FIELDS ======================
	 * =========================================================================
	 */
	
	public static JTextField getTextBrowse() {
		// These static getters return whatever the most recent constructor or page build stored;
		// creating a second ApplicationWindow replaces them for every caller.
		return textBrowse;
	}

	/**
	 * The static setters only swap the stored reference. The widget already placed on the panel
	 * stays on screen, and the listeners here then read the new object.
	 */
	public static void setTextBrowse(JTextField textBrowse) {
		ApplicationWindow.textBrowse = textBrowse;
	}

	public static JTextField getTextRegeneratedSourceBrowse() {
		return textRegeneratedSourceBrowse;
	}

	public static void setRegeneratedSourceTextBrowse(
			JTextField textRegeneratedSourceBrowse) {
		ApplicationWindow.textRegeneratedSourceBrowse = textRegeneratedSourceBrowse;
	}

	public static JLabel getProgressBarMessage() {
		return progressBarMessage;
	}

	public static void setProgressBarMessage(JLabel progressBarMessage) {
		ApplicationWindow.progressBarMessage = progressBarMessage;
	}

	public static JProgressBar getProgressBar() {
		return progressBar;
	}

	public static void setProgressBar(JProgressBar progressBar) {
		ApplicationWindow.progressBar = progressBar;
	}

	public static JComboBox<Object> getComboSelectVbp() {
		return comboSelectVbp;
	}

	public static void setComboSelectVbp(JComboBox<Object> comboSelectVbp) {
		ApplicationWindow.comboSelectVbp = comboSelectVbp;
	}

	/**
	 * Returns null if construction failed before initialize ran.
	 */
	public static JFrame getApplicationFrame() {
		return applicationFrame;
	}

	public static void setApplicationFrame(JFrame applicationFrame) {
		ApplicationWindow.applicationFrame = applicationFrame;
	}

	public static JTextField getTextProjectLanguage() {
		return textProjectLanguage;
	}

	public static void setTextProjectLanguage(JTextField textProjectLanguage) {
		ApplicationWindow.textProjectLanguage = textProjectLanguage;
	}

	/**
	 * Unlike most state here, the input type belongs to the instance, not the class.
	 */
	public String getParserInputType() {
		return parserInputType;
	}

	public void setParserInputType(String parserInputType) {
		this.parserInputType = parserInputType;
	}

	public JPanel getRootPanel() {
		return rootPanel;
	}

	public void setRootPanel(JPanel rootPanel) {
		this.rootPanel = rootPanel;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public void setTabbedPane(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	public JPanel getParserPanel() {
		return parserPanel;
	}

	public void setParserPanel(JPanel parserPanel) {
		this.parserPanel = parserPanel;
	}

	public JPanel getReportPanel() {
		return reportPanel;
	}

	public void setReportPanel(JPanel reportPanel) {
		this.reportPanel = reportPanel;
	}

	public File getLastPath() {
		return lastPath;
	}

	public void setLastPath(File lastPath) {
		this.lastPath = lastPath;
	}

	/**
	 * Returns null until the constructor has run.
	 */
	public static Cursor getWaitCursor() {
		return waitCursor;
	}

	public static void setWaitCursor(Cursor waitCursor) {
		ApplicationWindow.waitCursor = waitCursor;
	}

	public static Cursor getDefaultCursor() {
		return defaultCursor;
	}

	public static void setDefaultCursor(Cursor defaultCursor) {
		ApplicationWindow.defaultCursor = defaultCursor;
	}

	/**
	 * Read by CreateReport; 0 means no report type is chosen.
	 */
	public int getReportType() {
		return reportType;
	}

	/**
	 * Stores any integer without checking it; values outside the REPORT_TYPE constants make
	 * CreateReport do nothing.
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public static JComboBox<Object> getComboSrcProject() {
		return comboSrcProject;
	}

	/**
	 * An instance method that writes the static field, so it changes the combo for every caller of
	 * the static getter.
	 */
	public void setComboSrcProject(JComboBox<Object> comboSrcProject) {
		ApplicationWindow.comboSrcProject = comboSrcProject;
	}

	public static JButton getBtnAdd() {
		return btnAdd;
	}

	public static void setBtnAdd(JButton btnAdd) {
		ApplicationWindow.btnAdd = btnAdd;
	}

	public static JButton getBtnUpdate() {
		return btnUpdate;
	}

	public static void setBtnUpdate(JButton btnUpdate) {
		ApplicationWindow.btnUpdate = btnUpdate;
	}

	public static JButton getBtnDelete() {
		return btnDelete;
	}

	public static void setBtnDelete(JButton btnDelete) {
		ApplicationWindow.btnDelete = btnDelete;
	}

	public static JTextField getTextProjectName() {
		return textProjectName;
	}

	public static void setTextProjectName(JTextField textProjectName) {
		ApplicationWindow.textProjectName = textProjectName;
	}

	/**
	 * This field and the regenerated-path field below are only created and exposed in this class;
	 * their text is never set or read here.
	 */
	public static JTextField getTextProjectPath() {
		return textProjectPath;
	}

	public static void setTextProjectPath(JTextField textProjectPath) {
		ApplicationWindow.textProjectPath = textProjectPath;
	}

	public static JTextField getTextRegenPath() {
		return textRegenPath;
	}

	public static void setTextRegenPath(JTextField textRegenPath) {
		ApplicationWindow.textRegenPath = textRegenPath;
	}

	public static JTextField getTextProjectPrefix() {
		return textProjectPrefix;
	}

	public static void setTextProjectPrefix(JTextField textProjectPrefix) {
		ApplicationWindow.textProjectPrefix = textProjectPrefix;
	}

	public static JComboBox<Object> getSelectLanguageCombo() {
		return selectLanguageCombo;
	}

	public static void setSelectLanguageCombo(
			JComboBox<Object> selectLanguageCombo) {
		ApplicationWindow.selectLanguageCombo = selectLanguageCombo;
	}

	public static JComboBox<Object> getSupportFormatCombo() {
		return supportFormatCombo;
	}

	public static void setSupportFormatCombo(JComboBox<Object> supportFormatCombo) {
		ApplicationWindow.supportFormatCombo = supportFormatCombo;
	}

	public static JTextField getTextSingleLineComment() {
		return textSingleLineComment;
	}

	public static void setTextSingleLineComment(
			JTextField textSingleLineComment) {
		ApplicationWindow.textSingleLineComment = textSingleLineComment;
	}

	public static JTextField getTextMultiLineComment() {
		return textMultiLineComment;
	}

	public static void setTextMultiLineComment(JTextField textMultiLineComment) {
		ApplicationWindow.textMultiLineComment = textMultiLineComment;
	}

	public static JTextField getTextDocumentedComment() {
		return textDocumentedComment;
	}

	public static void setTextDocumentedComment(
			JTextField textDocumentedComment) {
		ApplicationWindow.textDocumentedComment = textDocumentedComment;
	}

	/**
	 * Returns the 0 to 100 bar made in the constructor; this class does not change its value.
	 */
	public static JProgressBar getProjArtifactProgressBar() {
		return projArtifactProgressBar;
	}

	public static void setProjArtifactProgressBar(
			JProgressBar projArtifactProgressBar) {
		ApplicationWindow.projArtifactProgressBar = projArtifactProgressBar;
	}
}
