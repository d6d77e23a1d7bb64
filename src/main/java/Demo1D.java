import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PImage;

public class Demo1D extends PApplet {

	final boolean useFullRes = true;
	final boolean enableAudio = true;
	final int silentStartLengthMs = 8000;
	final int fadeinStartLengthMs = 7000;
	// at these last few ms images will start to be displayed
	final int creditsStartBeforeMusicEndsMs = 11683;
	// at that time a complete image must be shown
	// then the image will slowly fade out
	final int endFadeOutLengthMs = 10000;
	// define how long the logo fadein should last:
	final int logoFadeInLengthMs = 3000;
	// define how long the transdition of the logo from the scaled middle position
	// to its final position should take:
	final int logoTrOutLengthMs = 1500;
	// define the scale of the logo objects before transitioning to the final
	// position;
	final float logoTrOutDestScale = 0;
	// define how long the logo fadeout should take:
	final int logoFadeOutLengthMs = 250;
	final int thicknessPercentageStart = 1;
	final int thicknessPercentageEnd = 2;
	final float fadeThicknessPercentageStart = 1f / 4f;
	final float fadeThicknessPercentageEnd = 2f / 5f;
	final int rowsPerSec = 60;

	Minim minim;
	AudioPlayer player;
	int musicLengthMs;
	int creditsStartMs = 0;
	boolean audioStarted = false;

	int startTime = 0;
	PImage img;
	PImage logo;
	PImage credits;

	public float clamp(float value, float low, float high) {
		return value < low ? low : (value > high ? high : value);
	}

	public float step(float x, float edge) {
		return x < edge ? 0 : 1;
	}

	public float boxStep(float x, float start, float end) {
		float width = end - start;
		// A zero-width range becomes a hard step at start instead of dividing by zero.
		if (width == 0.0f) {
			return step(x, start);
		}
		return clamp((x - start) / width, 0.0f, 1.0f);
	}

	public float boxPulse(float x, float start1, float end1, float start2, float end2) {
		return boxStep(x, start1, end1) - boxStep(x, start2, end2);
	}

	public float smoothStep(float x, float start, float end) {
		if (x < start) {
			return 0.0f;
		}
		if (x >= end) {
			return 1.0f;
		}
		float width = end - start;
		if (width == 0.0f) {
			return step(x, start);
		}

		float posX = ((x - start) / width);
		// Cubic ease 3x² - 2x³, e.g. halfway gives 0.5 with flat ends.
		return posX * posX * (3 - 2 * posX);
	}

	public float smoothPulse(float x, float start1, float end1, float start2, float end2) {
		return smoothStep(x, start1, end1) - smoothStep(x, start2, end2);
	}

	public void setup() {
		size(screen.width, screen.height, PApplet.OPENGL);
		noCursor();
		logo = loadImage("logo.png");
		img = loadImage("image.png");
		credits = loadImage("credits.png");

		frameRate(rowsPerSec);

		if (enableAudio) {
			minim = new Minim(this);
			player = minim.loadFile("music.mp3");

			musicLengthMs = player.getMetaData().length();
		} else {
			musicLengthMs = 4 * 60 * 1000;
		}
		if (creditsStartMs <= 0) {
			// A zero start means the credits are placed relative to the music end, e.g. 240000 -
			// 11683 = 228317 ms without audio.
			creditsStartMs = musicLengthMs - creditsStartBeforeMusicEndsMs;
		}
		startTime = millis();
	}

	public void quit() {
		if (enableAudio) {
			player.close();
			minim.stop();
		}
		exit();
	}

	public void keyPressed() {
		if (keyCode == ESC) {
			quit();
		}
	}

	public void draw() {
		float alpha;
		float fade = 1;
		int currentRowLowRes;

		background(0);

		int time = millis() - startTime;
		if (time < silentStartLengthMs) {
			currentRowLowRes = 0;

			// fade in first appearing
			fade = boxStep(time, 0, fadeinStartLengthMs);

			// fade logo in short before image starts appearing
			float fadeInLogo = boxPulse(time, 0, logoFadeInLengthMs, silentStartLengthMs - logoFadeOutLengthMs,
					silentStartLengthMs);

			float logoBottom = height / 2 + height * 0.4f / 100;

			float baseLogoScale = (float) (8 * width / 10) / logo.width;

			float wid = floor(logo.width * baseLogoScale);
			float hei = floor(logo.height * baseLogoScale);

			float logoTrOut = smoothStep(time, silentStartLengthMs - logoTrOutLengthMs, silentStartLengthMs);

			// The logo shrinks to zero height over the last 1500 ms while its bottom edge stays
			// put.
			float logoHeight = hei * (1 - logoTrOut);
			float logoTop = logoBottom - logoHeight + logoTrOut * logoHeight * logoTrOutDestScale;

			tint(0xffffffff, fadeInLogo * 255);
			image(logo, width / 10, logoTop, wid, logoHeight);

			// the line animation starts only after the silent intro
			time = 0;
		} else {
			// The player is started only once, on the first frame after the intro.
			if (!audioStarted) {
				if (enableAudio) {
					player.play();
				}
				audioStarted = true;
			}
			// From here on, time counts from the end of the silent intro, so rows, thickness and
			// credits follow the music.
			time = time - silentStartLengthMs;
			// Maps elapsed music time to an image row at 60 rows per second, e.g. 2500 ms gives
			// row 150; past the last row the image's final row is held.
			currentRowLowRes = time * rowsPerSec / 1000;
			if (currentRowLowRes >= img.height) {
				currentRowLowRes = img.height - 1;
			}
		}

		PImage currentLine = img.get(0, currentRowLowRes, img.width, 1);

		// Grows from 0 to 1 over the music length, so the line widens from 1% to 2% of the screen
		// height (10.8 to 21.6 px at 1080).
		float scale = boxStep(time, 0, musicLengthMs);
		float thickness = height
				* (thicknessPercentageStart + scale * (thicknessPercentageEnd - thicknessPercentageStart)) / 100;

		float fadeThicknessPercentage = fadeThicknessPercentageStart
				+ scale * (fadeThicknessPercentageEnd - fadeThicknessPercentageStart);

		float fadeThickness = height * fadeThicknessPercentage / 100;
		float wid = 8 * width / 10;
		for (float i = 0.0f; i < thickness; i += 1) {
			// Rises over the top fadeThickness pixels and falls over the bottom ones, giving the
			// line soft edges; fade only dims it during the intro.
			alpha = boxPulse(i, 0, fadeThickness, thickness - fadeThickness, thickness) * fade;
			tint(0xffffffff, alpha * 255);
			image(currentLine, width / 10, height / 2 - thickness / 2 + i, wid, 1);
		}

		// Scrolling lasts one row per frame, e.g. 600 credit rows add 10000 ms before the fade-out
		// begins.
		final int creditsScrollEnd = creditsStartMs + credits.height * 1000 / rowsPerSec;
		final int creditsEnd = creditsScrollEnd + endFadeOutLengthMs;
		var endScale = boxStep(time, creditsScrollEnd, creditsEnd);

		if (time >= creditsStartMs) {

			var skipTimeCredits = time - creditsStartMs;

			var skip = skipTimeCredits * rowsPerSec / 1000;
			if (skip < 0) {
				skip = 0;
			}
			// After scrolling ends, the last row stays while the credits fade.
			if (skip >= credits.height) {
				skip = credits.height - 1;
			}
			var displayedRows = skip + 1;
			var creditsShown = credits.get(0, 0, credits.width, displayedRows);
			currentLine = credits.get(0, skip, credits.width, 1);

			// scale of the credits image to the displayed width
			float creditsScale = (float) (8 * width / 10) / credits.width;

			// fade out the credits at the end
			var creditsFade = 1 - endScale;

			var posy = floor(height / 2 - thickness / 2);

			// draw the credits rows shown so far
			tint(0xffffffff, creditsFade * 255);
			image(creditsShown, width / 10, posy, wid, creditsScale * displayedRows);

			// draw the current row stretched to the line thickness
			image(currentLine, width / 10, posy + creditsScale * displayedRows - 1, wid, thickness);

			if (skip < credits.height - 1) {
				// overlay the current row while the credits are still scrolling
				noStroke();
				fill(0x44ffffff, 255 * creditsFade);
				rect(width / 10, posy + creditsScale * displayedRows - 1, wid, thickness);
			}
		}
		if (time >= creditsEnd) {
			quit();
		}
	}

	public static void main(String args[]) {
		PApplet.main(new String[] {
				"--present", "--bgcolor=#333333", "--hide-stop", "Demo1D"
		});
	}
}
