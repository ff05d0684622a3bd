/*
 * Shows a loop's posts as cards and fetches their pictures. onCreate starts a LoopBlogController
 * GET_ALL for the userId and loopId extras. batchLoaded stores the posts, draws the cards at once
 * and starts one Downloader per picture, counting each in downloads. Each downloaded call lowers
 * the count, and the last one draws the cards again and closes the loading dialog.
 */
package com.jalmeren.jalmeren.activities.loopsocial;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.LoopBlogController;
import br.com.rentevia.jalmeren.api.models.LoopBlog;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.views.BaseView;
import com.jalmeren.jalmeren.views.cards.LoopPostCard;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A loop's posts ("Moments"): for the extras loopId and userId it loads the posts from the server
 * and shows each as a LoopPostCard, top to bottom. The authors' pictures and the images' thumbnails
 * are downloaded into the cache files the cards read, and the cards are built again once they are
 * there. In editMode a tap on a card goes to cardClicked instead of opening the post.
 */
public class LoopShowActivity extends BaseView {

	public boolean editMode;
	private LinearLayout cards;
	private TextView listLabel;
	/**
	 * Starts empty, so showCards can run before any batch arrives.
	 */
	private ArrayList<RestfulResource> posts = new ArrayList<RestfulResource>();
	/**
	 * Downloads started but not yet reported; the loading dialog stays open until this count is
	 * back to zero.
	 */
	private int downloads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loop_show);
		cards = (LinearLayout) findViewById(R.id.cards);
		listLabel = (TextView) findViewById(R.id.listLabel);

		showLoading("Loading Moments...");
		LoopBlog loopBlog = new LoopBlog();
		loopBlog.setUser(user);
		loopBlog.setUserId(getIntent().getStringExtra("userId"));
		loopBlog.setLoopId(getIntent().getStringExtra("loopId"));
		loopBlog.addResourceListener(this);
		LoopBlogController controller = new LoopBlogController();
		controller.setLoopBlog(loopBlog);
		controller.setAction(LoopBlogController.GET_ALL);
		controller.start();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				posts = batch;
				// The cards are drawn now, without the pictures, and drawn again after the last
				// download.
				showCards();
				for (RestfulResource post : batch) {
					LoopBlog loopBlog = (LoopBlog) post;
					// Every post fetches its imageUrl, and only posts of type "1" also fetch url.
					// A batch of 3 posts with one of type "1" therefore starts 4 downloads.
					download(loopBlog.getImageUrl(), "loopblog_imageurl_" + loopBlog.getBlogId() + "_thumb.jpg");
					if (loopBlog.getType().equalsIgnoreCase("1"))
						download(loopBlog.getUrl(), "loopblog_image_" + loopBlog.getBlogId() + "_thumb.jpg");
				}
				// When no download was started, as with an empty batch, no downloaded call will
				// come, so the dialog is closed here.
				if (downloads == 0)
					dismissLoading();
			}
		});
	}

	private void download(String url, String fileName) {
		// The count goes up before the download starts. This code and downloaded both run on the
		// UI thread, so the count cannot reach zero while the loop is still starting downloads.
		downloads++;
		Downloader downloader = new Downloader();
		downloader.setContext(this);
		downloader.setUrl(url);
		downloader.setFileName(fileName);
		downloader.setDownloadedDelegate(this);
		downloader.start();
	}

	/**
	 * Called on the UI thread once per download; after the last one the cards show the pictures.
	 */
	@Override
	public void downloaded(String fileName) {
		// Only the last callback rebuilds, so 4 downloads lead to one more drawing of the cards,
		// not four.
		if (--downloads == 0) {
			showCards();
			dismissLoading();
		}
	}

	private void showCards() {
		// The cards are cleared first, so each call rebuilds them from posts without making
		// duplicates.
		cards.removeAllViews();
		for (RestfulResource post : posts) {
			LoopPostCard card = new LoopPostCard();
			card.setLoopBlog((LoopBlog) post);
			cards.addView(card.getCardContent(this));
		}
		listLabel.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * In editMode a tap marks the tapped view, or unmarks it when it is marked.
	 */
	public void cardClicked(LoopBlog loopBlog, View view) {
		view.setSelected(!view.isSelected());
		view.setBackgroundColor(view.isSelected() ? Color.parseColor("#70caec") : Color.TRANSPARENT);
	}

	/**
	 * These BaseView hooks do nothing here, because this screen has no date, height or weight
	 * entry.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}
}
