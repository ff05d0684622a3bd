/*
 * Stand-in for the product's REST server, which can't be had. It serves, in memory, on a loopback
 * port, the URIs the app's REST client (br.com.rentevia.jalmeren.api) calls under /api/: accounts,
 * profiles, care groups and their requests, allergies, conditions, vitals, reminders, loop blogs
 * and invitations, uploads, video view counts, provider search and the Watson question service.
 * Catalogues come from standin-data.json. Failures answer {"message": "..."} with a 4xx code.
 * Run: java stubs.server.StandInServer <port>; tests call start(0) and use the returned base URL.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StandInServer {
	static final String[] PROFILE_KEYS = { "firstName", "lastName", "screenName", "gender", "pregnant", "bloodType",
			"zipCode", "imageURL", "cellNumber", "providerId", "providerStatus", "profileEmail", "address", "city",
			"state", "country", "secretCode", "directEmailAddress", "languageId" };

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class Account {
		int id;
		String email, password, facebookId = "", deviceToken = "";
		JsonObject profile = new JsonObject();
		List<JsonObject> allergies = new ArrayList<JsonObject>(), conditions = new ArrayList<JsonObject>(),
				vitals = new ArrayList<JsonObject>(), reminders = new ArrayList<JsonObject>(),
				invitations = new ArrayList<JsonObject>();
	}

	static class Group {
		int id, owner;
		String name;
		List<JsonObject> members = new ArrayList<JsonObject>(); // id, userId, role
	}

	private final JsonObject data;
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<Integer, Group> groups = new java.util.LinkedHashMap<Integer, Group>(); // listed in creation order
	private final List<JsonObject> requests = new ArrayList<JsonObject>(), blogs = new ArrayList<JsonObject>();
	private final Map<Integer, byte[]> uploads = new HashMap<Integer, byte[]>();
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int nextId = 1;
	private HttpServer http;

	StandInServer() {
		InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public static void main(String[] args) throws Exception {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in REST server at " + url + " (run the client with -Djalmeren.api.url=" + url + ")");
	}

	/** Starts a server on the loopback port (0 = any free one) and returns its base URL, ending in /api/. */
	public static String start(int port) throws Exception {
		final StandInServer server = new StandInServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/api/", exchange -> server.handle(exchange));
		server.http.start();
		return "http://127.0.0.1:" + server.http.getAddress().getPort() + "/api/";
	}

	// Transport: requests are served one at a time (the default executor), so no locking is needed.

	private void handle(HttpExchange exchange) {
		int code = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String[] p = exchange.getRequestURI().getRawPath().substring("/api/".length()).split("/");
			for (int i = 0; i < p.length; i++)
				p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8");
			String route = exchange.getRequestMethod() + " " + p[0] + (p.length > 1 ? "/" + p[1] : "");
			Object answer = route(exchange, route, p, body);
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = p[p.length - 1].endsWith(".png") ? "image/png" : p[p.length - 1].endsWith(".html") ? "text/html; charset=utf-8"
						: p[p.length - 1].matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
			} else if (answer instanceof String) {
				out = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			if (e instanceof IndexOutOfBoundsException)
				e = new Fail(404, "No such resource.");
			else if (e instanceof IllegalStateException || e instanceof UnsupportedOperationException || e instanceof NumberFormatException
					|| e instanceof ClassCastException || e instanceof NullPointerException || e instanceof com.google.gson.JsonParseException)
				e = new Fail(400, "Malformed request.");
			code = e instanceof Fail ? ((Fail) e).code : 500;
			JsonObject message = new JsonObject();
			message.addProperty("message", e instanceof Fail ? e.getMessage() : "Server error: " + e);
			out = message.toString().getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
		} catch (Exception e) {
			// client went away
		} finally {
			exchange.close();
		}
	}

	private Object route(HttpExchange exchange, String route, String[] p, byte[] raw) throws Exception {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
		if (route.equals("POST Watson/Ask"))
			return ask(new String(raw, StandardCharsets.UTF_8));
		if (route.equals("POST Uploads/Add"))
			return upload(account(p[2]), query(exchange, "name"), raw, base);
		if (route.startsWith("GET ")) {
			if (p[0].equals("Profile"))
				return profile(account(p[1]));
			switch (route.substring(4)) {
				case "CareGroups/List": return careGroups(account(p[2]));
				case "Requests/CannedRequests": return requestTypes(base);
				case "Requests/UserRequests": return userRequests(group(p[4]), base);
				case "Allergies/List": return list("allergyList", account(p[2]).allergies);
				case "Allergies/Search": return allergySearch(p[2], p.length > 3 ? p[3] : "");
				case "Conditions/List": return list("conditionList", account(p[2]).conditions);
				case "Conditions/Search": return search("conditionList", data.getAsJsonArray("conditions"), p.length > 2 ? p[2] : "", "description");
				case "Reminders/List": return list("reminderList", account(p[2]).reminders);
				case "Loops/Blogs": return loopBlogs(p[2]);
				case "Providers/Search": return providers(p[2], query(exchange, "term"));
				case "Uploads/Files": return file(Integer.parseInt(p[2]));
				case "Images/RequestType": return icon(p[2]);
			}
			if (p[0].equals("MedicalSummary"))
				return summary(account(p[1]));
			throw new Fail(404, "No such resource.");
		}
		JsonObject in = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
		switch (route) {
			case "POST Users/SignUp": return signUp(in);
			case "POST Users/SignIn": return signIn(in);
			case "POST Users/ResetPassword": return resetPassword(in);
			case "POST Users/ChangePassword": return changePassword(account(str(in, "userID")), in);
			case "POST Users/Facebook": return facebook(in);
			case "POST Users/DeviceToken":
				Account device = account(str(in, "userID"));
				device.deviceToken = need(in, "deviceToken", "No device token.");
				System.out.println("[stand-in push] " + device.email + " receives pushes at " + device.deviceToken);
				return ok();
			case "POST Profile/Update": return updateProfile(account(str(in, "userID")), in);
			case "POST CareGroups/AddGroup": return addGroup(account(str(in, "userID")), in);
			case "POST CareGroups/DeleteGroup": return deleteGroup(account(str(in, "userID")), group(str(in, "groupId")));
			case "POST CareGroups/AddGroupUser": return addGroupUsers(account(str(in, "userID")), in.getAsJsonArray("userList"));
			case "POST CareGroups/DeleteGroupUser": return deleteGroupUsers(account(str(in, "userID")), in.getAsJsonArray("userList"));
			case "POST Requests/UserRequests": return p[2].equals("Add") ? addRequest(in) : deleteRequest(in);
			case "POST Allergies/Add": return addAllergy(account(str(in, "userID")), in);
			case "POST Allergies/Delete": return remove(account(str(in, "userID")).allergies, "allergyId", str(in, "allergyId"), "allergy");
			case "POST Conditions/Add": return addCondition(account(str(in, "userID")), in);
			case "POST Vitals/Add": return addVital(account(str(in, "userID")), in);
			case "POST Reminders/Add": return addReminder(account(str(in, "userID")), in);
			case "POST Loops/Blogs": return addBlog(account(str(in, "userID")), in);
			case "POST Loops/Invitations": return invite(account(str(in, "userID")), in.getAsJsonArray("friendsToInvite"));
			case "POST Videos/ViewCount": return viewCount(need(in, "videoId", "No video given."));
		}
		throw new Fail(404, "No such resource.");
	}

	// Accounts and profiles

	private JsonObject signUp(JsonObject in) {
		String email = need(in, "email", "Please enter an email address.").trim();
		String password = need(in, "password", "Please enter a password.");
		if (!str(in, "passwordConfirmation").isEmpty() && !str(in, "passwordConfirmation").equals(password))
			throw new Fail(400, "The passwords do not match.");
		if (find(email) != null)
			throw new Fail(409, "This email address is already registered.");
		Account a = new Account();
		a.id = nextId++;
		a.email = email;
		a.password = password;
		accounts.add(a);
		return user(a);
	}

	private JsonObject signIn(JsonObject in) {
		Account a = find(str(in, "email").trim());
		if (a == null || a.password == null || !a.password.equals(str(in, "password")))
			throw new Fail(401, "Username or password is incorrect.");
		return user(a);
	}

	private JsonObject resetPassword(JsonObject in) {
		Account a = find(str(in, "email").trim());
		if (a == null)
			throw new Fail(404, "No account uses this email address.");
		a.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
		System.out.println("[stand-in mail] to " + a.email + ": your temporary password is " + a.password);
		JsonObject out = ok();
		out.addProperty("message", "A temporary password has been sent to " + a.email + ".");
		return out;
	}

	private JsonObject changePassword(Account a, JsonObject in) {
		if (!str(in, "password").equals(a.password))
			throw new Fail(401, "The current password is incorrect.");
		a.password = need(in, "newPassword", "Please enter a new password.");
		return ok();
	}

	/** Signs in by Facebook id; links an account with the same email, else creates one ("created": true). */
	private JsonObject facebook(JsonObject in) {
		String facebookId = need(in, "facebookId", "No Facebook id.");
		Account found = null;
		for (Account a : accounts)
			if (a.facebookId.equals(facebookId))
				found = a;
		boolean created = false;
		if (found == null && (found = find(str(in, "email"))) == null) {
			found = new Account();
			found.id = nextId++;
			found.email = str(in, "email");
			accounts.add(found);
			created = true;
		}
		found.facebookId = facebookId;
		JsonObject out = user(found);
		out.addProperty("created", created);
		return out;
	}

	private JsonObject user(Account a) {
		JsonObject out = new JsonObject();
		out.addProperty("id", a.id);
		out.addProperty("email", a.email);
		return out;
	}

	private JsonObject profile(Account a) {
		JsonObject out = new JsonObject();
		for (String key : PROFILE_KEYS)
			out.addProperty(key, str(a.profile, key));
		if (out.get("gender").getAsString().isEmpty())
			out.addProperty("gender", "0");
		if (out.get("pregnant").getAsString().isEmpty())
			out.addProperty("pregnant", "0");
		if (out.get("languageId").getAsString().isEmpty())
			out.addProperty("languageId", "1");
		if (out.get("profileEmail").getAsString().isEmpty())
			out.addProperty("profileEmail", a.email);
		for (String key : new String[] { "providerId", "providerStatus" })
			if (out.get(key).getAsString().isEmpty())
				out.add(key, JsonNull.INSTANCE); // a user without a provider
		out.addProperty("email", a.email);
		out.addProperty("userID", a.id);
		String birthdate = str(a.profile, "birthdate");
		out.add("birthdate", birthdate.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(birthdate)) : JsonNull.INSTANCE);
		out.add("height", number(str(a.profile, "height")));
		out.add("weight", number(str(a.profile, "weight")));
		out.addProperty("subscriptionExpiration", "");
		out.addProperty("extraData", a.profile.has("extraData") ? a.profile.get("extraData").toString() : "{\"ms\":\"0\"}");
		return out;
	}

	/** Stores every key the app sends; "null" or empty keeps nothing for that key. */
	private JsonObject updateProfile(Account a, JsonObject in) {
		for (String key : PROFILE_KEYS)
			if (in.has(key))
				a.profile.addProperty(key, str(in, key));
		for (String key : new String[] { "birthdate", "height", "weight" })
			if (in.has(key))
				a.profile.addProperty(key, str(in, key));
		if (in.has("extraData") && in.get("extraData").isJsonObject())
			a.profile.add("extraData", in.getAsJsonObject("extraData"));
		return profile(a);
	}

	// Care groups and requests

	private JsonObject careGroups(Account a) {
		JsonArray list = new JsonArray();
		for (Group g : groups.values()) {
			if (g.owner != a.id && member(g, a.id) == null)
				continue;
			JsonArray users = new JsonArray();
			for (JsonObject m : g.members) {
				Account u = account(str(m, "userId"));
				JsonObject o = new JsonObject();
				o.addProperty("id", m.get("id").getAsInt());
				o.addProperty("userID", u.id);
				o.addProperty("careGroupId", g.id);
				o.addProperty("role", m.get("role").getAsInt());
				o.addProperty("userName", u.email);
				o.addProperty("email", u.email);
				o.addProperty("loopId", u.id);
				o.addProperty("imageUrl", str(u.profile, "imageURL"));
				for (String key : new String[] { "firstName", "lastName", "screenName", "cellNumber" })
					o.addProperty(key, str(u.profile, key));
				users.add(o);
			}
			JsonObject group = new JsonObject();
			group.addProperty("id", g.id);
			group.addProperty("name", g.name);
			JsonObject wrapper = new JsonObject();
			wrapper.add("careGroupUserList", users);
			group.add("users", wrapper);
			list.add(group);
		}
		return wrap("careGroupList", list);
	}

	private JsonObject addGroup(Account a, JsonObject in) {
		Group g = new Group();
		g.id = nextId++;
		g.owner = a.id;
		g.name = str(in, "groupName").isEmpty() ? "Care Team" : str(in, "groupName");
		groups.put(g.id, g);
		JsonObject out = ok();
		out.addProperty("id", g.id);
		return out;
	}

	private JsonObject deleteGroup(Account a, Group g) {
		if (g.owner != a.id)
			throw new Fail(403, "Only the care team's creator can delete it.");
		groups.remove(g.id);
		Iterator<JsonObject> it = requests.iterator();
		while (it.hasNext())
			if (it.next().get("caregroupID").getAsInt() == g.id)
				it.remove();
		return ok();
	}

	/**
	 * Adds users found by email, screen name or cell number. A user who set a secret code must be
	 * given it; one who set none is added by name alone. Role 0 (recipient) is one per group.
	 */
	private JsonObject addGroupUsers(Account caller, JsonArray list) {
		JsonObject out = ok();
		for (JsonElement e : list) {
			JsonObject in = e.getAsJsonObject();
			Group g = group(str(in, "groupId"));
			if (g.owner != caller.id && member(g, caller.id) == null)
				throw new Fail(403, "You are not on this care team.");
			String name = str(in, "email").trim(), code = str(in, "secretCode");
			Account u = null;
			for (Account a : accounts)
				if (!name.isEmpty() && (name.equalsIgnoreCase(a.email) || name.equalsIgnoreCase(str(a.profile, "screenName"))
						|| name.equals(str(a.profile, "cellNumber"))))
					u = a;
			String secret = u == null ? "" : str(u.profile, "secretCode");
			if (u == null || !(secret.isEmpty() || secret.equals(code)))
				throw new Fail(400, "Email/Username and Secret Code do not match.");
			if (member(g, u.id) != null)
				throw new Fail(409, "This user is already on the care team.");
			int role = str(in, "role").equals("0") ? 0 : 1;
			for (JsonObject m : g.members)
				if (role == 0 && m.get("role").getAsInt() == 0)
					throw new Fail(409, "This care team already has a care recipient.");
			JsonObject m = new JsonObject();
			m.addProperty("id", nextId++);
			m.addProperty("userId", u.id);
			m.addProperty("role", role);
			g.members.add(m);
			out.addProperty("id", m.get("id").getAsInt());
		}
		return out;
	}

	private JsonObject deleteGroupUsers(Account caller, JsonArray list) {
		for (JsonElement e : list) {
			JsonObject in = e.getAsJsonObject();
			Group g = group(str(in, "groupId"));
			JsonObject m = member(g, Integer.parseInt(need(in, "userID", "No user given.")));
			if (m == null)
				throw new Fail(404, "This user is not on the care team.");
			if (g.owner != caller.id && m.get("userId").getAsInt() != caller.id)
				throw new Fail(403, "Only the care team's creator can remove others.");
			g.members.remove(m);
		}
		return ok();
	}

	private JsonObject requestTypes(String base) {
		JsonArray list = new JsonArray();
		for (JsonElement t : data.getAsJsonArray("requestTypes")) {
			JsonObject o = t.getAsJsonObject().deepCopy();
			o.addProperty("url", base + "Images/RequestType/" + o.get("id").getAsInt() + ".png");
			list.add(o);
		}
		return wrap("requestList", list);
	}

	private JsonObject userRequests(Group g, String base) {
		JsonArray list = new JsonArray();
		for (JsonObject r : requests) {
			if (r.get("caregroupID").getAsInt() != g.id)
				continue;
			Account u = account(str(r, "userID"));
			JsonObject o = new JsonObject();
			o.addProperty("id", r.get("id").getAsInt());
			o.addProperty("caregroupID", g.id);
			o.addProperty("userID", u.id);
			o.addProperty("name", str(r, "name"));
			o.addProperty("screenName", str(u.profile, "screenName").isEmpty() ? u.email : str(u.profile, "screenName"));
			o.addProperty("profileImageUrl", str(u.profile, "imageURL"));
			o.addProperty("url", base + "Images/RequestType/" + r.get("requestTypeID").getAsInt() + ".png");
			o.addProperty("extraData", r.get("extraData").toString());
			list.add(o);
		}
		return wrap("requestList", list);
	}

	/** Keeps extraData as an object with NM, N (text without quotes, backslashes or line breaks), S, E and TID as sent. */
	private JsonObject addRequest(JsonObject in) {
		Account u = account(str(in, "userID"));
		Group g = group(str(in, "caregroupID"));
		JsonObject type = null;
		for (JsonElement t : data.getAsJsonArray("requestTypes"))
			if (str(t.getAsJsonObject(), "id").equals(str(in, "requestTypeID")))
				type = t.getAsJsonObject();
		if (type == null)
			throw new Fail(400, "Unknown request type.");
		JsonObject x = in.has("extraData") && in.get("extraData").isJsonObject() ? in.getAsJsonObject("extraData") : new JsonObject();
		if (!str(x, "S").matches("\\d+"))
			throw new Fail(400, "Please specify Time");
		JsonObject extra = new JsonObject();
		extra.addProperty("NM", clean(str(x, "NM").isEmpty() ? str(type, "name") : str(x, "NM")));
		extra.addProperty("N", clean(str(x, "N")));
		extra.addProperty("S", Long.parseLong(str(x, "S")));
		extra.addProperty("E", str(x, "E").matches("\\d+") ? Long.parseLong(str(x, "E")) : 0);
		extra.addProperty("TID", str(x, "TID").matches("\\d+") ? Integer.parseInt(str(x, "TID")) : type.get("id").getAsInt());
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId++);
		r.addProperty("caregroupID", g.id);
		r.addProperty("userID", u.id);
		r.addProperty("requestTypeID", type.get("id").getAsInt());
		r.addProperty("name", str(type, "name"));
		r.add("extraData", extra);
		requests.add(r);
		JsonObject out = ok();
		out.addProperty("id", r.get("id").getAsInt());
		return out;
	}

	private JsonObject deleteRequest(JsonObject in) {
		account(str(in, "userID"));
		return remove(requests, "id", str(in, "requestID"), "request");
	}

	// Health records

	private JsonObject allergySearch(String categoryId, String term) {
		JsonArray names = data.getAsJsonObject("allergies").getAsJsonArray(categoryId);
		JsonArray list = new JsonArray();
		for (JsonElement n : names == null ? new JsonArray() : names)
			if (term.equals("*") || n.getAsString().toLowerCase(Locale.US).contains(term.toLowerCase(Locale.US))) {
				JsonObject o = new JsonObject();
				o.addProperty("categoryId", categoryId);
				o.addProperty("allergyName", n.getAsString());
				list.add(o);
			}
		return wrap("allergyList", list);
	}

	private JsonObject addAllergy(Account a, JsonObject in) {
		String category = str(in, "categoryId"), name = need(in, "allergyName", "Please enter the allergy's name.").trim();
		if (!category.matches("[1-5]"))
			throw new Fail(400, "Unknown allergy category.");
		for (JsonObject o : a.allergies)
			if (str(o, "categoryId").equals(category) && str(o, "allergyName").equalsIgnoreCase(name))
				throw new Fail(409, "This allergy is already on your list.");
		JsonObject o = new JsonObject();
		o.addProperty("allergyId", nextId++);
		o.addProperty("categoryId", category);
		o.addProperty("allergyName", name);
		a.allergies.add(o);
		return o;
	}

	private JsonObject addCondition(Account a, JsonObject in) {
		JsonObject o = new JsonObject();
		o.addProperty("userConditionId", nextId++);
		o.addProperty("conditionId", str(in, "conditionId"));
		o.addProperty("description", need(in, "description", "Please enter the condition's name.").trim());
		a.conditions.add(o);
		return o;
	}

	private JsonObject addVital(Account a, JsonObject in) {
		JsonObject o = new JsonObject();
		o.addProperty("vitalId", nextId++);
		o.addProperty("vitalTypeId", need(in, "vitalTypeId", "No vital type given."));
		o.addProperty("vitalDate", str(in, "vitalDate").matches("\\d+") ? str(in, "vitalDate") : Long.toString(System.currentTimeMillis()));
		o.add("vitalData", in.has("vitalData") && in.get("vitalData").isJsonObject() ? in.get("vitalData") : new JsonObject());
		a.vitals.add(o);
		return o;
	}

	/** Needs a name and a schedule of its type (0 daily: days and times, 1 monthly, 2 specific dates). */
	private JsonObject addReminder(Account a, JsonObject in) {
		need(in, "name", "Please enter the reminder's name.");
		JsonObject s = in.has("schedule") && in.get("schedule").isJsonObject() ? in.getAsJsonObject("schedule") : new JsonObject();
		int type = str(s, "scheduleType").matches("[012]") ? Integer.parseInt(str(s, "scheduleType")) : -1;
		JsonObject daily = s.has("daily") && s.get("daily").isJsonObject() ? s.getAsJsonObject("daily") : new JsonObject();
		boolean ok = type == 0 ? str(daily, "selectedDays").matches("[1-9]\\d*") && daily.has("times") && daily.getAsJsonArray("times").size() > 0
				: type == 1 ? s.has("monthly") && s.getAsJsonArray("monthly").size() > 0
				: type == 2 && s.has("specific") && s.getAsJsonArray("specific").size() > 0;
		if (!ok)
			throw new Fail(400, "The reminder has no schedule.");
		JsonObject r = in.deepCopy();
		r.remove("userID");
		int id = nextId++;
		r.addProperty("reminderId", String.valueOf(id));
		r.getAsJsonObject("schedule").addProperty("scheduleId", nextId++);
		for (String key : new String[] { "notes", "startDate", "endDate" })
			r.addProperty(key, str(in, key));
		JsonArray actions = in.has("actions") ? in.getAsJsonArray("actions") : new JsonArray();
		for (JsonElement e : actions) {
			JsonObject act = e.getAsJsonObject();
			act.addProperty("actionId", String.valueOf(nextId++));
			act.addProperty("reminderId", String.valueOf(id));
			act.addProperty("userId", String.valueOf(a.id));
			if (str(act, "textToDisplay").isEmpty())
				act.addProperty("textToDisplay", str(in, "notes").isEmpty() ? str(in, "name") : str(in, "notes"));
		}
		r.add("actions", actions);
		a.reminders.add(r);
		return r;
	}

	// Loops

	private JsonObject loopBlogs(String loopId) {
		account(loopId);
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject b : blogs)
			if (str(b, "loopId").equals(loopId))
				posts.add(0, b);
		return list("blogList", posts);
	}

	private JsonObject addBlog(Account a, JsonObject in) {
		String loopId = str(in, "loopId").isEmpty() ? String.valueOf(a.id) : str(in, "loopId");
		account(loopId);
		String type = str(in, "type").matches("[0-3]") ? str(in, "type") : "0";
		if (type.equals("0"))
			need(in, "blogText", "Please write something.");
		JsonObject b = new JsonObject();
		b.addProperty("blogId", nextId++);
		b.addProperty("loopId", loopId);
		b.addProperty("blogText", str(in, "blogText"));
		b.addProperty("createdBy", str(a.profile, "screenName").isEmpty() ? a.email : str(a.profile, "screenName"));
		b.addProperty("imageUrl", str(a.profile, "imageURL"));
		b.addProperty("location", str(in, "location"));
		b.addProperty("blogDate", String.valueOf(System.currentTimeMillis()));
		b.addProperty("type", type);
		b.addProperty("url", str(in, "url"));
		blogs.add(b);
		return b;
	}

	/** Invites each friend not yet invited by this user; answers how many were new. */
	private JsonObject invite(Account a, JsonArray friends) {
		if (friends == null || friends.size() == 0)
			throw new Fail(400, "No friends to invite.");
		int invited = 0;
		next: for (JsonElement e : friends) {
			JsonObject f = e.getAsJsonObject();
			for (JsonObject old : a.invitations)
				if (str(old, "friendId").equals(str(f, "friendId")))
					continue next;
			a.invitations.add(f);
			invited++;
		}
		JsonObject out = ok();
		out.addProperty("invited", invited);
		return out;
	}

	// Files, videos, providers, Watson, summary

	private JsonObject upload(Account a, String name, byte[] bytes, String base) {
		if (bytes.length == 0)
			throw new Fail(400, "The file is empty.");
		int id = nextId++;
		uploads.put(id, bytes);
		JsonObject out = ok();
		out.addProperty("url", base + "Uploads/Files/" + id + "/" + (name.isEmpty() ? "file" : name.replaceAll("[^\\w.-]", "_")));
		return out;
	}

	private byte[] file(int id) {
		if (!uploads.containsKey(id))
			throw new Fail(404, "No such file.");
		return uploads.get(id);
	}

	private byte[] icon(String name) throws Exception {
		int id = Integer.parseInt(name.replace(".png", ""));
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor((id % 13) / 13f, 0.6f, 0.9f));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private JsonObject viewCount(String videoId) {
		views.put(videoId, views.containsKey(videoId) ? views.get(videoId) + 1 : 1);
		JsonObject out = ok();
		out.addProperty("videoId", videoId);
		out.addProperty("viewCount", views.get(videoId));
		return out;
	}

	private JsonObject providers(String type, String term) {
		JsonArray ofType = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("providers"))
			if (str(e.getAsJsonObject(), "providerType").equals(type))
				ofType.add(e);
		return search("providerList", ofType, term, "name", "specialty", "city", "zipcode");
	}

	/** The entry sharing most words with the question answers it; none: "noAnswer". */
	private JsonObject ask(String question) {
		JsonObject best = null;
		int bestScore = 0;
		List<String> words = java.util.Arrays.asList(question.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+"));
		for (JsonElement e : data.getAsJsonArray("watson")) {
			int score = 0;
			for (JsonElement k : e.getAsJsonObject().getAsJsonArray("keywords"))
				if (words.contains(k.getAsString()))
					score++;
			if (score > bestScore) {
				bestScore = score;
				best = e.getAsJsonObject();
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("question", question.trim());
		out.addProperty("answer", best == null ? "noAnswer" : str(best, "answer"));
		out.addProperty("title", best == null ? "" : str(best, "title"));
		out.addProperty("url", best == null ? "" : str(best, "url"));
		return out;
	}

	private String summary(Account a) {
		StringBuilder html = new StringBuilder("<html><body><h1>Medical summary</h1><p>");
		html.append(esc(str(a.profile, "firstName") + " " + str(a.profile, "lastName"))).append("<br>Blood type: ")
				.append(esc(str(a.profile, "bloodType"))).append("</p><h2>Allergies</h2><ul>");
		for (JsonObject o : a.allergies)
			html.append("<li>").append(esc(str(o, "allergyName"))).append("</li>");
		html.append("</ul><h2>Conditions</h2><ul>");
		for (JsonObject o : a.conditions)
			html.append("<li>").append(esc(str(o, "description"))).append("</li>");
		html.append("</ul><h2>Vitals</h2><ul>");
		for (JsonObject o : a.vitals)
			html.append("<li>").append(esc(str(o, "vitalTypeId") + ": " + o.get("vitalData"))).append("</li>");
		return html.append("</ul></body></html>").toString();
	}

	// Helpers

	private static JsonObject search(String key, JsonArray entries, String term, String... fields) {
		String t = term == null || term.equals("*") ? "" : term.toLowerCase(Locale.US).trim();
		JsonArray list = new JsonArray();
		for (JsonElement e : entries) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			boolean hit = t.isEmpty();
			for (String f : fields)
				hit |= o.has(f) && o.get(f).toString().toLowerCase(Locale.US).contains(t);
			if (hit)
				list.add(o);
		}
		return wrap(key, list);
	}

	private static JsonObject list(String key, List<JsonObject> items) {
		JsonArray list = new JsonArray();
		for (JsonObject o : items)
			list.add(o);
		return wrap(key, list);
	}

	private static JsonObject wrap(String key, JsonArray list) {
		JsonObject out = new JsonObject();
		out.add(key, list);
		return out;
	}

	private static JsonObject remove(List<JsonObject> items, String key, String id, String what) {
		for (Iterator<JsonObject> it = items.iterator(); it.hasNext();)
			if (str(it.next(), key).equals(id)) {
				it.remove();
				return ok();
			}
		throw new Fail(404, "No such " + what + ".");
	}

	private static JsonObject ok() {
		JsonObject out = new JsonObject();
		out.addProperty("status", "ok");
		return out;
	}

	private Account find(String email) {
		for (Account a : accounts)
			if (a.email != null && !email.isEmpty() && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	private Account account(String id) {
		for (Account a : accounts)
			if (String.valueOf(a.id).equals(id))
				return a;
		throw new Fail(404, "No such user.");
	}

	private Group group(String id) {
		Group g = id.matches("\\d+") ? groups.get(Integer.parseInt(id)) : null;
		if (g == null)
			throw new Fail(404, "No such care team.");
		return g;
	}

	private static JsonObject member(Group g, int userId) {
		for (JsonObject m : g.members)
			if (m.get("userId").getAsInt() == userId)
				return m;
		return null;
	}

	private static String query(HttpExchange exchange, String name) throws Exception {
		String q = exchange.getRequestURI().getRawQuery();
		for (String pair : q == null ? new String[0] : q.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return "";
	}

	/** A value as text: "" for absent, JSON null or the text "null" (how the app sends unset fields). */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		String s = e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s.equals("null") ? "" : s;
	}

	private static String need(JsonObject o, String key, String message) {
		if (str(o, key).trim().isEmpty())
			throw new Fail(400, message);
		return str(o, key);
	}

	/** The number as sent (e.g. 170 or 5.5), 0.0 when there is none. */
	private static JsonPrimitive number(String s) {
		try {
			return new JsonPrimitive(new BigDecimal(s.trim()));
		} catch (NumberFormatException e) {
			return new JsonPrimitive(new BigDecimal("0.0"));
		}
	}

	private static String clean(String s) {
		return s.replaceAll("[\\r\\n]+", " ").replace('"', '\'').replace('\\', '/');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
