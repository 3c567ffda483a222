/*
 * Tests CGToOWL end to end: each Turtle result is loaded back through the OWL API, and its logical
 * axioms are compared with axioms built directly. Labels are checked as text. Failure handling and
 * command-line usage are checked through the null result and the printed usage line.
 */
package org.fenmeno.parserpy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class CGToOWLTest {
	private static final String ID = "http://snomed.info/id/";

	/**
	 * Used only to read results back; its data factory also builds the expected axioms, so both
	 * sides compare as equal objects.
	 */
	private final OWLOntologyManager reader = OWLManager.createOWLOntologyManager();
	private final OWLDataFactory df = reader.getOWLDataFactory();

	/**
	 * Logical axioms leave out annotation assertions, so rdfs:label axioms never take part in the
	 * comparison.
	 */
	private Set<OWLAxiom> readTurtle(String turtle) throws Exception {
		OWLOntology ontology = reader.loadOntologyFromOntologyDocument(new ByteArrayInputStream(turtle.getBytes("UTF-8")));
		return new HashSet<OWLAxiom>(ontology.getLogicalAxioms());
	}

	private OWLClass c(String id) {
		return df.getOWLClass(IRI.create(ID + id));
	}

	private OWLClassExpression some(String property, OWLClassExpression value) {
		OWLObjectProperty p = df.getOWLObjectProperty(IRI.create(ID + property));
		return df.getOWLObjectSomeValuesFrom(p, value);
	}

	@Test
	public void equivalenceWithFocusConceptsAttributesGroupAndNestedValue() throws Exception {
		// Mixes an ungrouped attribute, a group after a comma and a parenthesised nested value;
		// the subject "123" is a bare SCTID.
		String turtle = new CGToOWL().parse("123", "=== 64572001 |Disease| + 404684003|Clinical finding| :"
				+ " 116676008 |Associated morphology| = 72704001 |Fracture| ,"
				+ " { 363698007 |Finding site| = 71341001 , 272741003 = 7771000 }"
				+ " , 42752001 = ( 64572001 : 246075003 = 9861002 )");

		// The group is expected under property 609096000, and the nested value as an intersection
		// of its own.
		OWLClassExpression definition = df.getOWLObjectIntersectionOf(c("64572001"), c("404684003"),
				some("116676008", c("72704001")),
				some("609096000", df.getOWLObjectIntersectionOf(some("363698007", c("71341001")), some("272741003", c("7771000")))),
				some("42752001", df.getOWLObjectIntersectionOf(c("64572001"), some("246075003", c("9861002")))));
		Set<OWLAxiom> expected = new HashSet<OWLAxiom>();
		expected.add(df.getOWLEquivalentClassesAxiom(c("123"), definition));
		assertEquals(expected, readTurtle(turtle));
		// 71341001 is given without a term, so no label is checked for it.
		assertTrue(turtle.contains("rdfs:label \"Associated morphology\""));
		assertTrue(turtle.contains("rdfs:label \"Clinical finding\""));
		assertTrue(turtle.contains("rdfs:label \"Finding site\""));
	}

	@Test
	public void subtypeStatusGivesSubClassOfAnAbsoluteSubject() throws Exception {
		// A subject that is already a full IRI is expected to be used unchanged.
		String turtle = new CGToOWL().parse("http://example.org/MyFracture", "<<< 64572001 |Disease|");

		Set<OWLAxiom> expected = new HashSet<OWLAxiom>();
		expected.add(df.getOWLSubClassOfAxiom(df.getOWLClass(IRI.create("http://example.org/MyFracture")), c("64572001")));
		assertEquals(expected, readTurtle(turtle));
	}

	@Test
	public void brokenExpressionGivesNull() throws Exception {
		// A trailing '+' with no concept after it must give null, not an exception.
		assertNull(new CGToOWL().parse("1", "=== 64572001 |Disease| + "));
	}

	@Test
	public void mainWithWrongNumberOfArgumentsPrintsUsage() throws Exception {
		// System.out is swapped for a buffer and restored in finally, so a failing main cannot
		// leave later tests printing into it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CGToOWL.main(new String[] {"only a subject"});
		} finally {
			System.setOut(out);
		}
		assertEquals("Usage: CGToOWL {subject} {compositional grammar string}", printed.toString().trim());
	}
}
