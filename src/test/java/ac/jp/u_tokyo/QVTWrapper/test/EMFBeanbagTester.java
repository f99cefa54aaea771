/*
 * Tests the converters: a round trip of the Families model through EMF2Beanbag and Beanbag2EMF
 * must give an equal beanbag, and EMF2Beanbag must refuse unsupported classes with a matching
 * message.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;
import ac.jp.u_tokyo.QVTWrapper.emf2Beanbag.Beanbag2EMF;
import ac.jp.u_tokyo.QVTWrapper.emf2Beanbag.EMF2Beanbag;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Assert;
import org.junit.Test;

public class EMFBeanbagTester {
	
	@Test
	public void testLoadSave() throws SynchronizationFailedException{
		ResourceSet resSet = Util.getResSet();
		// Registration must come before loading, and it lets Beanbag2EMF find the package by
		// nsURI.
		Util.registerMetaModel("testData/Families.ecore");
		Resource model1 = resSet.getResource(URI.createFileURI("testData/Families.xmi"), true);
		EMF2Beanbag convertor1 = new EMF2Beanbag();
		Map beanbag1 = convertor1.convert(model1);
		Resource model2 = resSet.createResource(URI.createFileURI("testData/Families2.xmi"));
		Beanbag2EMF convertor = new Beanbag2EMF();
		convertor.convert(model2, beanbag1);
		EMF2Beanbag convertor2 = new EMF2Beanbag();
		// A new converter reads the rebuilt model, and the comparison holds only if every key map
		// and feature value came back equal.
		Map beanbag2 = convertor2.convert(model2);
		
		Assert.assertEquals(beanbag1, beanbag2);
	}	

	/**
	 * A class with no key attribute is refused, and so is one with an ordered many-valued feature.
	 */
	@Test
	public void testRefusals() {
		EPackage pack = EcoreFactory.eINSTANCE.createEPackage();
		pack.setNsURI("http://refusals");
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName("Tagged");
		pack.getEClassifiers().add(eClass);
		EAttribute tags = EcoreFactory.eINSTANCE.createEAttribute();
		tags.setEType(EcorePackage.Literals.ESTRING);
		// Upper bound -1 makes tags many-valued; Ecore attributes are ordered by default, which
		// triggers the second refusal.
		tags.setUpperBound(-1);
		EAttribute key = EcoreFactory.eINSTANCE.createEAttribute();
		key.setEType(EcorePackage.Literals.ESTRING);
		eClass.getEStructuralFeatures().add(tags);
		eClass.getEStructuralFeatures().add(key);
		Resource model = new ResourceImpl();
		model.getContents().add(EcoreUtil.create(eClass));
		assertRefused(model, "no key features");
		// Marking key as a key feature passes the first check and leaves only tags to refuse.
		EcoreUtil.setAnnotation(key, "http:///jp.ac.u_tokyo.wrapper.AttributeAnnotations", "KeyAttribute", "true");
		assertRefused(model, "Ordered");
	}

	private static void assertRefused(Resource model, String reason) {
		try {
			new EMF2Beanbag().convert(model);
			// Assert.fail throws AssertionError, which the catch below does not trap.
			Assert.fail();
		} catch (SynchronizationFailedException e) {
			// The message doubles as the assertion text, so a wrong refusal shows its reason.
			Assert.assertTrue(e.getMessage(), e.getMessage().contains(reason));
		}
	}
	
}
