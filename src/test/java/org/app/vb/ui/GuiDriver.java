/*
 * Test helper that drives the Swing application through the event dispatch thread and checks what
 * its jobs write to a local MySQL server. start launches the main window once per JVM. Tests then
 * find buttons by their exact text with a recursive component search and click them without
 * blocking. They poll with waitFor until a titled dialog or a message box shows, and message reads
 * and closes such a box. The database helpers open a fresh connection on each call, read result
 * rows as pipe-joined strings, and clear leftover project data before a run.
 */
package org.app.vb.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Drives the application window as a user does: clicks its buttons, answers its dialogs and reads
 * their messages, and reads the databases that the jobs write.
 */
public class GuiDriver {

	public static final String MASTER = "VB_MASTER";

	/**
	 * Read and set only inside the synchronized start and never reset, so later calls return at
	 * once even if the window has since closed.
	 */
	private static boolean started;

	/** Starts the main window once per test run. */
	public static synchronized void start() throws Exception {
		if (!started) {
			ApplicationWindow.main(new String[0]);
			// main may return before the frame exists or is visible, so this polls for up to 30
			// seconds; started is set only afterwards, so after a timeout the next call launches
			// again.
			waitFor(() -> ApplicationWindow.getApplicationFrame() != null
					&& ApplicationWindow.getApplicationFrame().isShowing(), 30000);
			started = true;
		}
	}

	/**
	 * Blocks the caller until the callable has run on the event dispatch thread; task.get rethrows
	 * the callable's exception wrapped in an ExecutionException, and invokeAndWait throws an Error
	 * if called from that thread itself.
	 */
	public static <T> T onEdt(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	public static void run(Runnable runnable) throws Exception {
		EventQueue.invokeAndWait(runnable);
	}

	/** Clicks without waiting, since a click may open a modal dialog. */
	public static void click(AbstractButton button) {
		EventQueue.invokeLater(button::doClick);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so a condition already true returns even
		// when millis is 0; a timeout only follows a failed check, and exceptions from the
		// condition propagate.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(100);
		}
	}

	/**
	 * Depth-first, pre-order search of descendants, not root itself, so each match precedes its
	 * own matching children; separate windows are not children and are not searched.
	 */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type, test));
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " found");
		// First match in the depth-first order of findAll.
		return found.get(0);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static AbstractButton mainButton(String text) {
		return button(ApplicationWindow.getApplicationFrame().getContentPane(), text);
	}

	/** Waits for a shown dialog that is not a message box, e.g. the Project Artifacts dialog. */
	public static JDialog dialog(String title) throws Exception {
		JDialog[] dialog = new JDialog[1];
		// Each poll scans every window on the event dispatch thread. Dialogs holding a JOptionPane
		// are skipped so a message box with the same title is not returned, and the last match in
		// getWindows order wins.
		waitFor(() -> onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())
						&& findAll((JDialog) window, JOptionPane.class, p -> true).isEmpty())
					dialog[0] = (JDialog) window;
			return dialog[0] != null;
		}), 30000);
		return dialog[0];
	}

	/** Waits for a message box, closes it with its button as a user does, and gives its text. */
	public static String message(long millis) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// The one-element array carries the find out of the lambda, and once set it makes every
		// later poll succeed.
		waitFor(() -> onEdt(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					List<JOptionPane> panes = findAll((JDialog) window, JOptionPane.class, p -> true);
					if (!panes.isEmpty())
						pane[0] = panes.get(0);
				}
			return pane[0] != null;
		}), millis);
		// String.valueOf turns a non-string message into its toString and a null message into
		// "null".
		String text = String.valueOf(pane[0].getMessage());
		// Clicks the first button found depth-first in the pane, which for a one-button box is
		// that button.
		run(() -> find(pane[0], AbstractButton.class, b -> true).doClick());
		// Waiting for the box to close keeps a following message call from finding this same pane
		// again.
		waitFor(() -> onEdt(() -> !pane[0].isShowing()), 10000);
		return text;
	}

	public static String message() throws Exception {
		return message(60000);
	}

	public static Connection database() throws SQLException {
		// No schema is selected, so queries must name theirs, as with MASTER; the caller closes
		// the connection.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "");
	}

	public static List<String> rows(String sql, Object... params) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = database(); PreparedStatement statement = connection.prepareStatement(sql)) {
			// Parameters bind in order to placeholders 1..n.
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			try (ResultSet resultSet = statement.executeQuery()) {
				int columns = resultSet.getMetaData().getColumnCount();
				while (resultSet.next()) {
					StringBuilder row = new StringBuilder();
					for (int column = 1; column <= columns; column++)
						row.append(column > 1 ? "|" : "").append(resultSet.getString(column));
					rows.add(row.toString());
				}
			}
		}
		return rows;
	}

	/** Removes a project that an earlier run left behind, with its database. */
	public static void dropProject(String name, String prefix) throws SQLException {
		try (Connection connection = database(); Statement statement = connection.createStatement()) {
			// IF EXISTS makes this a no-op for an absent database; the backticks quote the name as
			// a MySQL identifier.
			statement.execute("DROP DATABASE IF EXISTS `" + prefix + "`");
			try (PreparedStatement delete = connection.prepareStatement(
					"DELETE FROM " + MASTER + ".PROJECT_ARTIFACTS WHERE PROJECT_NAME = ? OR PROJECT_PREFIX = ?")) {
				delete.setString(1, name);
				delete.setString(2, prefix);
				delete.executeUpdate();
			}
		}
	}

	/** Copies the sample VB6 project into a fresh source folder and gives an empty regenerated folder. */
	public static File[] sampleFolders(String name) throws IOException {
		// Relative to the working directory; deleteQuietly removes an earlier run's folder and
		// ignores a missing one.
		File root = new File("target", name).getAbsoluteFile();
		FileUtils.deleteQuietly(root);
		File source = new File(root, "source");
		File regenerated = new File(root, "regenerated");
		FileUtils.copyDirectory(new File("src/test/resources/vbsample"), source);
		regenerated.mkdirs();
		// Source comes first, then the empty regenerated folder.
		return new File[] { source, regenerated };
	}
}
