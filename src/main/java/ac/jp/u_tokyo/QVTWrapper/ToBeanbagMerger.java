/*
 * Merges two edited models by converting all three models to Beanbag maps and computing each edit
 * as a Mod from the original. The two Mods are combined and applied to the original's map. The
 * merged map is written into a new resource in the original's resource set, at the original's URI
 * plus "/merged".
 */
package ac.jp.u_tokyo.QVTWrapper;

import ac.jp.u_tokyo.QVTWrapper.emf2Beanbag.Beanbag2EMF;
import ac.jp.u_tokyo.QVTWrapper.emf2Beanbag.EMF2Beanbag;
import ac.jp.u_tokyo.SyncLib.Mod;
import ac.jp.u_tokyo.SyncLib.Value2Mod;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class ToBeanbagMerger implements IMerger {

	@Override
	public Resource merge(Resource original, Resource new1, Resource new2)
			throws SynchronizationFailedException {
		Map orig_beanbag = new EMF2Beanbag().convert(original);
	
		Map new1_beanbag = new EMF2Beanbag().convert(new1);
		Map new2_beanbag = new EMF2Beanbag().convert(new2);
		Mod diff1 = Value2Mod.findMod(orig_beanbag, new1_beanbag);
		Mod diff2 = Value2Mod.findMod(orig_beanbag, new2_beanbag);
		Map new3_beanbag = (Map) diff1.merge(diff2).apply(orig_beanbag);
		Resource result = original.getResourceSet().createResource(URI.createURI(original.getURI().toString()+"/merged"));
		new Beanbag2EMF().convert(result, new3_beanbag);
		return result;
		 
	}

}
