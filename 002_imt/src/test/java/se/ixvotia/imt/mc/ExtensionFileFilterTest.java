/*
 * Checks that ExtensionFileFilter, once xml is added, accepts the existing target directory and
 * names ending in .xml in any letter case, but rejects a name with a further suffix and a bare xml
 * without a dot.
 */
package se.ixvotia.imt.mc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ExtensionFileFilterTest {

	@Test
	public void acceptsFoldersAndTheAddedExtensionsInAnyCase() {
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("xml");
		assertTrue(filter.accept(new File("target")));
		assertTrue(filter.accept(new File("Config.XML")));
		assertFalse(filter.accept(new File("config.xml.bin")));
		assertFalse(filter.accept(new File("xml")));
	}
}
