/*
 * Runs the LoopInvitation's create on a separate thread once setLoopInvitation and
 * setAction(INVITE) have been called; listeners hear created or error on that thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.LoopInvitation;

/**
 * Runs one loop invitation call on its own thread: INVITE invites the invitation's friendsToInvite to the user's loop.
 */
public class LoopInvitationController extends Thread {
	public final static int INVITE = 3;

	private int action;
	private LoopInvitation loopInvitation;

	public void setLoopInvitation(LoopInvitation loopInvitation) {
		this.loopInvitation = loopInvitation;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		// Any other action value makes run do nothing.
		switch (action) {
			case INVITE: loopInvitation.create(); break;
		}
	}
}
