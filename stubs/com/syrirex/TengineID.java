// Stand-in for the OCR engine's card types (not the real library): the types the app chooses from.
package com.syrirex;

public enum TengineID {
	TIDCARD2, TIDBANK, TIDLPR, TIDJSZCARD, TIDXSZCARD, TIDTICKET, TIDSSCCARD, TIDPASSPORT, TIDHOSPITALLIST, TIDBIZLIC, TIDEEPHK
}
