/*
 * Shows a two-page, swipeable help screen whose pages are HTML texts loaded from assets for the
 * device language, falling back to English. A fling on either text, or a tap on an arrow, moves
 * the static page index between 0 and 1 and then calls handleFlingEvent. That method slides the
 * old text out, swaps visibility, and updates the title, page label and arrows. The slide-in of
 * the new page is chained: the outgoing animation's listener posts a SwapViews runnable that
 * animates the now-visible text in from the matching side.
 */
package com.syrezo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.utils.SyrezoConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class InfoActivity extends ActionBarActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Current page index, only ever 0 or 1. It is static, so it outlives any single activity
	 * instance, which is why onCreate resets it.
	 */
	private static int position = 0;
	private TextView tv_title;
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_page;
	private GestureDetector gd;
	private ImageView rightArrow;
	private ImageView leftArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);
		// A new screen always starts on the first page
		position = 0;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		TextView title = (TextView) layout.findViewById(R.id.title_text);
		title.setText(R.string.information);
		layout.setVisibility(View.GONE);

		// Takes the first two characters of the locale, e.g. "de" from "de_DE", and uses them as
		// the prefix of the asset file names.
		String lang = Locale.getDefault().toString().substring(0, 2);
		tv_content1 = (TextView) findViewById(R.id.info_content1);
		tv_content1.setText(Html.fromHtml(assetsToString(lang + "-General_info.html")));
		tv_content1.setMovementMethod(new ScrollingMovementMethod());
		tv_content1.setMovementMethod(LinkMovementMethod.getInstance());

		tv_content2 = (TextView) findViewById(R.id.info_content2);
		tv_content2.setText(Html.fromHtml(assetsToString(lang + "-insert_o_grade_info.html")));
		tv_content2.setMovementMethod(new ScrollingMovementMethod());
		tv_content2.setMovementMethod(LinkMovementMethod.getInstance());

		// The detector reports flings back through this activity's onFling, but it only sees the
		// events that onTouch forwards from the two texts.
		gd = new GestureDetector(this);
		gd.setIsLongpressEnabled(true);

		tv_content1.setOnTouchListener(this);
		tv_content2.setOnTouchListener(this);

		tv_title = (TextView) findViewById(R.id.title_info);
		tv_page = (TextView) findViewById(R.id.title_page);

		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleLeftArrow();
			}
		});
		// Page 0 has no previous page, so the left arrow starts hidden; handleFlingEvent
		// re-evaluates both arrows after every move.
		leftArrow.setVisibility(View.INVISIBLE);

		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRightArrow();
			}
		});

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.information);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Relaunches this screen with CLEAR_TOP, which removes activities above an existing
		// instance of it in the task instead of stacking another copy.
		case R.id.information:
			Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Steps back one page only when not already on page 0, then animates with direction true,
	 * meaning backwards.
	 */
	private void handleLeftArrow() {
		if (position > 0) {
			--position;
			handleFlingEvent(true);
		}
	}

	/**
	 * Advances only from page 0, since page 1 is the last one.
	 */
	private void handleRightArrow() {
		if (position < 1) {
			++position;
			handleFlingEvent(false);
		}
	}

	/**
	 * Slides the view in from one parent-width to the right over 275 ms, speeding up as it goes.
	 * The three factories below differ only in their start and end X fractions.
	 */
	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(275);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(275);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(275);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(275);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * A fling counts only when the horizontal travel exceeds SWIPE_MIN_DISTANCE (120 pixels) and
	 * the velocity points the same way. For example, moving from x=400 to x=200 with negative
	 * velocity is a leftward swipe, which moves page 0 to page 1. Returning false leaves the event
	 * unconsumed, so onTouch also returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > SyrezoConstants.SWIPE_MIN_DISTANCE && velocityX < 0) {
			if (position < 1) {
				++position;
				handleFlingEvent(false);
			}
		} else if (e2.getX() - e1.getX() > SyrezoConstants.SWIPE_MIN_DISTANCE && velocityX > 0) {
			if (position > 0) {
				--position;
				handleFlingEvent(true);
			}
		}
		return false;
	}

	/**
	 * Expects position to already hold the new page; true means moving back to page 0 and false
	 * means moving forward to page 1. The old text starts its exit animation and gets a listener
	 * that will bring in the new text, and the two visibilities swap at once.
	 */
	private void handleFlingEvent(boolean direction) {
		if (direction) {
			Animation outToRight = outToRightAnimation();
			if (position == 0) {
				tv_content2.startAnimation(outToRight);
				outToRight.setAnimationListener(new DisplayNextView(direction));
				tv_content1.setVisibility(View.VISIBLE);
				tv_content2.setVisibility(View.GONE);
			}
		} else {
			Animation outToLeft = outToLeftAnimation();
			if (position == 1) {
				tv_content1.startAnimation(outToLeft);
				outToLeft.setAnimationListener(new DisplayNextView(direction));
				tv_content2.setVisibility(View.VISIBLE);
				tv_content1.setVisibility(View.GONE);
			}
		}

		// Both arrows are shown first, and then the one at the end of the range is hidden, so no
		// arrow state carries over from the previous page.
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);

		if (position == 0) {
			tv_title.setText(R.string.type_general);
			tv_page.setText(R.string.page_one);
			leftArrow.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			tv_title.setText(R.string.type_common);
			rightArrow.setVisibility(View.INVISIBLE);
			tv_page.setText(R.string.page_two);
		}
	}

	/**
	 * Reads the whole asset as UTF-16 text, one char at a time. If opening or reading fails, it
	 * replaces the prefix up to and including the first hyphen with "en-" and reads that file
	 * instead, e.g. "de-General_info.html" becomes "en-General_info.html". If that fails too, it
	 * prints the stack trace and returns whatever text has been collected, possibly none.
	 */
	private String assetsToString(String fileName) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = getAssets().open(fileName);
			InputStreamReader ir = new InputStreamReader(is, "UTF-16");
			BufferedReader in = new BufferedReader(ir);
			int ch;
			while ((ch = in.read()) > -1) {
				sb.append((char) ch);
			}
			in.close();
			return sb.toString();
		} catch (IOException e) {
			try {
				String front = fileName.substring(0, fileName.indexOf("-") + 1);
				String back = "en-";
				String replaced = fileName.replace(front, back);

				InputStream is = getAssets().open(replaced);
				InputStreamReader ir = new InputStreamReader(is, "UTF-16");
				BufferedReader in = new BufferedReader(ir);
				int ch;
				while ((ch = in.read()) > -1) {
					sb.append((char) ch);
				}
				in.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Chains the slide-in to the slide-out. It reacts when the outgoing animation starts, not when
	 * it ends, so the old and new texts move at the same time.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final boolean direction;

		private DisplayNextView(boolean direction) {
			this.direction = direction;
		}

		public void onAnimationStart(Animation animation) {
			// The position already holds the new page here, so the runnable is posted to the view
			// that is becoming visible. Posting defers the new animation until the current UI work
			// has finished.
			if (position == 0) {
				tv_content1.post(new SwapViews(direction));
			} else if (position == 1) {
				tv_content2.post(new SwapViews(direction));
			}
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final boolean direction;

		public SwapViews(boolean direction) {
			this.direction = direction;
		}

		/**
		 * True slides the new page in from the left, matching an exit to the right; false slides
		 * it in from the right, matching an exit to the left.
		 */
		public void run() {
			if (direction) {
				if (position == 0) {
					tv_content1.startAnimation(inFromLeftAnimation());
				} else if (position == 1)
					tv_content2.startAnimation(inFromLeftAnimation());
			} else {
				if (position == 0) {
					tv_content1.startAnimation(inFromRightAnimation());
				} else if (position == 1)
					tv_content2.startAnimation(inFromRightAnimation());
			}
		}
	}

	/**
	 * Forwards each touch on the texts to the gesture detector. When it returns false, the text's
	 * own handling of scrolling and link taps still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}
}
