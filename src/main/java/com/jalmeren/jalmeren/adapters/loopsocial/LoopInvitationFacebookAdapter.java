/*
 * Lists friends to invite, each with a name and a picture. getView names each picture's cache file
 * after a hash of its URL. A file already cached is decoded and shown; otherwise the profile
 * placeholder shows and one Downloader fetches the picture. The requested set stops a URL from
 * being fetched twice, and downloaded redraws the rows so they pick up the new files.
 */
package com.jalmeren.jalmeren.adapters.loopsocial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.LoopInvitation;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Rows of the Facebook friends to invite: the friend's name and picture (views name and image).
 * Each picture is downloaded once into the cache directory; the rows are redrawn when it arrives.
 */
public class LoopInvitationFacebookAdapter extends ArrayAdapter<RestfulResource> implements Downloader.DownloadedDelegate {

	private final int viewResourceId;
	/**
	 * Holds the URLs already handed to a Downloader during this adapter's life; add returns false
	 * for a repeat.
	 */
	private final Set<String> requested = new HashSet<String>();

	public LoopInvitationFacebookAdapter(Context context, int viewResourceId, ArrayList<RestfulResource> list) {
		super(context, viewResourceId, list);
		this.viewResourceId = viewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(viewResourceId, parent, false);
		LoopInvitation friend = (LoopInvitation) getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(friend.getFriendName());

		ImageView image = (ImageView) row.findViewById(R.id.image);
		String picture = friend.getFriendPicture();
		// String.valueOf turns a null URL into "null", so every row gets a file name. The hash in
		// hex is at most 8 characters, which keeps the name short and plain.
		File file = new File(getContext().getCacheDir(), "facebook_friend_" + Integer.toHexString(String.valueOf(picture).hashCode()) + ".jpg");
		if (file.exists()) {
			image.setImageBitmap(Utility.decodeFile(file, 50));
		} else {
			image.setImageResource(R.drawable.profile);
			// A null or empty URL keeps the placeholder and is never fetched. A repeated URL fails
			// add and starts nothing.
			if (picture != null && picture.length() > 0 && requested.add(picture)) {
				Downloader downloader = new Downloader();
				downloader.setUrl(picture);
				downloader.setFileName(file.getName());
				downloader.setContext(getContext());
				downloader.setDownloadedDelegate(this);
				downloader.start();
			}
		}
		return row;
	}

	@Override
	public void downloaded(String fileName) {
		// Rows are redrawn only when a file exists at the reported name, so a failed download
		// leaves the placeholder rows as they are.
		if (new File(fileName).exists())
			notifyDataSetChanged();
	}
}
