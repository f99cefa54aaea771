/*
 * Merges the source and target edits of the Families model, then checks that isPreserved accepts
 * the merged model but rejects the source-only one.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagMerger;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagPreservationCheck;

import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Assert;
import org.junit.Test;

public class TestPreservationCheck {

	@Test
	public void testIsPreserved() throws SynchronizationFailedException {
		Util.registerMetaModel("testData/Families.ecore");
		Resource old = Util.load("testData/Families.xmi");
		Resource src = Util.load("testData/Families_updated_src.xmi");
		Resource tgt = Util.load("testData/Families_updated_tgt.xmi");
		Resource both = new ToBeanbagMerger().merge(old, src, tgt);
		ToBeanbagPreservationCheck check = new ToBeanbagPreservationCheck();
		// both keeps the target's added member and adds the source's edit; src lost the member
		Assert.assertTrue(check.isPreserved(old, tgt, both));
		// The check is made against tgt's edits, so a candidate must keep what tgt changed from
		// old.
		Assert.assertFalse(check.isPreserved(old, tgt, src));
	}

}
