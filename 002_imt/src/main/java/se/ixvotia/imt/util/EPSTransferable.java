package se.ixvotia.imt.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Allows for copying an eps file to other programs through the system
 * clipboard, as a file list.
 *
 */
public class EPSTransferable implements Transferable {

    /**
     * Holds a single file. Drop targets receive this list object itself, not a copy.
     */
    ArrayList<File> fileList = new ArrayList<File>();

    /**
     * Sets the content of the clipboard to the data that this class represents.
     */
    public void setClipboardContent() {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means this object is not notified when another program replaces the
        // clipboard contents.
        cb.setContents(this, null);
    }

    /**
     * Constructs an internal representation of the data expected to be given in
     * the clipboard
     *
     * @param f file with the eps data to be transferred
     */
    public EPSTransferable(File f) {
        // Adding to an ArrayList does not throw here, so the catch never runs, and a null file is
        // stored as is.
        try {
            fileList.add(f);
        } catch (Exception e) {
        }
    }

    /**
     * Constructs an internal representation of the data expected to be given in
     * the clipboard
     *
     * @param fileName name of the file with the eps data to be transferred
     */
    public EPSTransferable(String fileName) {
        // Only builds a path. Whether the file exists is not checked here.
        File f = new File(fileName);
        try {
            fileList.add(f);
        } catch (Exception e) {
        }
    }

    /**
     * Getter of data
     *
     * @param dataFlavor Only implemented the eps files represented by the
     * instance of this class.
     * @return fileList An ArrayList with the files to be transferred. However
     * only one file is supported.
     * @throws UnsupportedFlavorException
     * @throws java.io.IOException
     */
    @Override
    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        // The flavor argument is ignored, so the list is returned even for flavors that
        // isDataFlavorSupported rejects.
        return fileList;
    }

    /**
     * Returns the dataflavor of the data
     *
     * @return The data flavor of the class.
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Only the Java file-list flavor is offered, which matches isDataFlavorSupported.
        DataFlavor[] df = new DataFlavor[1];
        try {
            df[0] = DataFlavor.javaFileListFlavor;
        } catch (Exception e) {
        }
        return df;
    }

    /**
     * Checks if dataFlavor is supported
     *
     * @return True if equal, otherwise false.
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        if (DataFlavor.javaFileListFlavor.equals(dataFlavor)) {
            return true;
        }
        return false;
    }
}
