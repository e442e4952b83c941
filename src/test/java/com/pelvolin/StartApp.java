/*
 * Drives the app under Robolectric as a manual walkthrough. start resolves the manifest's launcher
 * activity and runs it twice, each time idling the main looper in 100ms steps alongside real
 * sleeps and opening any activity the app starts next. open replaces the current controller and
 * show prints and saves the current screen, and both rely on current, which stays null when an
 * activity fails to build. draw paints a rough picture by walking the view tree: background and
 * image colours become flat rectangles, and TextView text is drawn in a plain font at its own
 * position.
 */
package com.pelvolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.ShopServer;

/**
 * The start command (README "Start"), not part of the test run: starts the shop server stand-in and
 * boots the app as a phone would. It starts the manifest's launcher activity, runs the main looper
 * and clock along with real time, and opens each activity the app asks for. Each screen's class and
 * visible texts are printed and a PNG of it, drawn here from the view tree, is saved under
 * target/screens/. The app is started twice, as a second tap on its icon: the first start is a new
 * install, the second one a returning user. External storage is mounted, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static final File SCREENS = new File("target/screens");
	/**
	 * The screen limit counts across both runs; a run ends after RUN_MS, or sooner once QUIET_MS
	 * pass with no new activity.
	 */
	private static final int MAX_SCREENS = 10;
	private static final long QUIET_MS = 6000, RUN_MS = 30000;

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> current;
	private int shots;

	@Test
	public void start() throws Exception {
		ShopServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SCREENS.mkdirs();
		// Old pictures are removed so that the numbering from 01 belongs only to this walk.
		Arrays.stream(SCREENS.listFiles()).forEach(File::delete);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity answering MAIN/LAUNCHER in the app's package is used, and get(0)
		// throws if the manifest declares none.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (int run = 1; run <= 2 && shots < MAX_SCREENS; run++) {
			System.out.println("=== start " + run + ": " + info.activityInfo.name);
			open(launcher);
			long end = System.currentTimeMillis() + RUN_MS, quiet = System.currentTimeMillis() + QUIET_MS;
			// The loop ends at the earlier of the 30-second limit and the quiet deadline, which
			// each newly opened activity pushes 6 seconds later, or as soon as ten screens are
			// saved.
			while (shots < MAX_SCREENS && System.currentTimeMillis() < Math.min(end, quiet)) {
				// idleFor moves the looper clock 100ms and runs what is due, and the real sleep
				// gives background threads time for their answers to arrive between steps.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					// The screen that asked for the next activity is saved before it is left.
					show();
					open(next);
					quiet = System.currentTimeMillis() + QUIET_MS;
				}
			}
			// Saves the screen the run ended on; the second run then opens the launcher activity
			// over it, like a second tap on the icon.
			show();
		}
	}

	/** Builds the activity the intent names, after pausing (and, if it finished, destroying) the last one. */
	private void open(Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
		if (info == null) {
			System.out.println("(not an activity of the app: " + intent + ")");
			return;
		}
		if (current != null) {
			// The old activity is paused and stopped like one going to the background, and
			// destroyed only if it is finishing, so activities still in the back stack stay alive.
			current.pause().stop();
			if (current.get().isFinishing()) {
				current.destroy();
			}
		}
		// Cleared before building so that a failed build leaves no old controller behind, and show
		// prints nothing until another activity opens.
		current = null;
		try {
			current = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
		} catch (Exception e) {
			System.out.println("(" + info.name + " could not open: " + e + ")");
		}
	}

	/** Prints the current screen's class and visible texts and saves its picture. */
	private void show() throws Exception {
		if (current == null) {
			return;
		}
		Activity a = current.get();
		View root = a.getWindow().getDecorView();
		System.out.println(String.format("--- screen %02d: %s", ++shots, a.getClass().getName()));
		// Each side is at least 1 because BufferedImage rejects a zero size, as a decor view has
		// before layout.
		BufferedImage img = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A white base, so areas with no readable colour stay white.
		fill(g, 0xffffffff, new int[2], img.getWidth(), img.getHeight());
		draw(root, g, img);
		g.dispose();
		File out = new File(SCREENS, String.format("%02d-%s.png", shots, a.getClass().getSimpleName()));
		ImageIO.write(img, "png", out);
		System.out.println("    (saved " + out + ")");
	}

	private static void draw(View v, Graphics2D g, BufferedImage img) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		int w = v.getWidth(), h = v.getHeight();
		// Views that are not VISIBLE, or lie wholly outside the picture, are skipped together with
		// all their children.
		if (v.getVisibility() != View.VISIBLE || p[0] >= img.getWidth() || p[1] >= img.getHeight() || p[0] + w <= 0 || p[1] + h <= 0) {
			return;
		}
		Integer bg = colorOf(v.getBackground());
		fill(g, bg, p, w, h);
		if (v instanceof ImageView) {
			Integer c = colorOf(((ImageView) v).getDrawable());
			// An image with no readable colour is filled mid grey unless the view has a background
			// colour; in that case c is null, fill draws nothing and the background shows.
			fill(g, c != null || bg != null ? c : Integer.valueOf(0xff999999), p, w, h);
			CharSequence desc = v.getContentDescription();
			if (desc != null && desc.length() > 0) {
				System.out.println("    [" + desc + "]");
				// The description is drawn in white, centred, at a size of half the view's height,
				// with its baseline three quarters of the way down.
				text(g, desc.toString(), 0xffffffff, h / 2f, Gravity.CENTER_HORIZONTAL, p[0], p[0] + w, p[1] + h * 3 / 4);
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			TextView t = (TextView) v;
			String s = t.getText().toString().replace('\n', ' ');
			System.out.println("    " + s);
			// Gravity is made absolute for the layout direction and cut to its horizontal part, so
			// START and END reach text() as LEFT or RIGHT.
			int gravity = Gravity.getAbsoluteGravity(t.getGravity(), t.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
			// Text goes between the padded edges on the view's own baseline; with line breaks
			// flattened above, it is drawn as one line and is never wrapped.
			text(g, s, t.getCurrentTextColor(), t.getTextSize(), gravity, p[0] + t.getTotalPaddingLeft(),
					p[0] + w - t.getTotalPaddingRight(), p[1] + t.getBaseline());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				draw(((ViewGroup) v).getChildAt(i), g, img);
			}
		}
	}

	/** The drawable's colour: a ColorDrawable's, or a bitmap's middle pixel; null when none can be read. */
	private static Integer colorOf(Drawable d) {
		// getCurrent resolves a state-list or similar drawable to the one now shown.
		d = d == null ? null : d.getCurrent();
		if (d instanceof ColorDrawable) {
			return ((ColorDrawable) d).getColor();
		}
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			// The top byte is alpha, so a fully transparent middle pixel such as 0x00FF0000 counts
			// as no colour.
			return c >>> 24 == 0 ? null : c;
		}
		return null;
	}

	private static void fill(Graphics2D g, Integer argb, int[] p, int w, int h) {
		if (argb != null) {
			g.setColor(new Color(argb, true));
			g.fillRect(p[0], p[1], w, h);
		}
	}

	/** One line of text between left and right, placed as the horizontal gravity says. */
	private static void text(Graphics2D g, String s, int argb, float size, int gravity, int left, int right, int baseline) {
		g.setColor(new Color(argb, true));
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) size)));
		// room is the width left over: a 200px span with 120px of text puts centred text 40px in
		// and right-aligned text 80px in, and any other gravity gets no offset.
		int room = right - left - g.getFontMetrics().stringWidth(s);
		g.drawString(s, left + (gravity == Gravity.CENTER_HORIZONTAL ? room / 2 : gravity == Gravity.RIGHT ? room : 0), baseline);
	}
}
