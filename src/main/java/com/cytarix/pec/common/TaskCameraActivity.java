package com.cytarix.pec.common;

/**
 * 拍照画面的返回码（其他画面以此判断结果有效，如地图取点 GetMapLocationActivity 返回的 1）
 */
public class TaskCameraActivity {
	public static final int camera_done = 1;
}
