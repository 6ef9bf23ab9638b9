package org.app.vb.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the rule name as wrapped text in the table's own font and colours
 */
public class CellRenderer extends JTextArea implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CellRenderer(JTable table) {
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(table.getFont());
		setBackground(table.getBackground());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setText(value == null ? null : value.toString());
		return this;
	}
}
