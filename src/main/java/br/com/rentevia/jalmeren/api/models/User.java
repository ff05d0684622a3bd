/*
 * Drives the account calls. Each action builds a JSON body from fields set beforehand, posts it
 * with the inherited post, and then reports to every listener: error on failure, and a
 * UserListener callback on success. Sign up, sign in and Facebook sign in share account(ok,
 * signUp), which counts a call as done only when the reply holds an id, and stores that id and the
 * reply's email. The unit converters are plain arithmetic on their string arguments and touch no
 * state.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.google.gson.JsonObject;

/**
 * The account: sign up, sign in (e-mail or Facebook id), password reset and change, device token,
 * and the height/weight unit converters the profile screens use. Account outcomes go to
 * UserListeners; any failure to error(user) with getRemoteError() holding the server's message.
 */
public class User extends RestfulResource {
	public static final String[] BLOOD_TYPES = { "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-" };

	private String email, password, passwordConfirmation, newPassword, facebookId, deviceToken;

	/**
	 * The confirmation is sent only when set, so a null one leaves the key out of the body.
	 */
	public boolean signUp() {
		JsonObject body = credentials();
		if (passwordConfirmation != null)
			body.addProperty("passwordConfirmation", passwordConfirmation);
		return account("Users/SignUp", body, true);
	}

	public boolean signIn() {
		return account("Users/SignIn", credentials(), false);
	}

	/** Signs in with the Facebook id; a new account is reported as signedUp. */
	public boolean signInWithFacebook() {
		JsonObject body = new JsonObject();
		body.addProperty("facebookId", facebookId);
		body.addProperty("email", email);
		boolean ok = post("Users/Facebook", body.toString());
		// A reply whose created flag is true is reported as signedUp; a missing or false flag is
		// reported as signedIn.
		return account(ok, ok && json.has("created") && json.get("created").getAsBoolean());
	}

	public boolean resetPassword() {
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		boolean ok = post("Users/ResetPassword", body.toString());
		for (RestfulResourceListener l : listeners()) {
			if (!ok)
				l.error(this);
			else if (l instanceof UserListener)
				((UserListener) l).resetedPassword(this);
		}
		return ok;
	}

	/** Changes the password to newPassword; updated(user), now holding the new password, or error(user). */
	public boolean changePassword() {
		// The body carries the current email and password next to the new one, so password must
		// still hold the old value here.
		JsonObject body = credentials();
		body.addProperty("userID", getUserId());
		body.addProperty("newPassword", newPassword);
		boolean ok = post("Users/ChangePassword", body.toString());
		// The stored password changes only after the server accepts, so a failed change leaves the
		// old one for later calls.
		if (ok)
			password = newPassword;
		notifyUpdated(ok);
		return ok;
	}

	/** Loads the user's profile; this user's listeners get loaded(UserProfile) or error(profile). */
	public boolean loadProfile() {
		// A fresh profile gets this user's current listeners copied over; listeners added to the
		// user later are not seen by this load.
		UserProfile profile = new UserProfile();
		profile.setUser(this);
		for (RestfulResourceListener l : listeners())
			profile.addResourceListener(l);
		return profile.load();
	}

	/** Sends the GCM registration id (deviceToken) for this user; updated(user) when stored. */
	public boolean sendDeviceToken() {
		JsonObject body = new JsonObject();
		body.addProperty("userID", getUserId());
		body.addProperty("deviceToken", deviceToken);
		body.addProperty("platform", "android");
		boolean ok = post("Users/DeviceToken", body.toString());
		notifyUpdated(ok);
		return ok;
	}

	private JsonObject credentials() {
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		body.addProperty("password", password);
		return body;
	}

	private boolean account(String uri, JsonObject body, boolean signUp) {
		return account(post(uri, body.toString()), signUp);
	}

	private boolean account(boolean ok, boolean signUp) {
		// Success needs a reply with an id, read from the inherited json; the id becomes userId,
		// which getUserId returns.
		if (ok && json != null && json.has("id")) {
			userId = text(json.get("id"));
			if (json.has("email"))
				email = text(json.get("email"));
		} else if (ok) {
			ok = false;
			remoteError = "The server sent no user id.";
		}
		for (RestfulResourceListener l : listeners()) {
			if (!ok)
				l.error(this);
			else if (l instanceof UserListener && signUp)
				((UserListener) l).signedUp(this);
			else if (l instanceof UserListener)
				((UserListener) l).signedIn(this);
		}
		return ok;
	}

	/** The page where the server shows this user's medical summary. */
	public String medicalSummaryUrl() {
		return getBaseUrl() + "MedicalSummary/" + segment(getUserId());
	}

	@Override
	public String getUserId() {
		return userId;
	}

	// Unit converters (US: inches and pounds; metric: centimetres and kilograms)

	public float convertHeightFromMetricToUSInches(String cm) {
		return Float.parseFloat(cm) / 2.54f;
	}

	/** "feet.inches", e.g. "170" cm gives "5.7". */
	public String convertHeightFromMetricToUS(String cm) {
		// Rounds to whole inches, then splits them into feet and leftover inches without padding.
		// 170 cm is 66.93 inches, so 67, which gives "5.7". 178 cm gives 70, so "5.10", meaning
		// five feet ten.
		int inches = Math.round(convertHeightFromMetricToUSInches(cm));
		return inches / 12 + "." + inches % 12;
	}

	public long convertWeightFromMetricToUs(String kg) {
		// Rounds to whole pounds: "70" kg times 2.20462 is 154.32, which gives 154.
		return Math.round(Float.parseFloat(kg) * 2.20462f);
	}

	public long convertWeightFromUsToMetric(String lbs) {
		// Rounds to whole kilograms: "154" lbs is 69.85 kg, which gives 70.
		return Math.round(Float.parseFloat(lbs) / 2.20462f);
	}

	public long convertHeightFromUsToMetric(String feet, String inches) {
		// Rounds to whole centimetres: "5" and "7" give 67 inches, which is 170.18 cm, so 170.
		return Math.round(inchesConverter(feet, inches) * 2.54f);
	}

	public int inchesConverter(String feet, String inches) {
		// Both parts are trimmed and parsed as integers, so "5 " and " 7" work but "5.5" throws
		// NumberFormatException.
		return Integer.parseInt(feet.trim()) * 12 + Integer.parseInt(inches.trim());
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfirmation() {
		return passwordConfirmation;
	}

	public void setPasswordConfirmation(String passwordConfirmation) {
		this.passwordConfirmation = passwordConfirmation;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
