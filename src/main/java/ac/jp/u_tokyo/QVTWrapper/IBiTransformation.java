/*
 * Declares a two-way transformation: forward derives a target model from a source, backward the
 * reverse.
 */
package ac.jp.u_tokyo.QVTWrapper;

import java.io.IOException;

import org.eclipse.emf.ecore.resource.Resource;

public interface IBiTransformation {
	
	public Resource forward(Resource source,Resource old_target)throws IOException;
	
	public Resource backward(Resource old_source,Resource target)throws IOException;
	
}
