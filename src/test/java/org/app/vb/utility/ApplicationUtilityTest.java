/*
 * Pins ApplicationUtility's line rules with sample VB6 lines: comment stripping that respects
 * string literals, which tagged lines count as active, how signatures change the current method,
 * when a name counts as a call, and recognition of loops, If blocks, database calls, method bounds
 * and class file extensions. Lines ending in a tab and a '###file###number marker are the tagged
 * form these helpers take.
 */
package org.app.vb.utility;

import static org.app.vb.utility.ApplicationUtility.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The line rules that every parser and rule check rests on.
 */
public class ApplicationUtilityTest {

	@Test
	public void activeLineDropsCommentsButKeepsQuotedText() {
		assertEquals("x = 1", returnActiveLine("x = 1 ' set x"));
		assertEquals("MsgBox \"Connection failed\"", returnActiveLine("MsgBox \"Connection failed\""));
		// An apostrophe inside quotes does not start a comment.
		assertEquals("x = \"it's\"", returnActiveLine("x = \"it's\" ' quoted quote"));
		// Quotes inside a comment do not reopen a string.
		assertEquals("x = 1", returnActiveLine("x = 1 ' say \"hi\""));
		assertEquals("x = \"\"", returnActiveLine("x = \"\""));
		// The tab-separated tag is dropped with the comment and its whitespace.
		assertEquals("y = \"a\" & b", returnActiveLine("y = \"a\" & b\t\t'###A.bas###7"));
	}

	@Test
	public void onlyTaggedCodeLinesAreActive() {
		assertTrue(isFullActiveLine("x = 1\t\t'###A.bas###3"));
		// An untagged line is never active.
		assertFalse(isFullActiveLine("x = 1"));
		assertFalse(isFullActiveLine("' note\t\t'###A.bas###4"));
		// a commented line ending in _ continues the comment on the next line
		assertFalse(isFullActiveLine("' note _\t\t'###A.bas###5"));
		// Expected inactive only as the continuation of the comment above, so these assertions
		// must keep their order.
		assertFalse(isFullActiveLine("still comment\t\t'###A.bas###6"));
		assertTrue(isFullActiveLine("y = 2\t\t'###A.bas###7"));
	}

	@Test
	public void currentMethodFollowsSignatures() {
		// Results are the name then the kind; access and Static modifiers are skipped and Property
		// Get stays a two-word kind.
		assertArrayEquals(new String[] { "Total", "Function" }, getCurrentMethod(null, "Public Function Total(ByVal a As Long) As Long"));
		assertArrayEquals(new String[] { "Main", "Sub" }, getCurrentMethod(null, "Sub Main()"));
		assertArrayEquals(new String[] { "Name", "Property Get" }, getCurrentMethod(null, "Public Property Get Name() As String"));
		assertArrayEquals(new String[] { "Count", "Sub" }, getCurrentMethod(null, "Private Static Sub Count()"));
		String[] current = { "Main", "Sub" };
		// assertSame shows a non-signature line returns the same array, not a copy; End Sub does
		// not clear it and a Declare line does not start a method.
		assertSame(current, getCurrentMethod(current, "End Sub"));
		assertSame(current, getCurrentMethod(current, "x = Total(1)"));
		assertSame(current, getCurrentMethod(current, "Declare Function GetTickCount Lib \"kernel32\" () As Long"));
	}

	@Test
	public void methodReferencesAreCallsNotNamesOrAssignments() {
		assertTrue(isMethodReference("DoWork", "Call DoWork", null, "", "", false, false));
		assertTrue(isMethodReference("DoWork", "x = DoWork(1)", null, "", "", false, false));
		assertTrue(isMethodReference("DoWork", "DoWork", null, "", "", false, false));
		assertFalse(isMethodReference("DoWork", "DoWorkLater 1", null, "", "", false, false));
		// With the last flag set, an assignment to the name is not a call.
		assertFalse(isMethodReference("DoWork", "DoWork = 5", null, "", "", false, true));
		// With the sixth flag set, even a plain Call does not match.
		assertFalse(isMethodReference("DoWork", "Call DoWork", null, "", "", true, false));
		// A qualified call matches only when the variable's mapped class equals the target class.
		assertTrue(isMethodReference("DoWork", "obj.DoWork 1", Collections.singletonMap("obj", "Worker"), "Worker", "", false, false));
		assertFalse(isMethodReference("DoWork", "obj.DoWork 1", Collections.singletonMap("obj", "Worker"), "Other", "", false, false));
		// A leading-dot call resolves through the variable named by the fifth argument.
		assertTrue(isMethodReference("DoWork", ".DoWork 1", Collections.singletonMap("w", "Worker"), "Worker", "w", false, false));
		assertTrue(isQuotedString("DoWork", "MsgBox \"DoWork\"", null, "", "", false, false));
	}

	@Test
	public void blocksLoopsAndDatabaseCallsAreRecognised() {
		for (String entry : Arrays.asList("For i = 1 To 10", "For Each c In items", "Do", "Do While x > 1", "Do Until rs.EOF", "While x"))
			assertTrue(entry, isLoopBlockEntry(entry));
		for (String exit : Arrays.asList("Next", "Next i", "Loop", "Loop Until x", "Wend"))
			assertTrue(exit, isLoopBlockExit(exit));
		assertFalse(isLoopBlockEntry("Format x"));
		assertTrue(isIFBlockEntry("If a > 1 Then"));
		// A single-line If with a statement after Then opens no block.
		assertFalse(isIFBlockEntry("If a > 1 Then b = 2"));
		assertTrue(isIFBlockExit("End If"));
		assertTrue(isDbExecutionCall("cn.Execute sql"));
		assertTrue(isDbExecutionCall("cmd.ExecuteNonQuery"));
		// Execute needs an object receiver to count as a database call.
		assertFalse(isDbExecutionCall("Execute sql"));
		assertTrue(isMethodEntry("Public Property Get Name() As String\t\t'###A.cls###12@@@Property Get Name@@@", 12, "Property Get", "Name"));
		// The line number must match the tag's number, 12 here.
		assertFalse(isMethodEntry("Sub Name()\t\t'###A.cls###12@@@Name@@@", 1, "Sub", "Name"));
		assertTrue(isMethodExit("End Sub\t\t'###A.cls###20", "Name", "Name"));
		// Extensions are matched without regard to case; a .vbp project file is not a class file.
		assertTrue(isValidClass("CLS") && isValidClass("bas") && isValidClass("frm"));
		assertFalse(isValidClass("vbp"));
	}
}
