// A stand-in for ksoap2's MarshalBase64, written for this project (not the real library):
// once registered, an envelope writes byte[] properties as base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
