/*
 * Tests whether the change in less_updated survives in more_updated, each measured as a Beanbag
 * Mod from old. The test holds when merging the lesser Mod into the greater one gives back the
 * greater unchanged, meaning the merge adds nothing.
 */
package ac.jp.u_tokyo.QVTWrapper;

import ac.jp.u_tokyo.QVTWrapper.emf2Beanbag.EMF2Beanbag;
import ac.jp.u_tokyo.SyncLib.Mod;
import ac.jp.u_tokyo.SyncLib.Value2Mod;

import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

public class ToBeanbagPreservationCheck implements IPreservationCheck {

	@Override
	public boolean isPreserved(Resource old, Resource less_updated,
			Resource more_updated) throws SynchronizationFailedException {
		
		Map old_beanbag = new EMF2Beanbag().convert(old);
		Map less_beanbag = new EMF2Beanbag().convert(less_updated);
		Map more_beanbag = new EMF2Beanbag().convert(more_updated);	
		
		Mod less = Value2Mod.findMod(old_beanbag, less_beanbag);
		Mod more = Value2Mod.findMod(old_beanbag, more_beanbag);	
		
		return more.merge(less).equals(more);

	}

}
