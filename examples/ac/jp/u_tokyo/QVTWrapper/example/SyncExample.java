/*
 * Registers every package of the metamodel file in the global registry and loads the four models.
 * It then builds a Synchronizer from a QVTTransformation, a ToBeanbagMerger and a
 * ToBeanbagPreservationCheck, and writes both results to standard output, while logs and errors go
 * to standard error.
 */
package ac.jp.u_tokyo.QVTWrapper.example;

import ac.jp.u_tokyo.QVTWrapper.QVTTransformation;
import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;
import ac.jp.u_tokyo.QVTWrapper.Synchronizer;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagMerger;
import ac.jp.u_tokyo.QVTWrapper.ToBeanbagPreservationCheck;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Synchronizes two models from the command line and prints the synchronized source and target as
 * XMI.
 */
public class SyncExample {

	public static void main(String[] args) throws IOException {
		if (args.length != 9) {
			System.err.println("usage: SyncExample metamodel.ecore rules.qvt transformation sourceParam targetParam"
					+ " origSource origTarget updatedSource updatedTarget");
			// Status 2 marks a usage error, apart from status 1 for a failed synchronization.
			System.exit(2);
		}
		ResourceSet resSet = new ResourceSetImpl();
		// The "*" key maps every file extension to the XMI factory, so files load whatever their
		// suffix.
		resSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// Beanbag2EMF finds the classes through the global registry, by nsURI.
		Collection<EPackage> packages = new ArrayList<EPackage>();
		for (EObject obj : resSet.getResource(URI.createFileURI(args[0]), true).getContents()) {
			// Each root of the metamodel file must be an EPackage, or this cast throws.
			EPackage pack = (EPackage) obj;
			EPackage.Registry.INSTANCE.put(pack.getNsURI(), pack);
			packages.add(pack);
		}
		Resource[] models = new Resource[4];
		// Arguments 5 to 8 fill slots 0 to 3 and reach synchronize in that order.
		for (int i = 0; i < 4; i++)
			models[i] = resSet.getResource(URI.createFileURI(args[5 + i]), true);

		Synchronizer synchronizer = new Synchronizer(new QVTTransformation(packages, System.err,
				new FileReader(args[1]), System.getProperty("java.io.tmpdir"), args[2], args[3], args[4]),
				new ToBeanbagMerger(), new ToBeanbagPreservationCheck());
		try {
			Synchronizer.SynchronizedResult result = synchronizer.synchronize(models[0], models[1], models[2], models[3]);
			// Both documents go to the same stream, one after the other, with nothing between
			// them.
			result.getSource().save(System.out, null);
			result.getTarget().save(System.out, null);
		} catch (SynchronizationFailedException e) {
			System.err.println("Synchronization failed: " + e.getMessage());
			System.exit(1);
		}
	}

}
