/*
 * Synchronizes a source and a target model after both were edited from a consistent pair. It
 * carries the target edits back into a source, merges that with the edited source against the
 * original, and pushes the merged source forward. The checker then decides whether the resulting
 * target keeps the target edits.
 */
package ac.jp.u_tokyo.QVTWrapper;

import java.io.IOException;

import org.eclipse.emf.ecore.resource.Resource;

public class Synchronizer {
	
	IBiTransformation _transformation;
	IMerger _merger;
	IPreservationCheck _checker;
	
	public Synchronizer(IBiTransformation transformation,IMerger merger,IPreservationCheck checker){
		_transformation = transformation;
		_merger = merger;
		_checker = checker;
	}
	
	public static class SynchronizedResult{
		private Resource _source;
		private Resource _target;
		
		public SynchronizedResult(Resource source,Resource target){
			_source = source;
			_target = target;
		}
		
		public Resource getSource(){
			return _source;
		}
		
		public Resource getTarget(){
			return _target;
		}
	}
	
	public SynchronizedResult synchronize(Resource orig_src,Resource orig_tgt,Resource updated_src,Resource updated_tgt) throws IOException,SynchronizationFailedException{
		
		Resource temp_src = _transformation.backward(orig_src,updated_tgt);
		Resource sync_src = _merger.merge(orig_src, updated_src, temp_src);
		Resource sync_tgt = _transformation.forward(sync_src, updated_tgt);
		
		// The checker compares against orig_tgt; if updated_tgt's changes do not survive in
		// sync_tgt, no result is returned.
		if(!_checker.isPreserved(orig_tgt, updated_tgt, sync_tgt)){
			throw new SynchronizationFailedException();
		}else{
			return new SynchronizedResult(sync_src,sync_tgt);
		}
		
		
	}
	
}
