/*
 * Supplies OWL API parsers, each built with the subject value held when it is created.
 */
package se.ixvotia.imt.mi.snomedct.parser;

import org.semanticweb.owlapi.io.OWLParser;
import org.semanticweb.owlapi.io.OWLParserFactory;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class SNOMEDCTParserFactory implements OWLParserFactory {

	/**
	 * This stays null until a caller assigns it.
	 */
	public String subject = null;

	@Override
	public OWLParser createParser(OWLOntologyManager manager) {
		
		return new SNOMEDCTOWLParser(this.subject);
	}

}
