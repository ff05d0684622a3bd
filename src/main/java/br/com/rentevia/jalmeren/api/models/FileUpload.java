/*
 * Reads the whole file into memory, then calls send with a non-JSON content type, which makes send
 * stream it in 64 KiB chunks and report progress; success needs both a 2xx answer and a url in it.
 */
package br.com.rentevia.jalmeren.api.models;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * A file sent to the server (a profile picture): the bytes at fileUploadPath are POSTed raw to
 * Uploads/Add/<userId>?name=<file name>, listeners hear the percentage sent through
 * updateFileUploadProgressDialog, and the answer's "url" is where the server serves the file.
 */
public class FileUpload extends RestfulResource {
	private String fileUploadPath, url;

	@Override
	public boolean create() {
		boolean ok;
		try {
			// A missing or unreadable file throws here and skips the request; the catch turns the
			// exception into remoteError and a failed create.
			RandomAccessFile file = new RandomAccessFile(fileUploadPath, "r");
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			file.close();
			ok = send("POST", "Uploads/Add/" + segment(getUserId()) + "?name=" + segment(new File(fileUploadPath).getName()),
					bytes, "application/octet-stream");
			if (ok && json != null && json.has("url"))
				url = text(json.get("url"));
			else if (ok) {
				ok = false;
				remoteError = "The server sent no URL.";
			}
		} catch (Exception e) {
			ok = false;
			remoteError = "Unable to read " + fileUploadPath + ": " + e;
		}
		// Whichever branch ran, listeners get exactly one created or error call.
		notifyCreated(ok);
		return ok;
	}

	public void setFileUploadPath(String fileUploadPath) {
		this.fileUploadPath = fileUploadPath;
	}

	public String getUrl() {
		return url;
	}
}
