/*
 * Shared helpers for the tests: all loading goes through one static ResourceSet, so a file loaded
 * twice yields the same Resource, and metamodels go into the global EPackage registry, which
 * outlives a single test.
 */
package ac.jp.u_tokyo.QVTWrapper.test;

import ac.jp.u_tokyo.QVTWrapper.QVTTransformation;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class Util {

    static void registerMetaModel(String filePath) {
	ResourceSet resSet = Util.getResSet();
	// Maps every file extension to the XMI factory, so the .ecore and the .xmi files both load as
	// XMI.
	Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
	Resource meta = resSet.getResource(URI.createFileURI(filePath), true);
	for (Iterator it = meta.getContents().iterator(); it.hasNext();) {
	    Object object = it.next();
	    if (object instanceof EPackage) {
		EPackage pack = (EPackage)object;
		String nsURI = pack.getNsURI();
		// Registration by nsURI lets instance files and Beanbag2EMF resolve classes in this
		// package; only top-level packages are registered, not nested subpackages.
		EPackage.Registry.INSTANCE.put(nsURI, object);
	    }
	}
    }

    private static ResourceSet _resourceSet = new ResourceSetImpl();

    static ResourceSet getResSet() {
	return _resourceSet;
    }

    static Resource load(String filePath) {
	return _resourceSet.getResource(URI.createFileURI(filePath), true);
    }

    /**
     * The object whose "name" attribute is the given name, or null; every test metamodel keys its
     * classes by name.
     */
    static EObject find(Resource r, String name) {
	for (Iterator<EObject> it = r.getAllContents(); it.hasNext();) {
	    EObject obj = it.next();
	    if (name.equals(get(obj, "name")))
		return obj;
	}
	return null;
    }

    static Object get(EObject obj, String feature) {
	// Looks the feature up by name on the object's own class, so any class with that feature
	// works.
	return obj.eGet(obj.eClass().getEStructuralFeature(feature));
    }

    /**
     * The Families identity transformation, built as a caller builds it.
     */
    static QVTTransformation familiesTransformation(OutputStream log) throws IOException {
	registerMetaModel("testData/Families.ecore");
	return new QVTTransformation(Collections.singleton(EPackage.Registry.INSTANCE.getEPackage("http://families")),
		log, new FileReader("testData/Families.qvt"), "target", "Families2Families", "left", "right");
    }

}
