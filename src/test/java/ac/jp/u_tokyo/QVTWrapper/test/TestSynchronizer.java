/*
 * Synchronizes the Families model when both sides start from one original and each side is edited
 * separately, then checks that both edits reach both results.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.Synchronizer;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagMerger;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagPreservationCheck;

import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Assert;
import org.junit.Test;

public class TestSynchronizer {

	@Test
	public void testSynchronize() throws Exception {
		Resource orig = Util.load("testData/Families.xmi");
		Synchronizer synchronizer = new Synchronizer(Util.familiesTransformation(System.err),
				new ToBeanbagMerger(), new ToBeanbagPreservationCheck());
		// The same resource is passed as both the original source and the original target.
		Synchronizer.SynchronizedResult result = synchronizer.synchronize(orig, orig,
				Util.load("testData/Families_updated_src.xmi"), Util.load("testData/Families_updated_tgt.xmi"));
		// the source changed Peter's age, the target added Tom
		for (Resource r : new Resource[] { result.getSource(), result.getTarget() }) {
			// Both results are checked, so each edit must also have crossed to the other side.
			Assert.assertEquals(51, Util.get(Util.find(r, "Peter"), "age"));
			Assert.assertNotNull(Util.find(r, "Tom"));
		}
	}

}
