package com.cytarix.pec.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存紧张时（GlobalApplication.onTrimMemory）通知登记的对象释放内存
 */
public class MemeryCollector {

	public interface MemeryInfo {
		void goodTimeToReleaseMemory();
	}

	public static final List<MemeryInfo> mMemeryInfoList = new ArrayList<MemeryInfo>();
}
