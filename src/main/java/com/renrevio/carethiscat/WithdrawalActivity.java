package com.renrevio.carethiscat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the dashboard. Nothing in the code says what it shows, so it opens empty.
 */
public class WithdrawalActivity extends AppCompatActivity {
}
