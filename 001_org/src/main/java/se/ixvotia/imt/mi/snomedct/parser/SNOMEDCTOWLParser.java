/*
 * Turns one compositional grammar expression into OWL axioms for a named subject class. parse
 * reads the whole document into text, then a recursive-descent parser walks it with the single
 * cursor pos: subExpression collects focus concepts and refinements, attribute builds each
 * existential restriction, and conceptReference reads each SCTID and records its term in terms.
 * Each parse call resets these fields, so one instance handles one document at a time. The
 * definition then becomes an equivalence or subclass axiom, and every recorded term becomes an
 * rdfs:label; all are added to the ontology in one call.
 */
package se.ixvotia.imt.mi.snomedct.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.io.AbstractOWLParser;
import org.semanticweb.owlapi.io.OWLOntologyDocumentSource;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyFormat;
import org.semanticweb.owlapi.model.OWLOntologyLoaderConfiguration;
import org.xml.sax.InputSource;

/**
 * Reads a SNOMED CT compositional grammar expression and adds to the ontology the axioms that
 * define the subject:
 * 
 * <pre>
 * expression    = [("===" | "<<<")] subExpression
 * subExpression = conceptReference *("+" conceptReference) [":" refinement]
 * refinement    = (attribute | group) *(["," ] group | "," attribute)
 * group         = "{" attribute *("," attribute) "}"
 * attribute     = conceptReference "=" (conceptReference | "(" subExpression ")")
 * conceptReference = SCTID ["|" term "|"]
 * </pre>
 * 
 * Each SCTID is the class or object property http://snomed.info/id/SCTID, labelled with its term.
 * "===" (or no status) makes the subject equivalent to the expression, "<<<" a subclass of it.
 */
public class SNOMEDCTOWLParser extends AbstractOWLParser {

	/**
	 * Namespace put in front of every SCTID, and in front of a subject that is not already an
	 * absolute IRI.
	 */
	public static final String SNOMED_ID = "http://snomed.info/id/";

	/** The attribute that each attribute group hangs from. */
	public static final String ROLE_GROUP = "609096000";

	private final String subject;

	private String text;
	/**
	 * Index of the next unread character; every reader helper advances it, so the helpers must be
	 * called in grammar order.
	 */
	private int pos;
	private OWLDataFactory factory;
	/**
	 * Maps SCTID to term; a later term for the same SCTID replaces the earlier one, and insertion
	 * order fixes the order of the label axioms.
	 */
	private Map<String, String> terms;

	public SNOMEDCTOWLParser(String subject) {
		this.subject = subject;
	}

	@Override
	public OWLOntologyFormat parse(OWLOntologyDocumentSource documentSource, OWLOntology ontology) throws OWLParserException, IOException {
		return parse(documentSource, ontology, new OWLOntologyLoaderConfiguration());
	}

	@Override
	public OWLOntologyFormat parse(OWLOntologyDocumentSource documentSource, OWLOntology ontology, OWLOntologyLoaderConfiguration configuration) throws OWLParserException,
			IOException {
		// Resetting every parse field here lets the same instance parse another document
		// afterwards.
		text = read(getInputSource(documentSource, configuration));
		pos = 0;
		factory = ontology.getOWLOntologyManager().getOWLDataFactory();
		terms = new LinkedHashMap<String, String>();

		boolean subClass = false;
		// The status prefix is matched before subExpression runs, so it may only appear first,
		// after optional white space.
		skipWhiteSpace();
		if (text.startsWith("<<<", pos)) {
			subClass = true;
			pos += 3;
		} else if (text.startsWith("===", pos)) {
			pos += 3;
		}
		OWLClassExpression definition = subExpression();
		skipWhiteSpace();
		// Trailing text is rejected rather than ignored; for "1 2" the parser stops after 1 and
		// reports the error at character 3.
		if (pos < text.length()) {
			throw error("end of expression");
		}

		IRI subjectIRI = IRI.create(subject);
		// A subject of "123" is not absolute and becomes SNOMED_ID + "123"; a full IRI is kept as
		// given.
		if (!subjectIRI.isAbsolute()) {
			subjectIRI = IRI.create(SNOMED_ID + subject);
		}
		OWLClass subjectClass = factory.getOWLClass(subjectIRI);
		List<OWLAxiom> axioms = new ArrayList<OWLAxiom>();
		if (subClass) {
			axioms.add(factory.getOWLSubClassOfAxiom(subjectClass, definition));
		} else {
			axioms.add(factory.getOWLEquivalentClassesAxiom(subjectClass, definition));
		}
		for (Map.Entry<String, String> term : terms.entrySet()) {
			axioms.add(factory.getOWLAnnotationAssertionAxiom(factory.getRDFSLabel(), IRI.create(SNOMED_ID + term.getKey()),
					factory.getOWLLiteral(term.getValue())));
		}
		// The set drops duplicate axioms while keeping the definition first and the labels in term
		// order.
		ontology.getOWLOntologyManager().addAxioms(ontology, new LinkedHashSet<OWLAxiom>(axioms));
		return new OWLOntologyFormat() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return "SNOMED CT compositional grammar";
			}
		};
	}

	private static String read(InputSource source) throws IOException {
		Reader reader = source.getCharacterStream();
		// A character stream in the source is used as is; otherwise the bytes are decoded as
		// UTF-8.
		if (reader == null) {
			reader = new InputStreamReader(source.getByteStream(), "UTF-8");
		}
		BufferedReader in = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != -1; c = in.read()) {
			sb.append((char) c);
		}
		in.close();
		return sb.toString();
	}

	/** The intersection of the focus concepts and the refinement's restrictions. */
	private OWLClassExpression subExpression() {
		Set<OWLClassExpression> operands = new LinkedHashSet<OWLClassExpression>();
		operands.add(factory.getOWLClass(conceptReference()));
		// Each '+' adds another focus concept, and the set collapses repeats, so "1 + 1" yields
		// the bare class 1.
		while (accept('+')) {
			operands.add(factory.getOWLClass(conceptReference()));
		}
		if (accept(':')) {
			boolean first = true;
			// Groups may follow each other with or without a comma, but a plain attribute needs
			// one; for "1 : 2 = 3 {4 = 5}" the loop runs twice, the second pass entered through
			// peek('{').
			while (first || accept(',') || peek('{')) {
				if (accept('{')) {
					Set<OWLClassExpression> group = new LinkedHashSet<OWLClassExpression>();
					do {
						group.add(attribute());
					} while (accept(','));
					expect('}');
					// All attributes of one group share a single ROLE_GROUP restriction, so {a =
					// b, c = d} becomes some ROLE_GROUP.(some a.b and some c.d).
					operands.add(factory.getOWLObjectSomeValuesFrom(factory.getOWLObjectProperty(IRI.create(SNOMED_ID + ROLE_GROUP)), intersection(group)));
				} else {
					operands.add(attribute());
				}
				first = false;
			}
		}
		return intersection(operands);
	}

	private OWLClassExpression intersection(Set<OWLClassExpression> operands) {
		// A single operand is returned bare because an intersection needs at least two; no caller
		// passes an empty set, since each adds at least one element first.
		if (operands.size() == 1) {
			return operands.iterator().next();
		}
		return factory.getOWLObjectIntersectionOf(operands);
	}

	private OWLClassExpression attribute() {
		IRI name = conceptReference();
		expect('=');
		OWLClassExpression value;
		// A parenthesised value recurses into subExpression, so values can nest to any depth.
		if (accept('(')) {
			value = subExpression();
			expect(')');
		} else {
			value = factory.getOWLClass(conceptReference());
		}
		// The attribute's SCTID names an object property here, not a class.
		return factory.getOWLObjectSomeValuesFrom(factory.getOWLObjectProperty(name), value);
	}

	/** An SCTID with its optional term, which becomes its label. */
	private IRI conceptReference() {
		skipWhiteSpace();
		int start = pos;
		// Reads the longest run of digits; a reference without any digit, such as a bare term,
		// fails with "SCTID expected".
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			pos++;
		}
		if (pos == start) {
			throw error("SCTID");
		}
		String sctid = text.substring(start, pos);
		if (accept('|')) {
			// The term runs to the next '|', so a term cannot contain that character; white space
			// around it is trimmed.
			int end = text.indexOf('|', pos);
			if (end < 0) {
				throw error("|");
			}
			terms.put(sctid, text.substring(pos, end).trim());
			pos = end + 1;
		}
		return IRI.create(SNOMED_ID + sctid);
	}

	private void skipWhiteSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private boolean peek(char c) {
		// Skipping first makes every token test ignore white space, and pos stays past that white
		// space even when the character does not match.
		skipWhiteSpace();
		return pos < text.length() && text.charAt(pos) == c;
	}

	private boolean accept(char c) {
		if (peek(c)) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!accept(c)) {
			throw error("'" + c + "'");
		}
	}

	private OWLParserException error(String expected) {
		return new OWLParserException("Not a compositional grammar expression: " + expected + " expected at character " + (pos + 1), 1, pos + 1);
	}
}
