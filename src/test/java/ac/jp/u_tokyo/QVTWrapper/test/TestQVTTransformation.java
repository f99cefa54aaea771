/*
 * Runs forward and backward in enforce mode, then forward in check-only mode, tracking the member
 * Tom, who is only in the edited model.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.QVTTransformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Assert;
import org.junit.Test;

/**
 * Runs the Families transformation several times on one QVTTransformation, which is given its
 * rules as one reader.
 */
public class TestQVTTransformation {

	@Test
	public void testRuns() throws IOException {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		QVTTransformation qvt = Util.familiesTransformation(log);
		Resource old = Util.load("testData/Families.xmi");
		Resource edited = Util.load("testData/Families_updated_tgt.xmi");

		Resource forward = qvt.forward(edited, old);
		// Finding Tom in the result shows it was written from edited.
		Assert.assertNotNull(Util.find(forward, "Tom"));
		Assert.assertNull(Util.find(old, "Tom"));

		Resource backward = qvt.backward(edited, old);
		Assert.assertNull(Util.find(backward, "Tom"));
		Assert.assertNotNull(Util.find(edited, "Tom"));

		qvt.setEnforce(false);
		Resource checked = qvt.forward(edited, old);
		Assert.assertTrue(EcoreUtil.equals(old.getContents(), checked.getContents()));
		// The log text is the failure message, so a failing run shows what was logged.
		Assert.assertTrue(log.toString(), log.toString().contains("disagree"));
	}

}
