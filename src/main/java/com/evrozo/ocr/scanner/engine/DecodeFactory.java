/*
 * Maps each TengineID recognition type to a new IEngineDecodeType decoder, so that callers get one
 * object that knows how to read that kind of document. A fresh instance is built on each call, and
 * no state is shared between calls.
 */
package com.evrozo.ocr.scanner.engine;

import com.syrirex.TengineID;
import com.evrozo.ocr.scanner.engine.type.BankDecode;
import com.evrozo.ocr.scanner.engine.type.BlicDecode;
import com.evrozo.ocr.scanner.engine.type.DriveDecode;
import com.evrozo.ocr.scanner.engine.type.EEPHKDecode;
import com.evrozo.ocr.scanner.engine.type.IDCardDecode;
import com.evrozo.ocr.scanner.engine.type.LPRDecode;
import com.evrozo.ocr.scanner.engine.type.PassPortDecode;
import com.evrozo.ocr.scanner.engine.type.SscDecode;
import com.evrozo.ocr.scanner.engine.type.TicketDecode;
import com.evrozo.ocr.scanner.engine.type.TravelDecode;

public class DecodeFactory {

    /**
     * TIDHOSPITALLIST leaves decodeable null, so create returns null for that type and callers
     * must handle it. Any type without its own case, such as one added to TengineID later, falls
     * back to BankDecode through the default branch.
     */
    public static IEngineDecodeType create(TengineID type) {
        IEngineDecodeType decodeable = null;
        // A null type throws NullPointerException here, because a switch on an enum calls
        // ordinal() on its value.
        switch (type) {
            case TIDCARD2:
                decodeable = new IDCardDecode();
                break;
            case TIDBANK:
                decodeable = new BankDecode();
                break;
            case TIDLPR:
                decodeable = new LPRDecode();
                break;
            case TIDJSZCARD:
                decodeable = new DriveDecode();
                break;
            case TIDXSZCARD:
                decodeable = new TravelDecode();
                break;
            case TIDTICKET:
                decodeable = new TicketDecode();
                break;
            case TIDSSCCARD:
                decodeable = new SscDecode();
                break;
            case TIDPASSPORT:
                decodeable = new PassPortDecode();
                break;
            case TIDHOSPITALLIST:

                break;
            case TIDBIZLIC:
                decodeable = new BlicDecode();
                break;
            case TIDEEPHK:
                decodeable = new EEPHKDecode();
                break;
            default:
                decodeable = new BankDecode();
                break;
        }
        return decodeable;
    }

}
