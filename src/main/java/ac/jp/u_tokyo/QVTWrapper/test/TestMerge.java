package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagMerger;

import java.io.IOException;
import java.util.Collections;

import junit.framework.TestCase;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Smoke test: it only prints the merged model and asserts nothing about the result.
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
		// C2.ecore must be registered before the .xmi files load.
		Util.registerMetaModel("testData/C2.ecore");
		Resource original = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture.xmi"), true);
		Resource master = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture_master.xmi"), true);
		Resource slave = Util.getResSet().getResource(
				URI.createFileURI("testData/Architecture_slave.xmi"), true);
		ToBeanbagMerger merger = new ToBeanbagMerger();
		// The argument order is original, then slave, then master.
		Resource res = merger.merge(original, slave, master);
		res.save(System.out, Collections.EMPTY_MAP);
	}

}
