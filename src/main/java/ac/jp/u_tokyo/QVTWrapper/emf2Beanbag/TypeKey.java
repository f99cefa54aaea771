/*
 * Marker key for the class-name entry in beanbag maps; every TypeKey equals every other and hashes
 * to 0, so a deserialized copy still matches INSTANCE.
 */
package ac.jp.u_tokyo.QVTWrapper.emf2Beanbag;

import java.io.Serializable;

class TypeKey implements Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public boolean equals(Object obj) {
		return obj instanceof TypeKey;
	}
	@Override
	public int hashCode() {
		return 0;
	}
	@Override
	public String toString() {
		return "type";
	}
	private TypeKey(){
	}
	public static final TypeKey INSTANCE = new TypeKey();
		
}
