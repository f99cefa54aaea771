/*
 * Stand-in for a QVT Relations engine, which no registry reached here serves. It reads the
 * transformation's header to find which model group the direction writes, but does not interpret
 * the relations: enforce mode applies the identity relation (the written group's resources get
 * copies of the other groups' contents), and check-only mode changes nothing and logs whether the
 * groups hold equal contents. So it only makes sense when both sides share one metamodel.
 */
package de.ikv.emf.qvt;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import uk.ac.kent.cs.kmf.util.ILog;

public class EMFQvtProcessorImpl {

	private Set<EPackage> _metaModels = new HashSet<EPackage>();
	private List<Collection<Resource>> _models = new ArrayList<Collection<Resource>>();
	private URI _workingLocation;

	/**
	 * This stand-in has no messages of its own outside a run, so the log is not kept.
	 */
	public EMFQvtProcessorImpl(ILog log) {
	}

	public void addMetaModel(EPackage metaModel) {
		_metaModels.add(metaModel);
	}

	/**
	 * Kept for the caller; this stand-in writes no trace files there.
	 */
	public void setWorkingLocation(URI location) {
		_workingLocation = location;
	}

	/**
	 * The model groups, in the order of the transformation's parameters.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setModels(Collection models) {
		_models = new ArrayList<Collection<Resource>>(models);
	}

	public void evaluateQVT(Reader rules, String transformation, boolean enforce,
			String direction, Object[] args, Object trace, ILog log) throws IOException {
		StringWriter writer = new StringWriter();
		rules.transferTo(writer);
		String text = writer.toString();
		Matcher header = Pattern.compile("transformation\\s+" + Pattern.quote(transformation)
				+ "\\s*\\(([^)]*)\\)").matcher(text);
		if (!header.find())
			throw new IOException("No transformation " + transformation);
		List<String> params = new ArrayList<String>();
		for (String param : header.group(1).split(";"))
			params.add(param.split(":")[0].trim());
		int written = params.indexOf(direction);
		if (written < 0)
			throw new IOException("No direction " + direction + " in " + transformation);
		log.log(transformation + " towards " + direction + (enforce ? ", enforce" : ", check-only"));

		List<EObject> others = new ArrayList<EObject>();
		for (int i = 0; i < _models.size(); i++)
			if (i != written)
				for (Resource r : _models.get(i))
					others.addAll(r.getContents());
		for (Iterator<EObject> iter = EcoreUtil.getAllContents(others, false); iter.hasNext();) {
			EPackage pack = iter.next().eClass().getEPackage();
			if (!_metaModels.contains(pack))
				throw new IOException("Metamodel " + pack.getNsURI() + " was not added");
		}
		List<EObject> mine = new ArrayList<EObject>();
		for (Resource r : _models.get(written)) {
			if (enforce) {
				r.getContents().clear();
				r.getContents().addAll(EcoreUtil.copyAll(others));
			}
			mine.addAll(r.getContents());
		}
		if (!enforce)
			log.log(EcoreUtil.equals(mine, others) ? "The models agree." : "The models disagree.");
	}

}
