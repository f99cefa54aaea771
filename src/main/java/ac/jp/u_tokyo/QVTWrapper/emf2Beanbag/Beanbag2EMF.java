/*
 * Rebuilds EMF objects from a beanbag map as built by EMF2Beanbag, where each entry maps an
 * object's key-feature map to its other features, both tagged with a TypeKey entry holding
 * "nsURI/className". convert makes three passes that share _objects: it creates every object, then
 * sets features, so a reference stored as its target's key map can be found; then it adds each
 * object without a container to the resource.
 */
package ac.jp.u_tokyo.QVTWrapper.emf2Beanbag;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

public class Beanbag2EMF {

	/**
	 * Indexed by key map; Map equality compares contents, so the key map held by a reference finds
	 * the same object.
	 */
	Map<Object,EObject> _objects;

	public Beanbag2EMF(){
		_objects = new HashMap<Object, EObject>();
	}

	public void convert(Resource target, Map<Object, Map> beanbagData) {
		for (Object key: beanbagData.keySet()) 
			_objects.put(key, createObject((String)beanbagData.get(key).get(TypeKey.INSTANCE)));
		for (Object key: beanbagData.keySet())
			convertObject(_objects.get(key), (Map) key, beanbagData.get(key));
		// Runs after the feature pass, since setting containment references there gives the
		// contained objects their container.
		for (EObject obj : _objects.values()) 
			if (isRootObj(obj))
				target.getContents().add(obj);
	}
	
	private EObject createObject(String classURI) {
		int separatorPos = classURI.lastIndexOf('/');
		String className = classURI.substring(separatorPos + 1);
		String packageNsURI = classURI.substring(0, separatorPos);
		EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(packageNsURI);
		EClass eClass = (EClass) ePackage.getEClassifier(className);
		return createObject(eClass);			
	}

	private void convertObject(EObject object, Map keyMap, Map nonKeyMap) {
		map2features(object, keyMap);
		map2features(object, nonKeyMap);
	}

	private void map2features(EObject object, Map<Object, Object> featureMap) {
		for (Map.Entry<Object, Object> entry : featureMap.entrySet()) {
			// Skips the TypeKey entry; only Integer keys are feature IDs.
			if (entry.getKey() instanceof Integer) {
				EStructuralFeature feature = object.eClass().getEStructuralFeature((Integer)entry.getKey());
				object.eSet(feature, convertFeature(entry.getValue(), feature));
			}
		}
	}

	private Object convertFeature(Object value, EStructuralFeature feature) {
		if (feature.isMany() && feature.isOrdered()) {
			assert(false); // not supported
			return null;
		} else if (feature.isMany() && feature.isUnique()) {
			return convertSet((Map)value, feature);
		} else if (feature.isMany()) {
			return convertBag((Map)value, feature);
		} 
		return convertSingle(value, feature);
	}

	private Object convertSingle(Object value, EStructuralFeature feature) {
		if (feature instanceof EReference) 
			return this._objects.get(value);
		if (value instanceof NullValue)
			return null;
		return value;
	}

	private Object convertBag(Map<Object, Integer> value,
			EStructuralFeature feature) {
		EList<Object> result = new BasicEList<Object>();
		for(Map.Entry<Object, Integer> entry : value.entrySet()){
			// Each value is added count times: {a=2, b=1} gives a, a, b in the map's iteration
			// order.
			for (int i = 0; i < entry.getValue(); i ++)
				result.add(convertSingle(entry.getKey(), feature));
		}
		return result;
	}

	private Object convertSet(Map value,
			EStructuralFeature feature) {
		EList<Object> result  = new BasicEList<Object>();
		for (Object key: value.keySet())
			result.add(convertSingle(key, feature));
		return result;
	}

	private boolean isRootObj(EObject obj) {
		if (obj.eContainer() == null) 
			return true;
		return false;
	}

	private EObject createObject(EClass eClass) {
		return eClass.getEPackage().getEFactoryInstance().create(eClass);
	}


}
