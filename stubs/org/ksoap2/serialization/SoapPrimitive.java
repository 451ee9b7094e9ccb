// A stand-in for ksoap2's SoapPrimitive, written for this project (not the real library):
// the text of a reply element that has no child elements.
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
