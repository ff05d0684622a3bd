/*
 * Maps an action number to one blocking LoopBlog request; call setLoopBlog and setAction, then
 * start(), and the blog's listeners hear the outcome on this thread.
 */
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

	public void setLoopBlog(LoopBlog loopBlog) {
		this.loopBlog = loopBlog;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		// Action values with no case fall through, and run does nothing.
		switch (action) {
			case CREATE: loopBlog.create(); break;
			case GET_ALL: loopBlog.all(); break;
		}
	}
}
