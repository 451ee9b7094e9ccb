package com.evrozo.ocr.scanner.engine;

import android.content.Context;

import com.syrirex.TRECAPI;

/**
 * A decoder runs one recognition pass on the engine and returns the parsed fields, or null when
 * nothing was recognised.
 */
public interface IEngineDecodeType {
	/**
	 * 实时取景模式下引擎的解析
	 *
	 * @param data
	 * @param width
	 * @param height
	 * @param context
	 *            CaptureActivity的上下文
	 * @param engine
	 *            TRECAPI的引用
	 * @return 解析到的信息
	 */
	public InfoCollection decodeByBitmap(byte[] data, int width, int height,
			Context context, TRECAPI engine) throws RuntimeException;

	/**
	 * 选择图片模式下引擎的解析
	 *
	 * @param data
	 * @param width
	 * @param height
	 * @param context
	 *            CaptureActivity的上下文
	 * @param engine
	 *            TRECAPI的引用
	 * @return 解析到的信息
	 */
	public InfoCollection decodeByPicture(byte[] data, int width, int height,
			Context context, TRECAPI engine) throws RuntimeException;

}
