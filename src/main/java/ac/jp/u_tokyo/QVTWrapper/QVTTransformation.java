/*
 * Wraps an EMF QVT processor so that one named transformation can run in both directions over EMF
 * resources. The constructor registers the metamodels and stores the rule reader, the trace folder
 * and the two direction names. Forward and backward each copy the model to be overwritten into the
 * shared resource set. Then doTransform installs the two model groups, buffers the rules on first
 * use and evaluates them. The processor is one stateful object, so each run sets its models
 * through preExecution before transform evaluates.
 */
package ac.jp.u_tokyo.QVTWrapper;

import de.ikv.emf.qvt.EMFQvtProcessorImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/**
 * Runs one QVT transformation in either direction; the rules, read once from the reader, and the
 * trace folder are reused for every run.
 */
public class QVTTransformation implements IBiTransformation {

	/**
	 * Read at each transform call, so a change made through setEnforce affects only later runs.
	 */
	boolean enforce = true;

	/**
	 * Set whether to apply designed transformation or to guard transformation
	 * 
	 * @param enforce
	 *            true to enforce transformation, false to check whether the
	 *            source/target model satisfies the relationship
	 */
	public void setEnforce(boolean enforce) {
		this.enforce = enforce;
	}

	private ILog logger;

	private EMFQvtProcessorImpl processorImpl;

	private String _transformationName;
	private String _srcName;
	private String _tgtName;

	private Reader _qvtReader;
	private String _qvtRules;
	private String _traceFolder;

	/**
	 * Evaluates the named transformation toward the model named by direction, over the models set
	 * by preExecution; after evaluation the model list is emptied so the next run starts without
	 * this run's resources.
	 */
	public void transform(Reader qvtRuleSet, String transformation,
			String direction) throws IOException {

		processorImpl
				.evaluateQVT(qvtRuleSet, transformation, this.enforce, direction,
						new Object[0], null, logger);

		/**
		 * Remove all models after the transformation execution
		 */
		processorImpl.setModels(Collections.EMPTY_LIST);
	}

	/**
	 * Must be called before transform; it sets the processor's working location and the model
	 * groups it evaluates over.
	 */
	public void preExecution(Collection<?> modelResources, URI workingDirectory) {

		processorImpl.setWorkingLocation(workingDirectory);
		processorImpl.setModels(modelResources);
	}

	/**
	 * The reader is only stored here and is read on the first forward or backward call. tgtName is
	 * the direction used by forward, and srcName the one used by backward.
	 */
	public QVTTransformation(Collection<EPackage> metaPackages,
			OutputStream logMsgStream, Reader qvtReader, String traceFolder,
			String transformationName, String srcName, String tgtName) {
		 
		this.logger = new OutputStreamLog(logMsgStream);
		this.processorImpl = new EMFQvtProcessorImpl(this.logger);

		for (Iterator<EPackage> iterator = metaPackages.iterator(); iterator
				.hasNext();) {
			processorImpl.addMetaModel(iterator.next());
		}

		_transformationName = transformationName;
		_srcName = srcName;
		_tgtName = tgtName;

		_qvtReader = qvtReader;
		_traceFolder = traceFolder;
	}

	/**
	 * Both resources must share one non-null resource set, because the copy is created there;
	 * these checks are asserts and run only when assertions are enabled.
	 */
	private static ResourceSet getResSet(Resource src, Resource tgt) {
		assert src.getResourceSet() == tgt.getResourceSet();
		assert src.getResourceSet() != null;
		return src.getResourceSet();
	}

	/**
	 * Returns a new resource in rs holding copies of r's contents, leaving r unchanged; for
	 * example, model.xmi at 1234567 ms becomes model.xmi567.
	 */
	private static Resource copyResource(Resource r, ResourceSet rs) {
		// copy the contents into a new resource whose file name gets a time-based suffix
		URI newURI = URI.createFileURI(r.getURI().toFileString()
				+ System.currentTimeMillis() % 1000);
		Resource result = rs.createResource(newURI);
		// copyAll copies the whole content list together, so references between copied objects
		// point into the copy.
		result.getContents().addAll(EcoreUtil.copyAll(r.getContents()));
		return result;
	}

	private void doTransform(Resource src, Resource tgt, String direction)
			throws IOException {

		// One single-element group per model, source first and target second.
		Collection<Collection<Resource>> modelResources = new ArrayList<Collection<Resource>>();

		Collection<Resource> firstSetOfModels = new ArrayList<Resource>();
		Collection<Resource> secondSetOfModels = new ArrayList<Resource>();

		modelResources.add(firstSetOfModels);
		modelResources.add(secondSetOfModels);

		firstSetOfModels.add(src);
		secondSetOfModels.add(tgt);

		URI directory = URI.createFileURI(_traceFolder);
		preExecution(modelResources, directory);
		// A reader can be consumed only once, so the rules are cached as text on the first run and
		// each run parses a fresh StringReader.
		if (_qvtRules == null) {
			StringWriter rules = new StringWriter();
			_qvtReader.transferTo(rules);
			_qvtRules = rules.toString();
		}
		transform(new StringReader(_qvtRules), _transformationName, direction);
	}

	/**
	 * The old target stays unchanged; the result is its copy in the shared resource set, updated
	 * by running toward the target name.
	 */
	public Resource forward(Resource source, Resource old_target) throws IOException{
		Resource tgtModel = copyResource(old_target, getResSet(source,
				old_target));
		doTransform(source, tgtModel, _tgtName);
		return tgtModel;
	}

	public Resource backward(Resource old_source, Resource target) throws IOException {
		Resource srcModel = copyResource(old_source, getResSet(old_source,
				target));
		// Runs toward the source name, writing into the copy so that old_source keeps its
		// contents.
		doTransform(srcModel, target, _srcName);
		return srcModel;
	}

}
