/*
 * Declares a three-way merge of two edited copies against their common original.
 */
package ac.jp.u_tokyo.QVTWrapper;

import org.eclipse.emf.ecore.resource.Resource;

public interface IMerger {

	public Resource merge(Resource original,Resource new1,Resource new2)throws SynchronizationFailedException;
	
	
}
