/*
 * Thread that a caller configures with the setters and then starts. run() fetches the URL with
 * HttpURLConnection into a ".part" file, renames it to the target in the cache directory, removes
 * any leftover partial file and posts the delegate call to the main looper. Context, fileName and
 * delegate must be set before start().
 */
package com.jalmeren.jalmeren.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background download of one image: GETs the URL into getCacheDir()/fileName and then calls the
 * delegate's downloaded(fullPath) exactly once, on the UI thread, also when the URL is empty or the
 * download fails (the file then does not exist).
 */
public class Downloader extends Thread {

	/**
	 * Receives the full path of the cached file.
	 */
	public interface DownloadedDelegate {
		void downloaded(String fileName);
	}

	private static final String TAG = "[Downloader]";

	private RestfulResource resource;
	private String url;
	private String fileName;
	private Context context;
	private DownloadedDelegate delegate;

	public void setResource(RestfulResource resource) {
		this.resource = resource;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDownloadedDelegate(DownloadedDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		// Computed before the download so the callback gets the same path whether or not the file
		// was written.
		final File file = new File(context.getCacheDir(), fileName);
		if (url != null && url.length() > 0) {
			// Writing to a side file means a half-finished download never sits under the final
			// name.
			File partial = new File(file.getPath() + ".part");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				// Any other status skips writing, so the target file is left as it was.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(partial);
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream; the > 0 test also stops the loop on a read
					// of 0 bytes.
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					partial.renameTo(file);
				}
				connection.disconnect();
			} catch (IOException e) {
				Log.w(TAG, "Download failed: " + url, e);
			}
			// After a successful rename this finds nothing to delete; after a failure it removes
			// the partial bytes.
			partial.delete();
		}
		// The delegate is run on the main thread whichever thread ran the download, so it may
		// update views directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.downloaded(file.getAbsolutePath());
			}
		});
	}
}
