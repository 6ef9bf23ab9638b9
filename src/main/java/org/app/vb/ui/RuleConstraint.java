/*
 * Shows a modal Swing dialog listing rule constraints read by a stored procedure from the
 * project's database, and writes edited values back in one transaction. The constructor opens a
 * connection with auto-commit off, resolves the database name, then builds and shows the dialog;
 * because the dialog is modal, the constructor blocks until it closes and only then cleans up the
 * connection. The fetch step fills the table model and keySetMap, which maps each decoded
 * description to its key. The Update button reads the rows back, finds each key in that map, and
 * calls the update procedure once per row. It then commits or rolls back and disposes the dialog.
 */
package org.app.vb.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.utility.ApplicationUtility;

public class RuleConstraint extends JDialog {

  private static final long serialVersionUID = 1L;
  private static final Logger log = Logger.getLogger(RuleConstraint.class);
  private Connection connection;
  private JDialog dialog;
  private JTable table;
  /**
   * Filled only by fetchRuleConstraintValue; it stays null when no result object comes back, which
   * is harmless because the table then has no rows for the update loop to look up.
   */
  private Map<String, String> keySetMap = null;

  public RuleConstraint(String projName, String parseLanguage) {
    String mySqlDatabaseName = null;
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      connection = ApplicationDBSettings.getConnection();
      // Auto-commit is off so that every row written by updateRuleConstraintsTable joins one
      // transaction, which its commit or rollback then ends as a whole.
      connection.setAutoCommit(false);
      // The name is resolved once here and passed to both the fetch and each update call, so every
      // stored procedure runs against the same database.
      mySqlDatabaseName=ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
      createRuleConstraintDialog(mySqlDatabaseName);
    } 
    catch (SQLException e) {
      log.error("Method name: RuleConstraint "+e.getMessage(), e);
    } 
    catch (Exception e) {
      log.error("Method name: RuleConstraint "+e.getMessage(), e);
    }finally{
      mySqlDatabaseName = null;
      // The dialog has been closed by now, with or without Update; an uncommitted edit is
      // discarded when the connection is closed.
      ApplicationDBSettings.cleanup(connection, null, null);
    }
  }

  private void createRuleConstraintDialog(String mySqlDatabaseName) {
    try {
      // Modal and owned by the application frame, so setVisible(true) below does not return until
      // the dialog is disposed.
      dialog = new JDialog(ApplicationWindow.getApplicationFrame(), true);
      dialog.setSize(620, 510);
      dialog.setTitle(Constants.BUTTON_RULE_CONSTRAINT);
      dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ApplicationWindow.class.getResource(Constants.RESOURCE_IMG_PATH + Constants.WINDOW_ICON)));
      dialog.setLocationRelativeTo(null);   
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      
      JLabel bgDialogImglabel=new JLabel(Constants.EMPTY);
      bgDialogImglabel.setHorizontalAlignment(SwingConstants.CENTER);
      bgDialogImglabel.setBounds(100, 150,620, 40);
      dialog.add(bgDialogImglabel);   
      
      JPanel contentPanel = new JPanel();
      contentPanel.setBounds(0, 0, 620, 510);
      contentPanel.setBackground(new Color(240, 255, 255));
      getContentPane().setLayout(new BorderLayout());
      setLocationRelativeTo(null);
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      contentPanel.setLayout(null);
      dialog.setContentPane(contentPanel);
      dialog.setResizable(false);

      final String[] columnNames = {"<html><b><font size=\"3\">"+Constants.RULE_NAME+"</font></b></html>", "<html><b><font size=\"3\">"+Constants.VALUE+"</font></b></html>"};
      Object data[][] = {
        {Constants.EMPTY, Constants.EMPTY}
      };
      
      dialog.getContentPane().setLayout(null);
      final DefaultTableModel model = new DefaultTableModel();
      model.setColumnIdentifiers(columnNames);
      // The one-row placeholder array is replaced by the empty model on setModel, so that row
      // never shows; visible rows come only from fetchRuleConstraintValue.
      table = new JTable(data, columnNames);
      table.setFont(new Font("Tahoma", Font.BOLD, 11));

      table.setBackground(new Color(240, 248, 255));
      table.clearSelection();
      table.setModel(model);
      table.setDragEnabled(false);
      
      //sets the custom renderer for ruleName
      table.getColumnModel().getColumn(0).setCellRenderer(new CellRenderer(table));
           
      // Rows are added after the renderer is set; adding rows does not rebuild the columns, so the
      // column 0 renderer stays in place.
      fetchRuleConstraintValue(model, columnNames, mySqlDatabaseName);

      table.setAlignmentX(0.5F);
      table.setRowHeight(34);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      // Commits a cell edit still in progress when the table loses focus, for example when Update
      // is clicked, so the typed value is in the model before the update loop reads it.
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      
      table.getColumnModel().getColumn(0).setCellEditor(new CellEditor());
     
       //sets the background color of header 
      JTableHeader header = table.getTableHeader();
      header.setOpaque(false);
      header.setBackground(new Color(25, 25, 112));
      header.setForeground(Color.WHITE);      
      //sets the default custom renderer for table header
      header.setDefaultRenderer(new HeaderAlign(table));

      JButton btnUpdateValue = new JButton(Constants.BUTTON_UPDATE);
      btnUpdateValue.setToolTipText(Constants.BUTTON_UPDATE);
      btnUpdateValue.setFont(new Font("Tahoma", Font.BOLD, 11));
      btnUpdateValue.setBounds(250, 443, 119, 23);
      contentPanel.add(btnUpdateValue);
      btnUpdateValue.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Runs on the event thread while the modal dialog is open; the outcome message depends
          // only on whether the whole transaction was committed.
          if (updateRuleConstraintsTable(model, columnNames, mySqlDatabaseName))
            JOptionPane.showMessageDialog(null, MessageFormat.format(Constants.SUCCESSFUL_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT),Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
          else
            JOptionPane.showMessageDialog(null, MessageFormat.format(Constants.FAILED_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT),Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
          // Disposed after success and failure alike; the update has already passed the connection
          // to cleanup, so the dialog is not reused.
          dialog.dispose();
        }
      });

      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setBounds(0, 25, 620, 402);
      scrollPane.setBackground(new Color(25, 25, 112));
      contentPanel.add(scrollPane);

      dialog.setVisible(true);
    } 
    catch (Exception e) {
      log.error("Method name: createRuleConstraintDialog "+e.getMessage(), e);
      JOptionPane.showMessageDialog(null, MessageFormat.format(Constants.FAILED_RULE_UPDATE_MESSAGE, Constants.BUTTON_RULE_CONSTRAINT),Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
    }
  }

  private void fetchRuleConstraintValue(DefaultTableModel model, String[] columnNames, String mySqlDatabaseName) {    
    String ruleName = null;
    String value = null;
    String keyName = null;

    ResultSetObject activeListObj = null;
    ResultSet rsActiveList = null;
      
    try {
      log.info("Method name: fetchRuleConstraintValue : Entry in RuleConstraint, rule violation parsing started");
      // Any exception while reading stops the loop and is only logged, so rows added before it
      // stay in the table.
      activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ALL_RULE_CONSTRAINTS, Constants.ZERO);
      if (activeListObj != null) {
        rsActiveList = activeListObj.getResultSet();
        keySetMap = new HashMap<String, String>();
        while (rsActiveList != null && rsActiveList.next()) {
          ruleName = rsActiveList.getString("DESCRIPTION");
          // URLDecoder turns '+' into a space and %xx sequences into UTF-8 characters, so a stored
          // description of "Max+lines" is shown as "Max lines". A null DESCRIPTION throws here and
          // ends the fetch.
          ruleName=URLDecoder.decode(ruleName, "UTF-8");
          keyName = rsActiveList.getString("KEY");
          value = rsActiveList.getString("VALUE");
          // The value is shown with a leading blank; updateRuleConstraintsTable trims it before
          // writing back. A null value stays null.
          model.addRow(new Object[] {ruleName, value == null ? null : Constants.BLANK_SPACE + value});
          // The decoded description is the lookup key; when two rows share one description, the
          // later key overwrites the earlier, and both rows are then written under that key.
          keySetMap.put(ruleName, keyName);
        }
      }
    } 
    catch (Exception e) {
      log.error("Method name: fetchRuleConstraintValue "+e.getMessage(), e);
    } 
    finally {
      ruleName = null;
      keyName = null;
      mySqlDatabaseName = null;
      value = null;
      activeListObj = null;
      ApplicationDBSettings.cleanup(null, null, rsActiveList);
    }
  }

  /**
   * Writes every row in one transaction; true when it was committed, false when it was rolled back.
   */
  private boolean updateRuleConstraintsTable(DefaultTableModel model, String[] columnNames, String mySqlDatabaseName) {
    int rowCount;
    String key = null;
    String value = null;

    try {
      log.info("Method name: updateRuleConstraintsTable : Entry in RuleConstraint, rule violation parsing started");
      rowCount = model.getRowCount();
      for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
        // The key is found by the text in column 0, so a description that no longer matches any
        // fetched one gives a null key, which is still passed to the procedure.
        key = keySetMap.get(model.getValueAt(rowIndex, 0));
        value = (String) model.getValueAt(rowIndex, 1);
        // Trimming undoes the leading blank added at fetch, e.g. " 10" becomes "10", and also
        // drops any spaces the user typed around the value.
        value = (value == null ? null : value.trim());
        updateRuleConstraintsValue(key, value, mySqlDatabaseName, connection);
      }
      // Reached only when every row succeeded; a failure on any row jumps to the rollback, so
      // earlier rows in the same pass are undone as well.
      connection.commit();
      return true;
    } catch (Exception e) {
      try {
        log.error("Method name: updateRuleConstraintsTable "+e.getMessage(), e);
        connection.rollback();
      } catch (SQLException e1) {
        log.error("Method name: updateRuleConstraintsTable "+e1.getMessage(), e1);
      }
      return false;
    } finally {
      mySqlDatabaseName = null;
      key = null;
      value = null;
      // Runs after both commit and rollback, so the connection is handed to cleanup at the end of
      // every update attempt.
      ApplicationDBSettings.cleanup(connection, null, null);
    }
  }

  private void updateRuleConstraintsValue(String key, String value, String mySqlDatabaseName, Connection connection) throws SQLException {
    ArrayList<Object> parameterList = null;
    ApplicationDBUtility runStoredProcedure = null;
    try {
      runStoredProcedure = new ApplicationDBUtility();
      
      parameterList = new ArrayList<Object>();
      // The order key then value is the parameter order the update procedure receives.
      parameterList.add(key);
      parameterList.add(value);
      
      // A failed call gives no parameter values back; it is thrown so the caller rolls back.
      ArrayList<Object> result = runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.UPDATE_ALL_RULE_CONSTRAINTS, parameterList, connection);
      if (result == null || result.isEmpty())
        throw new SQLException(DBConstants.UPDATE_ALL_RULE_CONSTRAINTS);
    } catch (Exception e) {
      log.error("Method name: updateRuleConstraintsValue "+e.getMessage(), e);
      // Rethrown after logging so that updateRuleConstraintsTable sees the failure and rolls back
      // the whole transaction.
      throw e;
    } finally {
      if(parameterList != null){
        parameterList = null;
      }
      if(runStoredProcedure != null){
        runStoredProcedure = null;
      }
    }
  }
}
