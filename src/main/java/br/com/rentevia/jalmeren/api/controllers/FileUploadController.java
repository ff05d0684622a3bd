package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.FileUpload;

/**
 * Runs one upload on its own thread: CREATE sends the file at getFileUploadPath(); created(fileUpload) then has getUrl().
 */
public class FileUploadController extends Thread {
	public final static int CREATE = 1;

	private int action;
	private FileUpload fileUpload;
	private String searchTerm;

	public FileUpload getFileUpload() {
		return fileUpload;
	}

	public void setFileUpload(FileUpload fileUpload) {
		this.fileUpload = fileUpload;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		switch (action) {
			case CREATE: fileUpload.create(); break;
		}
	}
}
