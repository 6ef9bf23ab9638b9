package org.app.vb.ui;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Keeps the rule name read only: its text is the key looked up when the values are updated
 */
public class CellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public CellEditor() {
		super(new JTextField());
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		return false;
	}
}
