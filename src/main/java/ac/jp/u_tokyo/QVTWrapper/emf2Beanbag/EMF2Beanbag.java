/*
 * Flattens every object of an EMF resource into a beanbag map: the key is a map of the object's
 * key features, the value a map of its remaining features, both indexed by feature ID and tagged
 * with a TypeKey entry holding "nsURI/className". Key features are those annotated
 * KeyAttribute=true under ANNOTATION_SOURCE. A reference to another object is written as that
 * object's key map, which is how Beanbag2EMF resolves it. Ordered many-valued features and classes
 * without key features are refused with SynchronizationFailedException.
 */
package ac.jp.u_tokyo.QVTWrapper.emf2Beanbag;

import ac.jp.u_tokyo.QVTWrapper.SynchronizationFailedException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

public class EMF2Beanbag {

	private static final String ANNOTATION_SOURCE = "http:///jp.ac.u_tokyo.wrapper.AttributeAnnotations";
	private static final Object DEFAULTVALUEOFSET = "";

	@SuppressWarnings("rawtypes")
	public Map convert(Resource r) throws SynchronizationFailedException {
		// getAllContents visits contained objects at every depth, not just the roots.
		TreeIterator<EObject> iter = r.getAllContents();
		Map result = new HashMap();
		while (iter.hasNext()) {
			EObject obj = iter.next();
			convertObject(obj, result);
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	private void convertObject(EObject obj, Map tgtMap)
			throws SynchronizationFailedException {
		// Objects with equal key maps share one entry; a later object in the traversal replaces
		// the earlier one's value.
		tgtMap.put(convertKeyFeature(obj), convertNonKeyFeatures(obj));
	}

	@SuppressWarnings("rawtypes")
	private Map convertNonKeyFeatures(EObject obj)
			throws SynchronizationFailedException {
		Map map = features2Map(obj, getAllNonKeyFeatures(obj.eClass()));
		map.put(TypeKey.INSTANCE, class2String(obj.eClass()));
		return map;
	}

	private String class2String(EClass eClass) {
		assert(eClass.getEPackage().getNsURI() != null);
		assert(eClass.getName() != null);
		return eClass.getEPackage().getNsURI() + "/" + eClass.getName();
	}

	@SuppressWarnings("rawtypes")
	private Map convertKeyFeature(EObject obj)
			throws SynchronizationFailedException {
		EClass eClass = obj.eClass();
		List<EStructuralFeature> keyFeatures = getAllKeyFeatures(eClass);
		// Also applies to referenced objects, since convertSingle calls this method for them.
		if (keyFeatures.size() == 0)
			throw new SynchronizationFailedException(eClass.getName()
					+ " has no key features.");
		Map result = features2Map(obj, keyFeatures);
		result.put(TypeKey.INSTANCE, class2String(obj.eClass()));
		return result;
	}

	private List<EStructuralFeature> getAllKeyFeatures(EClass eClass) {
		List<EStructuralFeature> list = new LinkedList<EStructuralFeature>();
		for (EStructuralFeature feature : eClass.getEAllStructuralFeatures())
			if (isPrimaryAttribute(feature))
				list.add(feature);
		return list;
	}
	
	private List<EStructuralFeature> getAllNonKeyFeatures(EClass eClass) {
		List<EStructuralFeature> list = new LinkedList<EStructuralFeature>();
		for (EStructuralFeature feature : eClass.getEAllStructuralFeatures())
			if (!isPrimaryAttribute(feature))
				list.add(feature);
		return list;
	}

	private Map features2Map(EObject obj, List<EStructuralFeature> features)
			throws SynchronizationFailedException {
		Map<Integer, Object> result = new HashMap<Integer, Object>();
		for (EStructuralFeature feature : features)
			result.put(feature.getFeatureID(), convertFeature(obj.eGet(feature),
					feature));
		return result;
	}

	@SuppressWarnings("rawtypes")
	private Object convertFeature(Object value, EStructuralFeature feature)
			throws SynchronizationFailedException {
		// Checked first, so a many-valued feature that is both ordered and unique is refused
		// rather than treated as a set.
		if (feature.isMany() && feature.isOrdered())
			throw new SynchronizationFailedException(
					"Ordered attribute is not supported!");
		else if (feature.isMany() && feature.isUnique())
			return convertSet((List) value, feature);
		else if (feature.isMany())
			return convertBag((List) value, feature);
		return convertSingle(value, feature);
	}

	private Object convertSingle(Object value, EStructuralFeature feature)
			throws SynchronizationFailedException {
		// A referenced object is replaced by its key map alone, without its non-key features.
		if (value instanceof EObject)
			return convertKeyFeature((EObject) value);
		// null is stored as NullValue.INSTANCE; Beanbag2EMF turns it back into null.
		if (value == null)
			return NullValue.INSTANCE;
		return value;
	}

	@SuppressWarnings("rawtypes")
	private Object convertBag(List values, EStructuralFeature feature)
			throws SynchronizationFailedException {
		Map<Object, Integer> result = new HashMap<Object, Integer>();
		// Counts duplicates after conversion: ["x", "y", "x"] gives {x=2, y=1}.
		for (Object value : values) {
			Object convertedValue = convertSingle(value, feature);
			int i = 0;
			if (result.containsKey(convertedValue))
				i = result.get(convertedValue);
			result.put(convertedValue, i + 1);
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	private Map convertSet(List values, EStructuralFeature feature)
			throws SynchronizationFailedException {
		Map result = new HashMap();
		for (Object value : values) {
			// Duplicate converted values collapse into one key; every key maps to the same
			// DEFAULTVALUEOFSET placeholder.
			result.put(convertSingle(value, feature), DEFAULTVALUEOFSET);
		}
		return result;
	}

	private boolean isPrimaryAttribute(EStructuralFeature attribute) {
		EAnnotation annotation = attribute.getEAnnotation(ANNOTATION_SOURCE);
		if (annotation == null)
			return false;
		// Any detail other than the string "true", including a missing one, leaves the feature
		// non-key.
		if ("true".equals(annotation.getDetails().get("KeyAttribute")))
			return true;
		return false;
	}

}
