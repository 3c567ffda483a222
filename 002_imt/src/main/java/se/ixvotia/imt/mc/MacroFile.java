package se.ixvotia.imt.mc;

import java.io.File;

/**
 * The extension of File that shortens 'toString': the name only if the name
 * is long, the full path if it is short, otherwise an abbreviated path.
 */
public class MacroFile extends File {

	private static final long serialVersionUID = 1L;

	public MacroFile(File file) {
        super(file.getPath());
    }

    public MacroFile(String fileName) {
        super(fileName);
    }

    public String toString() {
        String fullPath = super.getPath();
        String fileName = super.getName();
        // Names longer than 35 characters are shown alone; paths under 40 are shown whole;
        // otherwise the first 3 and last 35 characters are kept.
        if (fileName.length() > 35)
            return fileName;
        else if (fullPath.length() < 40)
            return fullPath;
        else
            return fullPath.substring(0, 3) + "..." + fullPath.substring(fullPath.length() - 35, fullPath.length());
    }

}
