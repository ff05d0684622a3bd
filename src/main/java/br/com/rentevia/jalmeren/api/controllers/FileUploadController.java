/*
 * Dispatches an action number to the FileUpload on a separate thread, so the blocking file read
 * and POST, with their progress and created or error callbacks, run off the caller's thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.FileUpload;

/**
 * Runs one upload on its own thread: CREATE sends the file at the upload's fileUploadPath; created(fileUpload) then has getUrl().
 */
public class FileUploadController extends Thread {
	public final static int CREATE = 1;

	private int action;
	private FileUpload fileUpload;

	public void setFileUpload(FileUpload fileUpload) {
		this.fileUpload = fileUpload;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case CREATE: fileUpload.create(); break;
		}
	}
}
