package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopBlog;

/**
 * Runs one loop blog call on its own thread: GET_ALL lists the posts of the blog's loopId, CREATE posts one.
 */
public class LoopBlogController extends Thread {
	public final static int CREATE = 1;
	public final static int GET_ALL = 4;

	private int action;
	private LoopBlog loopBlog;
	private String searchTerm;

	public LoopBlog getLoopBlog() {
		return loopBlog;
	}

	public void setLoopBlog(LoopBlog loopBlog) {
		this.loopBlog = loopBlog;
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
			case CREATE: loopBlog.create(); break;
			case GET_ALL: loopBlog.all(); break;
		}
	}
}
