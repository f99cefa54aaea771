/*
 * Declares whether one update from an old model survives in another.
 */
package ac.jp.u_tokyo.QVTWrapper;

import org.eclipse.emf.ecore.resource.Resource;

public interface IPreservationCheck {
	
	public boolean isPreserved(Resource old,Resource less_updated,Resource more_updated)throws SynchronizationFailedException;

}
