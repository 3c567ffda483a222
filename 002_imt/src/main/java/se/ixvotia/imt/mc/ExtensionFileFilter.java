package se.ixvotia.imt.mc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and the files whose extension, in any case, is one
 * of those added (given without the dot).
 */
public class ExtensionFileFilter extends FileFilter {
	private List<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension) {
		// Stored in lower case and compared with the lower-cased name, so "XML" files match "xml".
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean accept(File f) {
		// Folders are always accepted so the chooser can still move through them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Only the part after the last dot counts: "a.tar.gz" gives "gz"; a name without a dot is
		// rejected.
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}
}
