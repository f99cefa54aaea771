package ac.jp.u_tokyo.QVTWrapper.emf2Beanbag;

import java.io.Serializable;

/**
 * A single marker for a null feature value, so that null can be stored and compared in maps.
 */
class NullValue implements Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public boolean equals(Object obj) {
		// All instances are equal, so a copy made by serialization still means null.
		return obj instanceof NullValue;
	}
	@Override
	public int hashCode() {
		// A constant hash keeps hashCode consistent with equals, under which every instance is
		// equal.
		return 1;
	}
	@Override
	public String toString() {
		return "null";
	}
	private NullValue(){
	}
	public static final NullValue INSTANCE = new NullValue();
		
}
