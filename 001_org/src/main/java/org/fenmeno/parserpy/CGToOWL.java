/*
 * Converts a compositional grammar string into Turtle-formatted OWL text. The constructor
 * registers one SNOMEDCTParserFactory in the global parser registry. parse stores the subject on
 * that factory, loads the string's UTF-8 bytes through the manager, and saves the resulting
 * ontology as Turtle into memory. The subject reaches the parser only through the factory's shared
 * field, so it must be set before each load. Any load or save failure prints a stack trace and
 * returns null.
 */
package org.fenmeno.parserpy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.cli.ParseException;
import org.coode.owlapi.turtle.TurtleOntologyFormat;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserFactoryRegistry;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyFormat;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

import se.ixvotia.imt.mi.snomedct.parser.SNOMEDCTParserFactory;

public class CGToOWL {

	OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
	OWLOntologyFormat ontologyFormat = new TurtleOntologyFormat();
	SNOMEDCTParserFactory sctParserFactory = new SNOMEDCTParserFactory();

	public CGToOWL() throws ParseException, OWLOntologyCreationException, OWLOntologyStorageException {

		System.out.println("Constructing parsing instance");

		// register parser factory
		OWLParserFactoryRegistry.getInstance().registerParserFactory(sctParserFactory);

	}

	public String parse(String subject, String compGrammarString) {

		// construct ontology
		OWLOntology ontology = null;

		try {

			// This is set before loading because the factory hands the value to each parser it
			// creates during the load.
			this.sctParserFactory.subject = subject;
			ontology = manager.loadOntologyFromOntologyDocument(new ByteArrayInputStream(compGrammarString.getBytes("UTF-8")));

		} catch (OWLOntologyCreationException e1) {
			e1.printStackTrace();
			return null;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		// output ontology
        ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			manager.saveOntology(ontology, this.ontologyFormat, os);

		} catch (OWLOntologyStorageException e) {
			e.printStackTrace();
			return null;
		}

    	// The bytes are decoded with the platform default charset, not explicitly as UTF-8.
    	return os.toString();
	}
	
	public static void main(String[] args) throws Exception {

		// Exactly two arguments are required, the subject first and the grammar string second;
		// otherwise only the usage line is printed.
		if (args.length == 2) {
			
			CGToOWL converter = new CGToOWL();
			System.out.println(converter.parse(args[0], args[1]));
		} else {

			System.out.println("Usage: CGToOWL {subject} {compositional grammar string}");
		}

	}
}
