// Stand-in for the OCR engine (not the real library, which is native code). It recognises no text:
// it answers from a plain description of the card beside the image file (for card.jpg, card.jpg.txt:
// UTF-8, one FIELD:value line per field, FIELD a TFieldID name, e.g. NUM:110101199001011234).
// An image without one, and any Bitmap (TR_LoadMemBitMap), shows no card: recognition fails.
// Like the native engine, its state is one per process, so a copy of the object that an Intent
// carried works on the same engine.
package com.syrirex;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

public class TRECAPIPImpl implements TRECAPI {
	private static TengineID engine;
	private static final Map<TParam, Integer> params = new EnumMap<TParam, Integer>(TParam.class);
	private static byte[] image;
	private static Map<TFieldID, String> card;
	// What the last TR_RECOCR read; TR_FreeImage keeps it, as callers read it afterwards.
	private static Map<TFieldID, String> result;
	private static byte[] head;

	public TStatus TR_SetSupportEngine(TengineID id) {
		engine = id;
		return TStatus.TR_OK;
	}

	public TStatus TR_SetParam(TParam param, int value) {
		params.put(param, value);
		return TStatus.TR_OK;
	}

	public TStatus TR_LoadImage(String path) {
		clear();
		try {
			image = Files.readAllBytes(new File(path).toPath());
			File txt = new File(path + ".txt");
			if (txt.exists()) {
				card = new EnumMap<TFieldID, String>(TFieldID.class);
				for (String line : new String(Files.readAllBytes(txt.toPath()), "UTF-8").split("\r?\n")) {
					int colon = line.indexOf(':');
					if (colon > 0) card.put(TFieldID.valueOf(line.substring(0, colon).trim()), line.substring(colon + 1).trim());
				}
			}
		} catch (IOException e) {
			return TStatus.TR_FAIL;
		}
		return TStatus.TR_OK;
	}

	public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
		clear();
		// Pixels are not read: a bitmap carries no description, so it shows no card.
		return bitmap == null ? TStatus.TR_FAIL : TStatus.TR_OK;
	}

	public TStatus TR_FreeImage() {
		image = null;
		card = null;
		return TStatus.TR_OK;
	}

	/** 15 (all four edges found) when the loaded image shows a card of the chosen type, else 0. */
	public int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom) {
		return showsCard() ? 15 : 0;
	}

	public TStatus TR_RECOCR() {
		result = showsCard() ? card : null;
		Integer headImg = params.get(TParam.T_SET_HEADIMG);
		// Nothing is cropped: the head image of an ID card is the whole image file.
		head = result != null && engine == TengineID.TIDCARD2 && headImg != null && headImg == 1 ? image : null;
		return result != null ? TStatus.TR_OK : TStatus.TR_FAIL;
	}

	public TStatus TR_GetCardNumState() {
		return result != null ? TStatus.TR_OK : TStatus.TR_FAIL;
	}

	/** Left, top, right, bottom (1 to 4) of the number line, from TBANK_NUM_REGION "l,t,r,b"; 0 otherwise. */
	public int TR_GetLineRect(int index) {
		String region = TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM_REGION);
		return index < 1 || index > 4 || region == null ? 0 : Integer.parseInt(region.split(",")[index - 1].trim());
	}

	public String TR_GetOCRFieldStringBuf(TFieldID field) {
		return result == null ? null : result.get(field);
	}

	/** One "FIELD:value\r\n" line for each field of the chosen card type, in TFieldID order; "" if nothing was read. */
	public String TR_GetOCRStringBuf() {
		StringBuilder text = new StringBuilder();
		for (TFieldID f : TFieldID.values()) {
			if (result != null && f.engine == engine) {
				text.append(f.name()).append(':').append(result.containsKey(f) ? result.get(f) : "").append("\r\n");
			}
		}
		return text.toString();
	}

	public byte[] TR_GetHeadImgBuf() {
		return head;
	}

	public int TR_GetHeadImgBufSize() {
		return head == null ? 0 : head.length;
	}

	private static boolean showsCard() {
		if (card != null) {
			for (TFieldID f : card.keySet()) {
				if (f.engine == engine) return true;
			}
		}
		return false;
	}

	private static void clear() {
		image = null;
		card = null;
		result = null;
		head = null;
	}
}
