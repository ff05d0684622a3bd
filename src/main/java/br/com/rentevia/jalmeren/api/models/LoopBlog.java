/*
 * A loop post model: all lists one loop's posts from blogList, and create posts to Loops/Blogs/Add
 * and, when the answer carries a blogId, copies it into the model. Fields are filled by the
 * default String-field mapping.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * One post of a loop (a care recipient's moments): type "0" text, "1" image, "2" video, "3" audio
 * (media at url); blogDate in epoch ms; createdBy and imageUrl the author's screen name and picture.
 */
public class LoopBlog extends RestfulResource {
	private String blogId, loopId, blogText, createdBy, imageUrl, location, blogDate, type, url;

	public String getBlogTextFormatted() {
		// Null text gives "", so callers can display it without a check; surrounding whitespace is
		// dropped.
		return blogText == null ? "" : blogText.trim();
	}

	@Override
	public String primaryKeyName() {
		return "blogId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "blogId";
	}

	@Override
	public String getAllUri() {
		// loopId must be set first; if it is null, segment puts the text null into the path.
		return "Loops/Blogs/" + segment(loopId);
	}

	@Override
	public String createUri() {
		return "Loops/Blogs/Add";
	}

	@Override
	public String listJsonKeyName() {
		return "blogList";
	}

	public String getBlogId() {
		return blogId;
	}

	public void setLoopId(String loopId) {
		this.loopId = loopId;
	}

	public void setBlogText(String blogText) {
		this.blogText = blogText;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getLocation() {
		return location;
	}

	public String getBlogDate() {
		return blogDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
