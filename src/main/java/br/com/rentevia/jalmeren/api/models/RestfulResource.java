/*
 * Subclasses supply endpoints and JSON keys through the hook methods; each operation builds a
 * body, calls send, maps the answer onto this model or into batch, then calls tell, so every
 * listener gets one success callback or error. Mapping is reflective: getAttributesMap pairs JSON
 * keys with String fields, and assign writes each one through a setter or the field itself. json,
 * remoteError and batch are overwritten by every request, so one instance runs one operation at a
 * time.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every REST model: talks JSON to the server with HttpURLConnection (GET for list, load
 * and search; POST for create, update and destroy) and tells each listener the outcome on the
 * calling thread. URIs are relative to the base URL, read from the system property
 * jalmeren.api.url (default http://localhost:8089/api/). Instance state is transient so that
 * Gson sees only the model's own fields.
 */
public abstract class RestfulResource {
	public static boolean IS_PRODUCTION = false;
	public static final String BASE_URL_PROPERTY = "jalmeren.api.url";
	public static final String DEFAULT_BASE_URL = "http://localhost:8089/api/";

	/**
	 * Event codes that tell turns into the matching listener callback.
	 */
	private static final int CREATED = 0, UPDATED = 1, DESTROYED = 2, LOADED = 3, BATCH_LOADED = 4, SEARCHED = 5;

	protected transient HashMap<String, String> attributesMap;
	protected transient User user;
	protected transient String userId;
	protected transient JsonObject json;
	protected transient JsonElement jsonResponse = JsonNull.INSTANCE;
	protected transient String remoteError = "";
	protected transient ArrayList<RestfulResourceListener> resourceListeners;
	/**
	 * The models parsed by the last successful list or search; passed to batchLoaded and searched.
	 */
	protected transient ArrayList<RestfulResource> batch = new ArrayList<RestfulResource>();

	public static String getBaseUrl() {
		// Read on every call, so a changed property applies to the next request; a value without a
		// trailing slash gets one, so a relative URI such as Reminders/Add appends cleanly.
		String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
		return base.endsWith("/") ? base : base + "/";
	}

	/** A path segment: URL-encoded, spaces as %20. */
	public static String segment(String value) {
		try {
			// URLEncoder encodes form style, turning a space into + and a literal + into %2B, so
			// replacing + afterwards touches only spaces: "a b+c" gives a%20b%2Bc. A null value
			// becomes the text null.
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return String.valueOf(value);
		}
	}

	// Hooks: a model overrides those its calls use.

	/** Remote JSON name -> local property; by default every String field under its own name, and userID. */
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			// userId is a transient field of this class, so the scan below never finds it; this
			// entry maps the server's userID key onto it, and assign writes it through setUserId.
			attributesMap.put("userID", "userId");
			// Walks from the concrete class up to, but not including, RestfulResource; static,
			// transient and non-String fields are skipped, which is why nested objects such as a
			// reminder's schedule need their own handling.
			for (Class<?> c = getClass(); c != RestfulResource.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getType() == String.class && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
						attributesMap.put(f.getName(), f.getName());
		}
		return attributesMap;
	}

	public String primaryKeyName() { return null; }
	public String remotePrimaryKeyName() { return null; }
	public String loadUri() { return null; }
	public String loadJsonKeyName() { return null; }
	public String getAllUri() { return null; }
	public String getAllUri(String term) { return null; }
	public String createUri() { return null; }
	public String createBatchUri() { return null; }
	public String updateUri() { return null; }
	public String updateBatchUri() { return null; }
	public String destroyUri() { return null; }
	public String destroyBatchUri() { return null; }
	public String listJsonKeyName() { return null; }

	/**
	 * Needs an accessible no-argument constructor; a failure becomes an IllegalStateException,
	 * which parseList catches and reports as an unreadable answer.
	 */
	public RestfulResource getNewInstance() {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Body for create and update: the model's Gson fields plus "userID". */
	public String getJsonString(RestfulResource resource) {
		// Gson writes the non-transient fields and leaves out null ones by default; the base-class
		// state is transient, so it never appears in the body.
		JsonObject o = new Gson().toJsonTree(this).getAsJsonObject();
		if (getUserId() != null)
			o.addProperty("userID", getUserId());
		return o.toString();
	}

	public String getDeleteJsonString() {
		return getJsonString(this);
	}

	/** Copies each mapped key present in the object through set<Local>(String), or into the field. */
	public void loadFromJson(JsonObject jsonObject) {
		for (Map.Entry<String, String> attribute : getAttributesMap().entrySet()) {
			// Keys missing from the object leave the property unchanged; a JSON null arrives as
			// "".
			JsonElement value = jsonObject.get(attribute.getKey());
			if (value != null)
				assign(attribute.getValue(), text(value));
		}
	}

	protected static String text(JsonElement e) {
		return e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	protected void assign(String name, String value) {
		try {
			// Only public setters that take one String are found, inherited ones included; for
			// example, the name "blogId" looks for setBlogId.
			getClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class).invoke(this, value);
			return;
		} catch (NoSuchMethodException e) {
			// no setter: the field itself
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Without a setter, the first declared field of that name up the hierarchy is written; a
		// field that is not a String rejects the value and the search goes on, and if no field
		// accepts it the value is dropped without notice.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(this, value);
				return;
			} catch (Exception e) {
				// look higher up
			}
		}
	}

	protected ArrayList<RestfulResource> loadFromJsonList() {
		ArrayList<RestfulResource> list = new ArrayList<RestfulResource>();
		// A missing list key or an item that is not an object throws here, and parseList turns
		// that into an unreadable-answer failure.
		JsonArray items = json.getAsJsonArray(listJsonKeyName());
		for (JsonElement item : items) {
			RestfulResource r = getNewInstance();
			// Each item shares this model's user, so its getUserId falls back to the same account;
			// listeners are not copied.
			r.user = user;
			r.loadFromJson(item.getAsJsonObject());
			list.add(r);
		}
		return list;
	}

	// Operations, each run on the calling (controller) thread.

	public boolean create() {
		boolean ok = post(createUri(), getJsonString(this));
		// When the model names both keys and the answer carries the remote one, the server's id is
		// copied in: LoopBlog receiving {"blogId":17} ends with blogId "17", before listeners are
		// told.
		if (ok && json != null && primaryKeyName() != null && remotePrimaryKeyName() != null && json.has(remotePrimaryKeyName()))
			assign(primaryKeyName(), text(json.get(remotePrimaryKeyName())));
		notifyCreated(ok);
		return ok;
	}

	public boolean save() {
		return create();
	}

	public boolean update() {
		boolean ok = post(updateUri(), getJsonString(this));
		notifyUpdated(ok);
		return ok;
	}

	public boolean destroy() {
		boolean ok = post(destroyUri(), getDeleteJsonString());
		notifyDestroyed(ok);
		return ok;
	}

	public boolean load() {
		boolean ok = get(loadUri());
		if (ok) {
			String key = loadJsonKeyName();
			// When loadJsonKeyName names a key present in the answer, only that nested object is
			// parsed; otherwise the whole answer is.
			ok = parse(key != null && json.has(key) ? json.getAsJsonObject(key) : json);
		}
		notifyLoaded(ok);
		return ok;
	}

	public boolean all() {
		// && skips parsing when the request failed, and batch is replaced only when parsing
		// succeeds.
		boolean ok = get(getAllUri()) && parseList();
		notifyBatchLoaded(ok);
		return ok;
	}

	public boolean search(String term) {
		boolean ok = get(getAllUri(term)) && parseList();
		// There is no notifySearched, so the search event is raised here directly.
		tell(SEARCHED, ok);
		return ok;
	}

	private boolean parse(JsonObject object) {
		try {
			loadFromJson(object);
			return true;
		} catch (RuntimeException e) {
			remoteError = "Unreadable answer from the server.";
			return false;
		}
	}

	private boolean parseList() {
		try {
			batch = loadFromJsonList();
			return true;
		} catch (RuntimeException e) {
			remoteError = "Unreadable answer from the server.";
			return false;
		}
	}

	// HTTP

	protected boolean get(String uri) {
		return send("GET", uri, null, null);
	}

	public boolean post(String uri, String body) {
		try {
			// String.valueOf makes a null body the text null; the JSON content type also keeps
			// send from reporting upload progress.
			return send("POST", uri, String.valueOf(body).getBytes("UTF-8"), "application/json; charset=utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // every Java platform has UTF-8
		}
	}

	/**
	 * Sends one request; the answer goes to jsonResponse (and json when it is an object). A non-2xx
	 * answer or a failure puts the server's "message" (or a description) in remoteError. A body
	 * that is not JSON is sent in chunks, telling listeners the percentage sent.
	 */
	protected boolean send(String method, String uri, byte[] body, String contentType) {
		// These are reset first, so a failure never shows a previous request's answer or message.
		jsonResponse = JsonNull.INSTANCE;
		remoteError = "";
		HttpURLConnection c = null;
		try {
			// A URI starting with http is used as given; anything else is appended to the base
			// URL.
			c = (HttpURLConnection) new URL(uri.startsWith("http") ? uri : getBaseUrl() + uri).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(60000);
			c.setRequestMethod(method);
			c.setRequestProperty("Accept", "application/json");
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				boolean progress = !contentType.startsWith("application/json");
				if (progress)
					c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				// Writes in 64 KiB chunks; an empty body skips the loop, so no progress is
				// reported and no division by zero happens.
				for (int i = 0; i < body.length; i += 65536) {
					int n = Math.min(65536, body.length - i);
					out.write(body, i, n);
					if (progress)
						for (RestfulResourceListener l : listeners())
							l.updateFileUploadProgressDialog(String.valueOf((i + n) * 100L / body.length));
				}
				out.close();
			}
			int code = c.getResponseCode();
			// Codes of 400 and above carry their body on the error stream, which may be null,
			// hence the check below.
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					bytes.write(buffer, 0, n);
				in.close();
			}
			String text = bytes.toString("UTF-8");
			try {
				// A body that is not valid JSON is kept as a string primitive, so jsonResponse is
				// never null.
				jsonResponse = JsonParser.parseString(text);
			} catch (JsonParseException e) {
				jsonResponse = new JsonPrimitive(text);
			}
			if (jsonResponse.isJsonObject())
				json = jsonResponse.getAsJsonObject();
			// Only 2xx counts as success, even though every code below 400 is read from the input
			// stream.
			if (code >= 200 && code < 300)
				return true;
			JsonElement message = jsonResponse.isJsonObject() ? json.get("message") : null;
			// For example, a 404 with {"message":"Not found"} gives remoteError "Not found", while
			// a 404 with a plain-text body gives "The server answered 404.".
			remoteError = message != null ? text(message) : "The server answered " + code + ".";
		} catch (Exception e) {
			remoteError = "Unable to reach the server: " + e;
		} finally {
			if (c != null)
				c.disconnect();
		}
		return false;
	}

	// Listeners

	public void addResourceListener(RestfulResourceListener listener) {
		if (resourceListeners == null)
			resourceListeners = new ArrayList<RestfulResourceListener>();
		// A listener already registered, by equals, is not added twice, so it is called once per
		// event.
		if (!resourceListeners.contains(listener))
			resourceListeners.add(listener);
	}

	public void clearResourceListeners() {
		if (resourceListeners != null)
			resourceListeners.clear();
	}

	/** A copy, so that a callback may change the listeners. */
	public ArrayList<RestfulResourceListener> listeners() {
		return resourceListeners == null ? new ArrayList<RestfulResourceListener>() : new ArrayList<RestfulResourceListener>(resourceListeners);
	}

	public void notifyCreated(boolean ok) { tell(CREATED, ok); }
	public void notifyUpdated(boolean ok) { tell(UPDATED, ok); }
	public void notifyDestroyed(boolean ok) { tell(DESTROYED, ok); }
	public void notifyLoaded(boolean ok) { tell(LOADED, ok); }
	public void notifyBatchLoaded(boolean ok) { tell(BATCH_LOADED, ok); }

	private void tell(int what, boolean ok) {
		for (RestfulResourceListener l : listeners()) {
			// On failure every listener gets error, whatever the operation, and reads the cause
			// from getRemoteError.
			if (!ok) {
				l.error(this);
				continue;
			}
			switch (what) {
				case CREATED: l.created(this); break;
				case UPDATED: l.updated(this); break;
				case DESTROYED: l.destroyed(this); break;
				case LOADED: l.loaded(this); break;
				case BATCH_LOADED: l.batchLoaded(this, batch); break;
				case SEARCHED: l.searched(this, batch); break;
			}
		}
	}

	// Accessors

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** The model's own user id, else its user's. */
	public String getUserId() {
		// A User whose user is itself is excluded, which keeps this from recursing forever; an
		// empty own id counts as unset.
		if ((userId == null || userId.length() == 0) && user != null && user != this)
			return user.getUserId();
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public JsonObject getJson() {
		return json;
	}

	/** The last answer, never null (JsonNull when there was none). */
	public JsonElement getJsonResponse() {
		return jsonResponse;
	}

	/** The server's message for the last failure, "" when none. */
	public String getRemoteError() {
		return remoteError;
	}
}
