/*
 * Downloads an image from the URL given to execute, saves it to a fixed local path, then decodes
 * that file and shows it in an ImageView. The progress bar is shown before the work and hidden
 * after it, and both steps run on the UI thread. The download and decoding run on a worker thread
 * and yield null on failure, in which case the ImageView keeps its old content.
 */
package com.cytarix.pec.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenbedor.myandroidtools.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步获取Bitmap
 * 获取bitmap的来源文件，图片加载到的imageView，进度条
 * 
 *
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * 获取图片本地保存路径
	 */
	private final String mImagePath;
	private final ImageView mImageView;
	private final ProgressBar mProgressBar;
	public BitmapWorkerTask(String path , ImageView imageView , ProgressBar probar) {
		mImagePath = path;
		mImageView = imageView;
		mProgressBar = probar;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first execute argument is used, as the URL. The save path comes from the
		// constructor.
		final String imageUrl = params[0];
		Bitmap result = null;

		try {
			final OutputStream out;
			// Download the image.
			File image = null;
			// Opening the FileOutputStream creates or truncates the target file before any bytes
			// arrive.
			out = new FileOutputStream(image = new File(mImagePath));
			if (downloadUrlToStream(imageUrl, out)) {
			    out.close();
			} else {
			    out.close();
			}
			if(image != null){
				// The saved file is decoded whether or not the download succeeded.
				// BitmapFactory.decodeFile returns null when the file cannot be decoded, and
				// onPostExecute then leaves the view unchanged.
				result = BitmapFactory.decodeFile(image.getPath());
			}
		} catch (final IOException e) {
			Log.e("下载图片异常",e);
		}
		return result;
	}
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			
		}
		mProgressBar.setVisibility(View.GONE);
		this.cancel(false);
	}
	/**
	 * Download a bitmap from a URL and write it to the given output stream.
	 * @param urlString The URL to fetch
	 * @param outputStream The outputstream to write to.
	 * @return true if successful, false otherwise
	 */
	private boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
	    // This method returns true only when the whole response body has been copied. Any
	    // IOException makes it return false.
	    HttpURLConnection urlConnection = null;
	    BufferedOutputStream out = null;
	    BufferedInputStream in = null;
	
	    try {
	        final URL url = new URL(urlString);
	        urlConnection = (HttpURLConnection) url.openConnection();
	        in = new BufferedInputStream(urlConnection.getInputStream(),  8192);
	        // Bytes are read and written one at a time, but both streams buffer 8192 bytes, so
	        // this does not mean one system call per byte.
	        out = new BufferedOutputStream(outputStream, 8192);
	
	        int b;
	        while ((b = in.read()) != -1) {
	            out.write(b);
	        }
	        return true;
	    } catch (final IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (urlConnection != null) {
	            urlConnection.disconnect();
	        }
	        try {
	            if (out != null) {
	                // Closing the buffered wrapper flushes it and also closes the caller's stream
	                // underneath.
	                out.close();
	            }
	            if (in != null) {
	                in.close();
	            }
	        } catch (final IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return false;
	}
	
	
}
