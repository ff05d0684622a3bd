/*
 * Only create is wired; the default body serializes this object's non-transient fields, so
 * friendsToInvite goes out as a JSON array of nested invitations, each with friendId, friendName
 * and friendPicture, plus userID at the top level when it is known.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.ArrayList;

/**
 * A (Facebook) friend to invite to the user's loop. Creating an invitation sends its
 * friendsToInvite in one call; the server answers how many it invited.
 */
public class LoopInvitation extends RestfulResource {
	private String friendId, friendName, friendPicture;
	/**
	 * Gson omits null fields, so an invitation without this list sends no such key.
	 */
	private ArrayList<LoopInvitation> friendsToInvite;

	@Override
	public String createUri() {
		return "Loops/Invitations/Add";
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendPicture() {
		return friendPicture;
	}

	public void setFriendPicture(String friendPicture) {
		this.friendPicture = friendPicture;
	}

	public void setFriendsToInvite(ArrayList<LoopInvitation> friendsToInvite) {
		this.friendsToInvite = friendsToInvite;
	}
}
