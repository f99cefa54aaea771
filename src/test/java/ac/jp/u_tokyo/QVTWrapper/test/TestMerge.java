/*
 * Both tests register the C2 metamodel first and read results through Util's name lookup;
 * testOneMerge merges three files from disk, while testConflict builds its two edited copies in
 * memory from the base.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagMerger;

import java.io.IOException;
import java.util.Collections;

import junit.framework.TestCase;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Merges two edited copies of one architecture: the result holds both edits, and conflicting
 * edits are refused.
 */
public class TestMerge extends TestCase {

	public TestMerge(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneMerge() throws SynchronizationFailedException,
			IOException {
		Util.registerMetaModel("testData/C2.ecore");
		Resource original = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture.xmi"), true);
		Resource master = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture_master.xmi"), true);
		Resource slave = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture_slave.xmi"), true);
		ToBeanbagMerger merger = new ToBeanbagMerger();
		// Arguments are the common base, then the two edited copies.
		Resource res = merger.merge(original, slave, master);
		// Prints the merged model as XMI for inspection; the output is not checked.
		res.save(System.out, Collections.EMPTY_MAP);
		// the master's edit, the slave's edit, and what neither touched
		assertEquals("box2", Util.get(Util.find(res, "Server"), "host"));
		assertSame(Util.find(res, "Store"), Util.get(Util.find(res, "db"), "to"));
		assertEquals("pc", Util.get(Util.find(res, "Client"), "host"));
		assertSame(Util.find(res, "Server"), Util.get(Util.find(res, "web"), "to"));
	}

	public void testConflict() {
		Util.registerMetaModel("testData/C2.ecore");
		Resource original = Util.load("testData/Architecture.xmi");
		Resource[] edited = new Resource[2];
		// Each copy is a deep copy of the original with Client's host set to "host0" or "host1",
		// so the two edits disagree on one attribute.
		for (int i = 0; i < 2; i++) {
			edited[i] = Util.getResSet().createResource(URI.createURI("conflict" + i));
			// copyAll also points references between copied objects at the copies.
			edited[i].getContents().addAll(EcoreUtil.copyAll(original.getContents()));
			EObject client = Util.find(edited[i], "Client");
			client.eSet(client.eClass().getEStructuralFeature("host"), "host" + i);
		}
		// Passes only if merge throws; fail() throws AssertionFailedError, which the catch does
		// not trap.
		try {
			new ToBeanbagMerger().merge(original, edited[0], edited[1]);
			fail();
		} catch (SynchronizationFailedException e) {
		}
	}

}
