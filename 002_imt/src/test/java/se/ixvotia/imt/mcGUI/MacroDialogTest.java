/*
 * Checks the macro dialog's list as a drop target. Dropped text adds one macro file per line, with
 * file URIs turned into paths, but a drop between prepareMacro and finishMacro is not added.
 */
package se.ixvotia.imt.mcGUI;

import static org.junit.Assert.assertArrayEquals;

import java.awt.datatransfer.StringSelection;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

import org.junit.Test;

import se.ixvotia.imt.mc.MacroFile;

public class MacroDialogTest {

	@Test
	public void droppedPathsAndFileUrisJoinTheListUnlessAMacroRuns() throws Exception {
		MacroDialog dialog = new MacroDialog(null, null);
		JList<?> list = (JList<?>) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
		TransferHandler dropTarget = list.getTransferHandler();

		// CRLF and LF both end a line, and the URI's %20 becomes a space, which gives /tmp/b
		// c.xml.
		dropTarget.importData(list, new StringSelection("a.xml\r\nfile:/tmp/b%20c.xml\n"));
		dialog.prepareMacro();
		dropTarget.importData(list, new StringSelection("d.xml"));
		dialog.finishMacro();

		assertArrayEquals(new Object[] {new MacroFile("a.xml"), new MacroFile("/tmp/b c.xml")}, dialog.getMacroList().toArray());
	}
}
