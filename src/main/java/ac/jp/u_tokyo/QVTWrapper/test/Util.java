package ac.jp.u_tokyo.QVTWrapper.test;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class Util {

    /**
     * Registers every EPackage in the file globally by its nsURI, which is what
     * Beanbag2EMF.createObject looks up. It also maps every file extension to XMI, for all
     * resource sets.
     */
    static void registerMetaModel(String filePath) {
	ResourceSet resSet = Util.getResSet();
	Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
	Resource meta = resSet.getResource(URI.createFileURI(filePath), true);
	for (Iterator it = meta.getContents().iterator(); it.hasNext();) {
	    Object object = it.next();
	    if (object instanceof EPackage) {
		EPackage pack = (EPackage)object;
		String nsURI = pack.getNsURI();
		EPackage.Registry.INSTANCE.put(nsURI, object);
	    }
	}
    }

    /**
     * One shared set for all tests, so resources loaded earlier stay cached across tests.
     */
    private static ResourceSet _resourceSet = new ResourceSetImpl();

    static ResourceSet getResSet() {
	return _resourceSet;
    }

}
