/*
 * Wraps the header renderer the table had when this was built and centres the label it hands back,
 * so titles keep the header's own look and only change alignment.
 */
package org.app.vb.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Centres the table's header titles, drawn by the header's original renderer
 */
public class HeaderAlign implements TableCellRenderer {

	private final TableCellRenderer renderer;

	public HeaderAlign(JTable table) {
		renderer = table.getTableHeader().getDefaultRenderer();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A component that is not a JLabel is returned untouched, left unaligned.
		if (component instanceof JLabel)
			((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
		return component;
	}
}
