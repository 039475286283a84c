/*
 * Robolectric tests that start DashboardActivity as the launcher would and check its views, its
 * SharedPreferences files "save" and "ss", its toasts and the activities it starts. The helpers
 * read a view by id or write a preference before setup, since the activity reads both when it is
 * created. A file "ss" with key "a" set to "true" puts the screen into its unlocked state, where
 * the main button watches a rewarded ad. RewardedAd posts onAdLoaded to the main looper and
 * registers lifecycle callbacks on show(), so the tests idle the looper and drive pause, stop and
 * restart by hand.
 */
package com.renrevio.carethiscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the dashboard as Android does, from the launcher, and runs each job through it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	private static void store(String prefs, String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	private static String stored(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's shadow typeface records the asset path the font was loaded from, so the family
	 * name here is a path such as "fonts/en_light.ttf".
	 */
	private static String font(Activity activity, int id) {
		return shadowOf(((TextView) activity.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * The unlocked state shows linear5 and linear21, hides linear26 and relabels the main button
	 * from "PLAY" to "WATCH AD".
	 */
	private static void assertUnlocked(Activity activity) {
		assertEquals(View.VISIBLE, visibility(activity, R.id.linear5));
		assertEquals(View.VISIBLE, visibility(activity, R.id.linear21));
		assertEquals(View.GONE, visibility(activity, R.id.linear26));
		assertEquals("WATCH AD", text(activity, R.id.textview12));
	}

	private static void tapMainButton(Activity activity) {
		activity.findViewById(R.id.linear13_sell_T).performClick();
		// Idling runs what the click posted, including the ad's onAdLoaded callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Watches an ad, follows it out of the app and comes back after the given time. */
	private static void watchAdAndLeaveFor(ActivityController<DashboardActivity> controller, long millis)
			throws InterruptedException {
		tapMainButton(controller.get());
		// After show(), the ad's lifecycle callback treats this stop as the user following the ad
		// out of the app.
		controller.pause().stop();
		// Sleeps in real time, not on the looper's clock, and then idles so anything posted during
		// the wait runs before the return.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
		// The restart fires onActivityStarted, which the ad reports as the return to the app.
		controller.restart().resume();
	}

	@Test
	public void firstStartIsLocked() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		DashboardActivity activity = controller.get();
		assertEquals(View.VISIBLE, visibility(activity, R.id.linear26));
		assertEquals(View.GONE, visibility(activity, R.id.linear5));
		assertEquals(View.GONE, visibility(activity, R.id.linear21));
		assertEquals("PLAY", text(activity, R.id.textview12));
		// With no stored balance, the balance reads zero formatted to five decimals.
		assertEquals("0.00000$", text(activity, R.id.textview6_balance));
		assertTrue(activity.findViewById(R.id.linear13_sell_T).getBackground() instanceof GradientDrawable);
		assertEquals("fonts/pobedabold.ttf", font(activity, R.id.textview15));
		assertEquals("fonts/en_light.ttf", font(activity, R.id.textview6_balance));

		// The screen's timer thread ends with the screen.
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Dropping the threads that existed before setup and keeping only java.util.Timer's
		// default "Timer-N" names leaves exactly the screen's own timer.
		timers.removeAll(before);
		timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		controller.destroy();
		for (Thread timer : timers) {
			// Waits up to one second for each timer to end after destroy.
			timer.join(1000);
			assertFalse(timer.isAlive());
		}
	}

	@Test
	public void storedBalanceAndAdCountAreShown() {
		store("save", "balance", "0.0013");
		store("save", "reklam_t", "3.0");
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// "0.0013" is shown padded to five decimals, and "3.0" is shown as the whole number "3" in
		// a view that stays hidden.
		assertEquals("0.00130$", text(activity, R.id.textview6_balance));
		assertEquals("3", text(activity, R.id.t_reklam));
		assertEquals(View.GONE, visibility(activity, R.id.t_reklam));
	}

	@Test
	public void exactlyThe35thTitleTapUnlocks() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		View title = activity.findViewById(R.id.textview15);
		// Thirty-four taps still leave the screen locked; only the 35th unlocks it.
		for (int tap = 0; tap < 34; tap++) {
			title.performClick();
		}
		assertEquals(View.GONE, visibility(activity, R.id.linear5));
		assertEquals("PLAY", text(activity, R.id.textview12));
		title.performClick();
		assertEquals("true", RuntimeEnvironment.getApplication()
				.getSharedPreferences("ss", Context.MODE_PRIVATE).getString("a", ""));
		assertUnlocked(activity);
		// A fresh activity reads "true" from "ss" and starts unlocked, so the unlock outlives the
		// screen.
		assertUnlocked(Robolectric.buildActivity(DashboardActivity.class).setup().get());
	}

	@Test
	public void playOpensTheGameAndFinishes() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		tapMainButton(activity);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Building the game activity from the intent checks that it starts.
		Robolectric.buildActivity(GameActivity.class, next).setup();
	}

	@Test
	public void eachWatchedAdPaysAndCounts() {
		store("ss", "a", "true");
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		tapMainButton(activity);
		// Each ad pays 0.00039. The balance is stored as Double.toString gives it ("3.9E-4"), and
		// the count is stored as a double string ("1.0").
		assertEquals("0.00039$", text(activity, R.id.textview6_balance));
		assertEquals("3.9E-4", stored("balance"));
		assertEquals("1.0", stored("reklam_t"));
		assertEquals("false", stored("click"));
		tapMainButton(activity);
		assertEquals("0.00078$", text(activity, R.id.textview6_balance));
		assertEquals("2.0", stored("reklam_t"));
	}

	@Test
	public void leavingThroughTheAdPaysOnlyAfterTenSeconds() throws InterruptedException {
		store("ss", "a", "true");
		ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		DashboardActivity activity = controller.get();
		// Six seconds away earns only the 0.00039 for the ad shown: 0 + 0.00039.
		watchAdAndLeaveFor(controller, 6000);
		assertEquals("0.00039$", text(activity, R.id.textview6_balance));

		// The count starts again from zero: another 6 s away is still too soon.
		watchAdAndLeaveFor(controller, 6000);
		// A second ad pays 0.00039 again: 0.00039 + 0.00039 = 0.00078.
		assertEquals("0.00078$", text(activity, R.id.textview6_balance));

		watchAdAndLeaveFor(controller, 11000);
		// Eleven seconds away adds 0.00091 on top of the ad's 0.00039: 0.00078 + 0.00039 + 0.00091
		// = 0.00208.
		assertEquals("0.00208$", text(activity, R.id.textview6_balance));
		// Only the first seven characters are compared, so floating-point digits beyond the fifth
		// decimal do not affect the result.
		assertEquals("0.00208", stored("balance").substring(0, 7));
	}

	@Test
	public void withdrawAnimatesAndOpensWithdrawal() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		View withdraw = activity.findViewById(R.id.linear22);
		withdraw.performClick();
		// The click starts a scale animation and launches the withdrawal screen at once, without
		// waiting for the looper.
		assertTrue(withdraw.getAnimation() instanceof ScaleAnimation);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WithdrawalActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(WithdrawalActivity.class, next).setup();
	}

	@Test
	public void secondBackPressClosesTheTask() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		activity.onBackPressed();
		// The first back press only warns with a toast, and the second one finishes.
		assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpersAnswerFromTheRunningActivity() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		activity.showMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		Set<Integer> seen = new HashSet<>();
		// Two hundred draws make it near certain that every value in the inclusive range 3 to 5
		// shows up, so a missing bound would fail.
		for (int draw = 0; draw < 200; draw++) {
			int value = activity.getRandom(3, 5);
			assertTrue(value >= 3 && value <= 5);
			seen.add(value);
		}
		assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), seen);

		ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		list.setItemChecked(1, false);
		list.setItemChecked(2, true);
		// Only positions still checked are returned, as doubles; position 1 was unchecked again
		// and is absent.
		assertEquals(Arrays.asList(0.0, 2.0), activity.getCheckedItemPositionsToArray(list));

		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(10 * density, activity.getDip(10), 0.001);
		// These pixel values come from Robolectric's default screen and this layout; the withdraw
		// button sits below the main button.
		assertEquals(320, activity.getDisplayWidthPixels());
		assertEquals(470, activity.getDisplayHeightPixels());
		assertEquals(24, activity.getLocationX(activity.findViewById(R.id.linear22)));
		assertTrue(activity.getLocationY(activity.findViewById(R.id.linear22))
				> activity.getLocationY(activity.findViewById(R.id.linear13_sell_T)));
	}
}
