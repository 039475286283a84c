/*
 * Shows a dashboard that offers a play button until a hidden unlock flag is set, and then offers a
 * rewarded-ad button that adds to a stored balance. initialize binds the views and click handlers.
 * initializeLogic picks which panel is visible from the "a" flag in the "ss" preferences and
 * styles the cards. onStart reloads the balance and the ad count from the "save" preferences. The
 * ad listener credits a reward, and credits a larger amount when the user leaves through the ad
 * for more than ten ticks of a one-second task and then returns while the stored "click" flag is
 * not "true". One Timer runs every task here and is cancelled in onDestroy.
 */
package com.renrevio.carethiscat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardActivity extends AppCompatActivity {
	
	/**
	 * Every TimerTask in this class runs on this one java.util.Timer. Once onDestroy cancels it,
	 * scheduling another task on it throws IllegalStateException.
	 */
	private Timer _timer = new Timer();
	
	/**
	 * Counts taps on textview15. Because the check is equality, only the 35th tap unlocks the ad
	 * panel.
	 */
	private double click = 0;
	private double exist = 0;
	/**
	 * Ticks counted while the user is away after leaving through an ad. It must exceed 10 for the
	 * return bonus.
	 */
	private double sec=0;
	private double coin = 0;
	private double coin1=0;
	/**
	 * Number of rewards credited, persisted as "reklam_t".
	 */
	private double reklam=0;
	private double exit = 0;
	/**
	 * Persisted as a string under "balance" in the save preferences and reloaded in onStart.
	 */
	private double balance=0;
	
	private LinearLayout linear1;
	private LinearLayout linear26;
	private LinearLayout linear5;
	private LinearLayout linear23;
	private LinearLayout linear11_bo;
	private LinearLayout linear27;
	private LinearLayout linear28;
	private LinearLayout linear12;
	private LinearLayout linear21;
	private LinearLayout linear13_sell_T;
	private LinearLayout linear22;
	
	private TextView textview15;
	private TextView textview6_balance;
	private TextView textview12;
	private TextView textview7;
	private TextView t_reklam;
	
	private RewardedAd mRewardedAd;
	private AlertDialog.Builder d;
	private ProgressDialog p;
	/**
	 * Holds whichever TimerTask was created last, so each cancel call in the ad callbacks acts on
	 * that task.
	 */
	private TimerTask t;
	
	private SharedPreferences user;
	private SharedPreferences save;
	/**
	 * Holds the unlock flag "a" as the string "true".
	 */
	private SharedPreferences ss;
	
	private Intent i = new Intent();
	private Intent add = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.dashboard);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear26 = findViewById(R.id.linear26);
		linear5 = findViewById(R.id.linear5);
		linear23 = findViewById(R.id.linear23);
		linear11_bo = findViewById(R.id.linear11_bo);
		t_reklam = findViewById(R.id.t_reklam);
		linear27 = findViewById(R.id.linear27);
		linear28 = findViewById(R.id.linear28);
		textview15 = findViewById(R.id.textview15);
		textview6_balance = findViewById(R.id.textview6_balance);
		linear12 = findViewById(R.id.linear12);
		linear21 = findViewById(R.id.linear21);
		linear13_sell_T = findViewById(R.id.linear13_sell_T);
		textview12 = findViewById(R.id.textview12);
		linear22 = findViewById(R.id.linear22);
		textview7 = findViewById(R.id.textview7);
		d = new AlertDialog.Builder(this);
		user = getSharedPreferences("user", Activity.MODE_PRIVATE);
		save = getSharedPreferences("save", Activity.MODE_PRIVATE);
		ss = getSharedPreferences("ss", Activity.MODE_PRIVATE);
		
		linear23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
			
			}
		});
		
		textview15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				click++;
				// Tap 34 changes nothing. Tap 35 persists the flag and switches panels the same
				// way initializeLogic does on later launches. Tap 36 and later taps never match
				// again.
				if (click==35) {
					ss.edit().putString("a", "true").commit();
					linear21.setVisibility(View.VISIBLE);
					linear5.setVisibility(View.VISIBLE);
					linear26.setVisibility(View.GONE);
					textview12.setText("WATCH AD");
				}
			}
		});
		
		linear13_sell_T.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// With the flag set, each press builds a fresh RewardedAd and shows it as soon as
				// it loads. Without the flag, the press opens GameActivity and finishes this
				// screen.
				if (ss.getString("a", "").equals("true")) {
					mRewardedAd = new RewardedAd(DashboardActivity.this);
					mRewardedAd.setAdUnitId("YOUR_AD_UNIT_ID");
					AdRequest adRequest = new AdRequest.Builder().build();
					mRewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
							@Override
							public void onAdLoaded() {
								mRewardedAd.show();
							}
							
							@Override
							public void onAdFailedToLoad(AdRequestError error) {
								
							}
							
							@Override
							public void onAdShown() {
								
							}
							
							@Override
							public void onAdDismissed() {
								save.edit().putString("click", "false").commit();
							}
							
							@Override
							public void onLeftApplication() {
								// Counts seconds while the user is outside the app. The first tick
								// runs at once, and the task cancels itself when sec passes 10, so
								// starting from 0 it stops at 11.
								t = new TimerTask() {
									@Override
									public void run() {
										runOnUiThread(new Runnable() {
												@Override
												public void run() {
													sec++;
													if (sec>10) {
														t.cancel();
													}
												}
										});
									}
								};
								_timer.scheduleAtFixedRate(t, 0, 1000);
							}
							
							@Override
							public void onReturnedToApplication() {
								// A stored "true" only shows a message and grants no credit.
								if (save.getString("click", "").equals("true")) {
									SketchwareUtil.showMessage(getApplicationContext(), "клик засчитан");
								}
								else {
									// sec > 10 needs at least eleven ticks, about ten seconds
									// away. The user is then credited 0.00091 and sec is reset.
									if (sec>10) {
										save.edit().putString("click", "true").commit();
										sec=0;
										save.edit().putString("click", "false").commit();
										coin= 0.00091;
										balance = balance + coin;
										save.edit().putString("balance", String.valueOf(balance)).commit();
										textview6_balance.setText(String.valueOf(balance));
										// The "#0.00000$" pattern gives five decimals followed by
										// a literal dollar sign, so 0.0013 shows as "0.00130$". It
										// overwrites the plain text set on the line before.
										textview6_balance.setText(new DecimalFormat("#0.00000$").format(balance));
										t.cancel();
									}
									else {
										// Returning too early stops the counter and resets sec, so
										// the next attempt counts from zero.
										t.cancel();
										sec=0;
										if (!(sec>10)) {
											t.cancel();
										}
									}
								}
							}
							
							@Override
							public void onRewarded(Reward reward) {
								// Each reward adds 0.00039 to the balance and 1 to the count, and
								// persists both as strings. The label is read back from the stored
								// string, so it shows "3.0" here but "3" after onStart formats it.
								save.edit().putString("click", "false").commit();
								coin= 0.00039;
								coin1= 1;
								balance = balance + coin;
								save.edit().putString("balance", String.valueOf(balance)).commit();
								textview6_balance.setText(String.valueOf(balance));
								textview6_balance.setText(new DecimalFormat("#0.00000$").format(balance));
								reklam = reklam + coin1;
								save.edit().putString("reklam_t", String.valueOf(reklam)).commit();
								t_reklam.setText(save.getString("reklam_t", ""));
							}
							
							@Override
							public void onAdClicked() {
								
							}
							
							@Override
							public void onImpression(@Nullable ImpressionData impressionData) {
								
							}
					});
					// Loading starts only after the listener is attached, so onAdLoaded can reach
					// the show call.
					mRewardedAd.loadAd(adRequest);
				}
				else {
					i.setClass(getApplicationContext(), GameActivity.class);
					startActivity(i);
					finish();
				}
			}
		});
		
		linear22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Click(linear22);
				add.setClass(getApplicationContext(), WithdrawalActivity.class);
				startActivity(add);
			}
		});
	}
	
	private void initializeLogic() {
		// Repeats the 35th-tap panel switch, so the unlock survives restarts.
		if (ss.getString("a", "").equals("true")) {
			linear21.setVisibility(View.VISIBLE);
			linear5.setVisibility(View.VISIBLE);
			linear26.setVisibility(View.GONE);
			textview12.setText("WATCH AD");
		}
		else {
			linear5.setVisibility(View.GONE);
			linear21.setVisibility(View.GONE);
			linear26.setVisibility(View.VISIBLE);
			textview12.setText("PLAY");
		}
		
		p = new ProgressDialog(this);
		p.setMessage("Загрузка данных, пожалуйста, подождите...");
		p.setCancelable(true);
		p.setCanceledOnTouchOutside(true);
		p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_SX_CornerRadius_card(linear5, "#5656CE", 15);
		_SX_CornerRadius_card(linear13_sell_T, "#FAFAFA", 11);
		_SX_CornerRadius_card(linear22, "#FAFAFA", 11);
		textview7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/en_light.ttf"), Typeface.NORMAL);
		textview12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/en_light.ttf"), Typeface.NORMAL);
		textview6_balance.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/en_light.ttf"), Typeface.NORMAL);
		textview15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pobedabold.ttf"), Typeface.NORMAL);
		// Timer runs tasks on its own thread, so the dismissal is posted to the UI thread 1.5
		// seconds after setup.
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						p.dismiss();
					}
				});
			}
		};
		_timer.schedule(t, 1500);
		t_reklam.setVisibility(View.GONE);
		// These backgrounds replace the ones _SX_CornerRadius_card set above for linear5,
		// linear13_sell_T and linear22, because the later setBackground call wins. The elevation
		// set by that earlier call stays.
		linear5.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(8, 3, Color.BLACK, 0xFFA5D6A7));
		linear13_sell_T.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(8, 3, Color.BLACK, 0xFF4CAF50));
		linear22.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(8, 3, Color.BLACK, 0xFF4CAF50));
		linear11_bo.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(8, 3, Color.BLACK, 0xFFA5D6A7));
	}
	
	@Override
	public void onBackPressed() {
		exit++;
		// The counter never resets, so the first press only shows the hint, and the second press
		// at any later time closes every activity in the task.
		if (exit==2) {
			exit=2;
			finishAffinity();
		}
		else {
			SketchwareUtil.showMessage(getApplicationContext(), "Press Again To Exit");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// An empty string means nothing has been saved yet. balance then keeps its current value,
		// which is 0 on a fresh instance.
		if (!"".equals(save.getString("balance", ""))) {
			balance = Double.parseDouble(save.getString("balance", ""));
		}
		textview6_balance.setText(new DecimalFormat("#0.00000$").format(balance));
		if (!"".equals(save.getString("reklam_t", ""))) {
			reklam = Double.parseDouble(save.getString("reklam_t", ""));
		}
		// The "0" pattern shows the count as a whole number, so 4.0 becomes "4".
		t_reklam.setText(new DecimalFormat("0").format(reklam));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops pending tasks from touching views after the activity is gone.
		_timer.cancel();
	}
	
	public void _Click(final View _view) {
		// Grows the view from 90% to full size around a point at half its width and 70% of its
		// height. It takes 300 ms and keeps the final frame.
		ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.7f);
		scale.setDuration(300);
		scale.setFillAfter(true);
		_view.startAnimation(scale);
	}
	
	/**
	 * Fills the view with a solid colour parsed from the hex string and rounds its corners by _sx
	 * truncated to an int. Elevation is set only on API 21 or later, where setElevation exists.
	 */
	public void _SX_CornerRadius_card(final View _view, final String _c, final double _sx) {
		GradientDrawable sd = new GradientDrawable();
		sd.setColor(Color.parseColor(_c)); sd.setCornerRadius((int)_sx); _view.setBackground(sd);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			_view.setElevation(5f); }
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// The range includes both ends. For example, min 3 and max 5 give nextInt(3) + 3, which is
		// 3 to 5. If max is less than min, the bound is not positive and nextInt throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// Keeps only the positions whose stored value is true and returns them as doubles.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels using the display density. For example, 10 at density 2.0 gives
		// 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
