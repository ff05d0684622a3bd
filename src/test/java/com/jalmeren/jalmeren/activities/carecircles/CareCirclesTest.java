/*
 * Tests care teams from the list screen outward. Accounts, profiles, teams, members, requests and
 * posts are set up through the app's own API controllers, each run as a Thread and joined by run.
 * The screens are then started with Robolectric and driven by clicks, dialog item choices and
 * options menus. Server calls show a CustomProgressDialog, so loading scans every shown dialog,
 * and settle and the waitFor conditions poll until none is showing. page finds a pager page by its
 * centre text, and circle renders that page's items as a string like "[Mo, +]". next drains
 * recorded starts until one of the wanted class appears.
 */
package com.jalmeren.jalmeren.activities.carecircles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;
import br.com.rentevia.jalmeren.api.controllers.CareCircleController;
import br.com.rentevia.jalmeren.api.controllers.CareCircleMemberController;
import br.com.rentevia.jalmeren.api.controllers.CareCircleRequestController;
import br.com.rentevia.jalmeren.api.controllers.LoopBlogController;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.models.CareCircle;
import br.com.rentevia.jalmeren.api.models.CareCircleMember;
import br.com.rentevia.jalmeren.api.models.CareCircleRequest;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestExtraData;
import br.com.rentevia.jalmeren.api.models.CareCircleRequestType;
import br.com.rentevia.jalmeren.api.models.LoopBlog;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.AppTest;
import com.jalmeren.jalmeren.activities.AudioPreviewActivity;
import com.jalmeren.jalmeren.activities.TextViewActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopShowActivity;
import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ru.cynovan.widget.CircleLayout;

/** Care teams, their recipient and members, requests and moments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CareCirclesTest {

	@Test
	public void listShowsEachTeamWithRecipientMembersAndAddItemOrTheLabel() throws Exception {
		User owner = AppTest.signedIn("ann7@test.example");
		// With no team, the pager is hidden and the label shows the add hint.
		CareCirclesListActivity none = open();
		assertEquals(View.GONE, none.findViewById(R.id.viewPager).getVisibility());
		assertEquals("Tap on (+) sign to add a New Care Team.", ((TextView) none.findViewById(R.id.listLabel)).getText().toString());

		String first = team(owner);
		// With role "0" the person sits at the page's centre and with role "1" in its circle, as
		// the assertions below expect: Rita centred, Mo in the circle.
		join(owner, first, person("rita7@test.example", "Rita", "", ""), "0");
		join(owner, first, person("mo7@test.example", "Mo", "", ""), "1");
		// A second team with nobody in it makes a second page, centred on the add-recipient
		// prompt.
		team(owner);
		CareCirclesListActivity screen = open();
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.titles).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listLabel).getVisibility());
		// A circle lists each member, then the "+" add item; the empty team shows "-" for a hidden
		// slot before its "+".
		assertEquals("[Mo, +]", circle(page(screen, "Rita")));
		assertEquals("[-, +]", circle(page(screen, "Tap to add Care Recipient")));
		assertNotNull(((android.widget.ImageView) page(screen, "Rita").findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void plusCreatesATeamOpeningTheRecipientDialogAndDeletesTheCurrentOne() throws Exception {
		User owner = AppTest.signedIn("ben7@test.example");
		join(owner, team(owner), person("rita11@test.example", "Rita", "", ""), "0");
		CareCirclesListActivity screen = open();
		screen.findViewById(R.id.new_circle).performClick();
		// The "+" button opens a two-item choice: item 0 creates a team and item 1 deletes the
		// current one, as the steps below show.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		choose(0);
		// Creating adds a page with the prompt and opens the add-recipient dialog, which is then
		// dismissed with its negative button.
		AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && !loading() && page(screen, "Tap to add Care Recipient") != null);
		AlertDialog recipient = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add Care Recipient", ((TextView) shadowOf(recipient).getCustomTitleView()).getText().toString());
		recipient.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		// Page 1 is the new empty team: deleting it leaves one page, and that page is Rita's.
		pager.setCurrentItem(1);
		screen.findViewById(R.id.new_circle).performClick();
		choose(1);
		AppTest.waitFor(() -> !loading() && pager.getAdapter().getCount() == 1 && page(screen, "Rita") != null);
	}

	@Test
	public void existingUserIsAddedOnlyWithTheRightSecretCode() throws Exception {
		User owner = AppTest.signedIn("cat7@test.example");
		// Carl's profile holds a secret code, which adding him as an existing user must match.
		person("carl7@test.example", "Carl", "", "1234");
		team(owner);
		// The controller is kept so the list can be paused and resumed, reloading it after the add
		// screen finishes.
		ActivityController<CareCirclesListActivity> list = Robolectric.buildActivity(CareCirclesListActivity.class).setup();
		CareCirclesListActivity screen = settle(list.get());
		// Tapping the empty recipient spot and choosing item 0 starts the add screen with both
		// careRecipient and existingUser set.
		page(screen, "Tap to add Care Recipient").findViewById(R.id.layout_recipient).performClick();
		choose(0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("careRecipient", false) && intent.getBooleanExtra("existingUser", false));
		AddCareCircleMemberActivity add = Robolectric.buildActivity(AddCareCircleMemberActivity.class, intent).setup().get();
		assertEquals("Add Existing User", add.getTitle().toString());
		type(add, R.id.username, "carl7@test.example");
		type(add, R.id.secretCode, "0000");
		menu(add, "Save");
		// A wrong code leaves the screen open with a mismatch alert; only the right one finishes
		// it.
		AppTest.waitFor(() -> "Email/Username and Secret Code do not match.".equals(dialogText()));
		type(add, R.id.secretCode, "1234");
		menu(add, "Save");
		AppTest.waitFor(() -> add.isFinishing());
		list.pause().resume();
		AppTest.waitFor(() -> !loading() && page(screen, "Carl") != null);
	}

	@Test
	public void newAccountIsSignedUpProfiledAndAddedAsMember() throws Exception {
		User owner = AppTest.signedIn("dan7@test.example");
		team(owner);
		ActivityController<CareCirclesListActivity> list = Robolectric.buildActivity(CareCirclesListActivity.class).setup();
		CareCirclesListActivity screen = settle(list.get());
		((ViewGroup) page(screen, "Tap to add Care Recipient").findViewById(R.id.circle_layout_container)).getChildAt(1).performClick();
		// The click above hits child 1 of the circle, its "+" item, after the hidden slot at child
		// 0 (as "[-, +]" showed); it opens the add-member dialog.
		assertEquals("Add Care Team Member", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString());
		// Item 1 picks a new account rather than an existing user, hence the title "Add New User".
		choose(1);
		AddCareCircleMemberActivity add = Robolectric.buildActivity(AddCareCircleMemberActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Add New User", add.getTitle().toString());
		type(add, R.id.username, "nina7@test.example");
		// "short" fails the length check in an alert; "Secret12" has the eight characters needed.
		type(add, R.id.secretCode, "short");
		menu(add, "Save");
		assertTrue(dialogText().startsWith("Password must be at least 8 characters"));
		type(add, R.id.secretCode, "Secret12");
		menu(add, "Save");
		// After sign-up, the new account's profile screen opens with firstTime and careCircles
		// set, and saving it ends the flow.
		Intent intent = next(add, MyProfileActivity.class);
		assertTrue(intent.getBooleanExtra("firstTime", false) && intent.getBooleanExtra("careCircles", false));
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
		type(profile, R.id.screenName, "Nina");
		type(profile, R.id.firstName, "Nina");
		type(profile, R.id.lastName, "Ng");
		((TextView) profile.findViewById(R.id.birthDate)).setText("Jan 01, 1950");
		type(profile, R.id.zipCode, "02115");
		type(profile, R.id.profileEmail, "nina7@test.example");
		menu(profile, "Save");
		AppTest.waitFor(() -> profile.isFinishing());
		list.pause().resume();
		// Nina appears in the empty team's circle, while the recipient spot still prompts.
		AppTest.waitFor(() -> shows(screen, "Tap to add Care Recipient", "[Nina, +]"));
	}

	@Test
	public void tapOnMemberOrRecipientMailsCallsRemovesAndSwitchesAccount() throws Exception {
		User owner = AppTest.signedIn("eve7@test.example");
		String team = team(owner);
		// The cell numbers make the tel: intents below checkable.
		User rita = person("rita8@test.example", "Rita", "555-0101", "");
		join(owner, team, rita, "0");
		join(owner, team, person("mo8@test.example", "Mo", "555-0102", ""), "1");
		CareCirclesListActivity screen = open();
		// Child 0 of Rita's circle is Mo, her only member.
		View member = ((ViewGroup) page(screen, "Rita").findViewById(R.id.circle_layout_container)).getChildAt(0);
		member.performClick();
		// In the member dialog, item 0 mails, item 1 calls and item 2 removes. The started intent
		// wraps the send intent in EXTRA_INTENT.
		choose(0);
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " mo8@test.example", mail.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		member.performClick();
		choose(1);
		assertEquals("tel:555-0102", shadowOf(screen).getNextStartedActivity().getDataString());
		// The recipient's dialog is titled with her name. Item 2 calls, item 0 switches account
		// and item 3 removes, as the steps below show.
		page(screen, "Rita").findViewById(R.id.layout_recipient).performClick();
		assertEquals("Rita", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		choose(2);
		assertEquals("tel:555-0101", shadowOf(screen).getNextStartedActivity().getDataString());
		member.performClick();
		choose(2);
		// Removing Mo leaves only the hidden slot and "+".
		AppTest.waitFor(() -> shows(screen, "Rita", "[-, +]"));

		page(screen, "Rita").findViewById(R.id.layout_recipient).performClick();
		// Switching to Rita saves her id as userId and the owner's id as parentCareReceiverUserId,
		// then starts the home screen.
		choose(0);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(OemMain.class.getName(), home.getComponent().getClassName());
		assertEquals(rita.getUserId() + " " + owner.getUserId(), screen.restorePreferences("userId") + " " + screen.restorePreferences("parentCareReceiverUserId"));
		OemMain main = Robolectric.buildActivity(OemMain.class, home).setup().get();
		ListView third = (ListView) main.findViewById(R.id.third_group);
		// The home screen then offers "Switch back to logged in user" as item 3 of its third
		// group. Tapping it restores the owner's userId, and the parent id reads back empty.
		assertEquals("Switch back to logged in user", third.getAdapter().getItem(3).toString());
		third.performItemClick(third.getAdapter().getView(3, null, third), 3, 3);
		assertEquals(OemMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(owner.getUserId() + " ", main.restorePreferences("userId") + " " + main.restorePreferences("parentCareReceiverUserId"));

		// Removing the recipient turns the page back to the add-recipient prompt.
		page(screen, "Rita").findViewById(R.id.layout_recipient).performClick();
		choose(3);
		AppTest.waitFor(() -> !loading() && page(screen, "Tap to add Care Recipient") != null);
	}

	@Test
	public void requestsAreListedAddedRefreshedDeletedAndAcceptedIntoAReminder() throws Exception {
		User owner = AppTest.signedIn("fay7@test.example");
		// The owner gets a screen name so that requests show "Requested By: Olga".
		profile(owner, "Olga", "", "");
		String team = team(owner);
		join(owner, team, person("rita9@test.example", "Rita", "", ""), "0");
		CareCirclesListActivity circles = open();
		page(circles, "Rita").findViewById(R.id.requests_button).performClick();
		ActivityController<RequestsListActivity> controller = Robolectric.buildActivity(RequestsListActivity.class,
				shadowOf(circles).getNextStartedActivityForResult().intent).setup();
		RequestsListActivity requests = settle(controller.get());
		ListView rows = (ListView) requests.findViewById(R.id.list);
		// There are no requests yet, so the empty-list label shows.
		assertEquals(View.VISIBLE, requests.findViewById(R.id.listLabel).getVisibility());

		// Someone else's request arrives; pulling the list down shows it.
		CareCircleRequest meal = new CareCircleRequest();
		meal.setCareCircleId(team);
		meal.setUserId(owner.getUserId());
		meal.setRequestTypeId("10");
		CareCircleRequestExtraData extra = new CareCircleRequestExtraData();
		// Calendar months count from zero, so month index 1 is February; that is why this request
		// shows in February below.
		extra.setStartDate(String.valueOf(wallTime(2030, 1, 1, 9, 0)));
		extra.setEndDate("0");
		extra.setNotes("soup");
		extra.setName("Meal");
		extra.setTypeId(10);
		meal.setExtraData(extra);
		CareCircleRequestController c = new CareCircleRequestController();
		c.setCareCircleRequest(meal);
		c.setAction(CareCircleRequestController.CREATE);
		// run starts the controller thread and waits up to 20 seconds, so the request exists
		// before the pull.
		run(c);
		// The drag runs from y 10 down to 600 and refreshes the list.
		pull(requests.findViewById(R.id.container));
		AppTest.waitFor(() -> !loading() && rows.getCount() == 1);

		// The bottom bar's create button starts a new request for the team, as "+" does.
		com.android.internal.view.menu.MenuBuilder bar = new com.android.internal.view.menu.MenuBuilder(requests);
		// The bottom bar's buttons live in the action view of item layout_item, read here from a
		// MenuBuilder rather than a RoboMenu.
		requests.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, bar);
		bar.findItem(R.id.layout_item).getActionView().findViewById(R.id.create).performClick();
		// next drops unrelated starts until it reaches AddRequestActivity, whose careCircleId is
		// the team's id.
		assertEquals(team, next(requests, AddRequestActivity.class).getStringExtra("careCircleId"));
		requests.findViewById(R.id.new_request).performClick();
		AddRequestActivity add = Robolectric.buildActivity(AddRequestActivity.class, next(requests, AddRequestActivity.class)).setup().get();
		assertEquals("New Request", add.getTitle().toString());
		// Saving with nothing filled in reports the first missing field; each save below fills in
		// one more.
		menu(add, "Save");
		assertEquals("Please specify a Request Type", dialogText());
		add.findViewById(R.id.rowRequestType).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		// Robolectric does not return the type list's result, so it is fed back by hand; row 0 is
		// "Ride".
		RequestTypesListActivity types = types(pick);
		((ListView) types.findViewById(R.id.list)).performItemClick(null, 0, 0);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("Ride", ((TextView) add.findViewById(R.id.requestTypeSelector)).getText().toString());
		menu(add, "Save");
		assertEquals("Please specify Time", dialogText());
		add.findViewById(R.id.rowTime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 0 is January. The time dialog opens after the date
		// is confirmed, and idling lets it appear.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// 14:30 shows as "02:30 PM" in the form, while the list row below shows "2:30 PM" with a
		// year-month-day date.
		assertEquals("Tue Jan 15 2030 02:30 PM", ((TextView) add.findViewById(R.id.dateEntryText)).getText().toString());
		// The double quotes in the note come back as single quotes in the row and in the reminder.
		type(add, R.id.notes, "to the \"clinic\"");
		menu(add, "Save");
		AppTest.waitFor(() -> add.isFinishing());

		controller.pause().resume();
		AppTest.waitFor(() -> !loading() && rows.getCount() == 2);
		// The ride, created last, is row 0 and the meal is row 1.
		assertEquals("Ride Requested By: Olga|Tue 2030-01-15 2:30 PM|to the 'clinic'", row(rows, 0));
		assertEquals("Meal Requested By: Olga|Fri 2030-02-01 9:00 AM|soup", row(rows, 1));
		assertNotNull(((android.widget.ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.requestTypeIcon)).getDrawable());

		// Edit mode: tap a row, then Delete.
		bar.findItem(R.id.layout_item).getActionView().findViewById(R.id.edit).performClick();
		// In edit mode, tapping row 1 selects the meal. Delete is then sent to the action mode,
		// which is read by reflection from customActionMode and actionMode.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		CustomActionMode mode = ReflectionHelpers.getField(requests, "customActionMode");
		com.actionbarsherlock.view.ActionMode action = ReflectionHelpers.getField(requests, "actionMode");
		mode.onActionItemClicked(action, action.getMenu().findItem(CustomActionMode.DELETE));
		AppTest.waitFor(() -> !loading() && rows.getCount() == 1);

		// Outside edit mode, tapping a row asks whether to accept it. Accepting starts the home
		// screen and creates a reminder for the owner.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("Do you want to accept this request?", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(requests, OemMain.class);
		ApiTest.Recorder recorder = new ApiTest.Recorder();
		Reminder query = new Reminder();
		query.setUser(owner);
		query.addResourceListener(recorder);
		ReminderController rc = new ReminderController();
		rc.setReminder(query);
		rc.setAction(ReminderController.GET_ALL);
		run(rc);
		// The reminder is read back through ReminderController and a Recorder listener.
		Reminder reminder = (Reminder) recorder.last.get(0);
		SpecificDateReminderSchedule when = reminder.getReminderSchedule().getSpecificSchedules().iterator().next();
		// The reminder takes the type name as its name, the note with swapped quotes, and the
		// request's date and time in the app's own formats.
		assertEquals("Ride to the 'clinic' 2 Jan 15, 2030 02:30 PM", reminder.getName() + " " + reminder.getNotes() + " " + reminder.getReminderScheduleType()
				+ " " + when.getDate() + " " + when.getTime());
		// An accepted request leaves the list, so after the reload the label shows again.
		controller.pause().resume();
		AppTest.waitFor(() -> !loading() && requests.findViewById(R.id.listLabel).getVisibility() == View.VISIBLE);
	}

	@Test
	public void momentsShowTheRecipientsPostsOpeningTextAndPlayingAudio() throws Exception {
		User owner = AppTest.signedIn("gus7@test.example");
		String team = team(owner);
		User rita = person("rita10@test.example", "Rita", "", "");
		join(owner, team, rita, "0");
		String audio = ApiTest.server() + "Uploads/Files/0/song.mp3";
		// Posts are made with types "3" down to "0", and the cards below are checked for a play
		// button, an image and a video button.
		post(rita, "3", "Listen to this", audio);
		post(rita, "2", "A video", "http://video.example/v.mp4");
		post(rita, "1", "A photo", ApiTest.server() + "Images/RequestType/9.png");
		post(rita, "0", "Walked to the park today", "");
		CareCirclesListActivity circles = open();
		page(circles, "Rita").findViewById(R.id.moments_button).performClick();
		Intent intent = shadowOf(circles).getNextStartedActivityForResult().intent;
		assertEquals(rita.getUserId(), intent.getStringExtra("loopId"));
		LoopShowActivity moments = settle(Robolectric.buildActivity(LoopShowActivity.class, intent).setup().get());
		ViewGroup cards = (ViewGroup) moments.findViewById(R.id.cards);
		assertEquals(4, cards.getChildCount());
		// Cards come newest first: the text post, made last, is card 0, and the audio post, made
		// first, is card 3.
		View text = cards.getChildAt(0), sound = cards.getChildAt(3);
		assertEquals("Walked to the park today|Rita", ((TextView) text.findViewById(R.id.description)).getText() + "|"
				+ ((TextView) text.findViewById(R.id.screenName)).getText());
		// The visibility constants are joined as digits, so one string checks that the text card
		// hides its play button and image, the photo card shows its image and the video card its
		// play button.
		assertEquals("" + View.GONE + View.GONE + View.VISIBLE + View.VISIBLE, "" + text.findViewById(R.id.play).getVisibility()
				+ text.findViewById(R.id.blogPostImage).getVisibility() + cards.getChildAt(1).findViewById(R.id.blogPostImage).getVisibility()
				+ cards.getChildAt(2).findViewById(R.id.video_play).getVisibility());
		assertEquals(View.VISIBLE, sound.findViewById(R.id.play).getVisibility());

		// editMode is set directly. With it on, a tap only selects the text; with it off, the tap
		// opens the full text in TextViewActivity.
		moments.editMode = true;
		text.findViewById(R.id.description).performClick();
		assertTrue(text.findViewById(R.id.description).isSelected());
		moments.editMode = false;
		text.findViewById(R.id.description).performClick();
		TextViewActivity reader = Robolectric.buildActivity(TextViewActivity.class, next(moments, TextViewActivity.class)).setup().get();
		// The reader's content is a ScrollView holding the TextView.
		ScrollView scroll = (ScrollView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Walked to the park today", ((TextView) scroll.getChildAt(0)).getText().toString());

		sound.findViewById(R.id.play).performClick();
		Intent play = next(moments, AudioPreviewActivity.class);
		assertEquals(audio, play.getStringExtra("audio_preview"));
		// ShadowMediaPlayer is given this source, 5000 ms long, before the player screen is
		// created, so the screen can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
		AudioPreviewActivity player = Robolectric.buildActivity(AudioPreviewActivity.class, play).setup().get();
		// The player field is read by reflection; isPlaying proves that playback starts when the
		// screen opens.
		assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
	}

	@Test
	public void requestTypeCarriesItsOwnIdInNumericOrder() throws Exception {
		AppTest.signedIn("hal7@test.example");
		RequestTypesListActivity types = types(new Intent());
		ListView rows = (ListView) types.findViewById(R.id.list);
		// There are 13 types, with ids 9 to 21 in ascending order.
		assertEquals(13, rows.getCount());
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++)
			order.append(((CareCircleRequestType) rows.getAdapter().getItem(i)).getRequestTypeId()).append(' ');
		assertEquals("9 10 11 12 13 14 15 16 17 18 19 20 21 ", order.toString());
		// Position 3 holds id 12. The result carries that id under both TID and requestTypeId,
		// plus its name.
		rows.performItemClick(null, 3, 3);
		Intent result = shadowOf(types).getResultIntent();
		assertEquals("12 12 Medication pick-up", result.getStringExtra("TID") + " " + result.getStringExtra("requestTypeId") + " "
				+ result.getStringExtra("requestTypeName"));
	}

	// The screens

	private static CareCirclesListActivity open() throws Exception {
		// setupActivity runs create, start and resume, then settle waits out the first load.
		return settle(Robolectric.setupActivity(CareCirclesListActivity.class));
	}

	private static RequestTypesListActivity types(Intent intent) throws Exception {
		RequestTypesListActivity types = Robolectric.buildActivity(RequestTypesListActivity.class, intent).setup().get();
		// The list fills after a server call, so the wait needs both loading to end and at least
		// one row.
		AppTest.waitFor(() -> !loading() && ((ListView) types.findViewById(R.id.list)).getCount() > 0);
		return types;
	}

	/** Waits until the screen's loading indicator, shown as it starts loading, has gone. */
	private static <T extends Activity> T settle(T screen) throws Exception {
		// The same screen is returned, so a call can wrap a setup chain, e.g. settle(list.get()).
		AppTest.waitFor(() -> !loading());
		return screen;
	}

	/**
	 * Every dialog shown so far is scanned, not just the latest, so an alert opened later cannot
	 * hide a progress dialog that is still showing.
	 */
	private static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CustomProgressDialog && d.isShowing())
				return true;
		return false;
	}

	/** The page whose centre shows the text. */
	private static View page(CareCirclesListActivity screen, String centre) {
		// Only pages that the pager holds as children are searched, so a page not created yet
		// gives null; the waitFor conditions rely on that null.
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View name = pager.getChildAt(i).findViewById(R.id.layout_recipient).findViewById(R.id.name);
			if (((TextView) name).getText().toString().equals(centre))
				return pager.getChildAt(i);
		}
		return null;
	}

	private static boolean shows(CareCirclesListActivity screen, String centre, String circle) {
		// Checks loading, then the page, then its circle, e.g. shows(screen, "Rita", "[-, +]").
		return !loading() && page(screen, centre) != null && circle(page(screen, centre)).equals(circle);
	}

	/** The circle's items: a member's name, "+" for an add item, "-" for a hidden one. */
	private static String circle(View page) {
		CircleLayout circle = (CircleLayout) page.findViewById(R.id.circle_layout_container);
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < circle.getChildCount(); i++) {
			View item = circle.getChildAt(i);
			TextView name = (TextView) item.findViewById(R.id.name);
			// An invisible item counts as "-" first; a visible item with no name view is the add
			// item.
			items.add(item.getVisibility() != View.VISIBLE ? "-" : name == null ? "+" : name.getText().toString());
		}
		return items.toString();
	}

	private static String row(ListView rows, int position) {
		// A fresh row view is built for the position, so the adapter's data is read even if the
		// list is not laid out; the fields are joined with "|".
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.createdBy)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.createdAt)).getText();
	}

	/** Drags the list's container down past its header and lets go. */
	private static void pull(View container) {
		// All four events share one down time, one millisecond apart; y is 10 on the down event
		// and 600 after it, a 590-pixel drag.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, i == 0 ? 10 : 600, 0));
	}

	private static void choose(int item) {
		// Idling the main looper after the click runs whatever the item's handler posts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Builds the screen's options menu and selects the item with the title. */
	private static void menu(Activity screen, String title) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Every item with that title is selected; if none matches, nothing happens.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when there is no alert or the latest one is hidden, so waitFor conditions can
		// compare it without a null check.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The next screen of that class started (the started screens are recorded for the whole app). */
	private static Intent next(final Activity screen, final Class<?> screenClass) throws Exception {
		Intent[] next = new Intent[1];
		AppTest.waitFor(() -> {
			// Starts of other classes are taken off the list and dropped, so later calls never see
			// them.
			while ((next[0] = shadowOf(screen).getNextStartedActivity()) != null)
				if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screenClass.getName()))
					return true;
			return false;
		});
		return next[0];
	}

	// Data set up through the app's REST client

	private static void run(Thread controller) throws InterruptedException {
		controller.start();
		// The wait is limited to 20 seconds; a controller still running after that is not waited
		// for further.
		controller.join(20000);
	}

	private static User person(String email, String screenName, String cell, String code) throws Exception {
		User user = ApiTest.account(email);
		// The profile update sets the screen name, cell number and secret code for the account
		// just returned.
		profile(user, screenName, cell, code);
		return user;
	}

	private static void profile(User user, String screenName, String cell, String code) throws Exception {
		UserProfile profile = new UserProfile();
		profile.setUserId(user.getUserId());
		profile.setScreenName(screenName);
		profile.setCellNumber(cell);
		profile.setSecretCode(code);
		UserProfileController c = new UserProfileController();
		c.setUserProfile(profile);
		c.setAction(UserProfileController.UPDATE);
		run(c);
	}

	private static String team(User owner) throws Exception {
		CareCircle circle = new CareCircle();
		circle.setUserId(owner.getUserId());
		circle.setName("Care Team");
		circle.setJsonStringMode("create");
		CareCircleController c = new CareCircleController();
		c.setCareCircle(circle);
		c.setAction(CareCircleController.CREATE);
		run(c);
		// After the call, the circle's JSON holds the new team's id, which callers pass to join.
		return circle.getJson().get("id").getAsString();
	}

	private static void join(User owner, String team, User who, String role) throws Exception {
		CareCircleMember member = new CareCircleMember();
		member.setUser(owner);
		member.setCareCircleId(team);
		member.setUsername(who.getEmail());
		member.setSecretCode("");
		member.setRole(role);
		member.setJsonStringMode("create");
		CareCircleMemberController c = new CareCircleMemberController();
		c.setCareCircleMember(member);
		c.setAction(CareCircleMemberController.CREATE);
		run(c);
	}

	private static void post(User author, String type, String text, String url) throws Exception {
		LoopBlog blog = new LoopBlog();
		blog.setUser(author);
		// Posts go to the loop with the author's own id, which is the loopId the moments button
		// passes, as that test asserts.
		blog.setLoopId(author.getUserId());
		blog.setType(type);
		blog.setBlogText(text);
		blog.setUrl(url);
		LoopBlogController c = new LoopBlogController();
		c.setLoopBlog(blog);
		c.setAction(LoopBlogController.CREATE);
		run(c);
	}

	/** The local wall time as the app stores it: as if it were UTC. */
	private static long wallTime(int year, int month, int day, int hour, int minute) {
		// Calendar months count from zero here too, so wallTime(2030, 1, 1, 9, 0) is 9:00 on the
		// first of February in UTC, shown as "9:00 AM".
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the seconds and milliseconds, which set(...) would otherwise leave at the
		// current time's values.
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}
}
