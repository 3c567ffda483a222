/*
 * Swing transfer handler whose subclasses supply the data. Outgoing transfers wrap the exportFile
 * text in a StringSelection, and imports hand the received object to importFile. canImport stores
 * the chosen flavor in currentFlavor, which importData then reads, so importData checks through
 * canImport first.
 */
package se.ixvotia.imt.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class MacroFileTransferHandler extends TransferHandler {
	
	private DataFlavor currentFlavor;
	
	protected abstract String exportFile(JComponent c);
	protected abstract void importFile(JComponent c, Object data);
	protected abstract void cleanup(JComponent c, boolean remove);
	
    @Override
	protected Transferable createTransferable(JComponent c) {
        return new StringSelection(exportFile(c));
    }

    @Override
	public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
	public boolean importData(JComponent c, Transferable t) {
        if (canImport(c, t.getTransferDataFlavors())) {
        	try {
		    	// The object is a String for stringFlavor and a java.util.List of files for
		    	// javaFileListFlavor.
		    	Object obj = t.getTransferData(currentFlavor);
		    	importFile(c, obj);
		    	return true;
        	} catch (UnsupportedFlavorException e) {
        		return false;
        	} catch (IOException e) {
        		return false;
        	}
        }
        return false;
    }

    @Override
	protected void exportDone(JComponent c, Transferable data, int action) {
        // cleanup gets true only for a MOVE, and false for a COPY.
        cleanup(c, action == MOVE);
    }

    @Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // The first matching flavor in the offered order wins, so when both are offered, whichever
        // comes first is chosen.
        for (int i = 0; i < flavors.length; i++) {
            if (DataFlavor.stringFlavor.equals(flavors[i])) {
            	currentFlavor = DataFlavor.stringFlavor;
                return true;
            } else if (DataFlavor.javaFileListFlavor.equals(flavors[i])) {
            	currentFlavor = DataFlavor.javaFileListFlavor;
                return true;
            }
        }
        return false;
    }
}
