/*
 * Answers the screens' colour and text size questions. Each colour getter parses its Globals.STYLE
 * string with Color.parseColor on every call, with nothing cached, so a change to Globals.STYLE
 * shows in later calls. A string that parseColor cannot read throws IllegalArgumentException at
 * the call. The two sizes are fixed numbers.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The app's colours and text sizes. Every colour is one of the six of Globals.STYLE (from
 * Application.xml): PRIMARY for titles, SECONDARY for subtitles, QUATERNARY for body text, BAR_TINT
 * for the header bar, TERTIARY behind row and section headers, QUINARY for text on BAR_TINT or
 * TERTIARY.
 */
public class QMDefaultStyleSheet {

	/** In sp. */
	public static float getDefaultTextSize() {
		// Body text; the header title, at 20, is the larger of the two sizes.
		return 14f;
	}

	/** In sp. */
	public static float getHeaderTitleSize() {
		return 20f;
	}

	public static int getArticleDetailPubDateColor() {
		// Publication dates take the subtitle colour, not the title colour.
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	public static int getArticleDetailTitleColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getArticleRowSubtitleColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	public static int getArticleRowTitleColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getBarTintColor() {
		return Color.parseColor(Globals.STYLE.BAR_TINT_RGB_COLOR);
	}

	/**
	 * Button text uses the same colour as the header title and row header text.
	 */
	public static int getButtonTextColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	/**
	 * The current hashtag is drawn in the title colour.
	 */
	public static int getCurrentTwitterHashTagColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	/**
	 * This getter and the next form the TERTIARY background with QUINARY text pair, the same pair
	 * as the event and generic row headers.
	 */
	public static int getEventDetailsSpeakerBarBackgroundColor() {
		return Color.parseColor(Globals.STYLE.TERTIARY_RGB_COLOR);
	}

	public static int getEventDetailsSpeakerBarTextColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	public static int getEventRowHeaderBackgroundColor() {
		return Color.parseColor(Globals.STYLE.TERTIARY_RGB_COLOR);
	}

	public static int getEventRowHeaderTextColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	/**
	 * Exhibitor row headers get a text colour here but no background getter of their own.
	 */
	public static int getExhibitorRowHeaderTextColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	public static int getForgetPasswordMessageTextColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getHeaderTitleColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	/**
	 * An empty list's message uses the subtitle colour.
	 */
	public static int getListEmptyTextColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	/**
	 * This getter and the next two return their role colours with no other mapping, for views that
	 * have no named getter.
	 */
	public static int getPrimaryColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getQuaternaryColor() {
		return Color.parseColor(Globals.STYLE.QUATERNARY_RGB_COLOR);
	}

	public static int getQuinaryColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	public static int getRowHeaderBackgroundColor() {
		return Color.parseColor(Globals.STYLE.TERTIARY_RGB_COLOR);
	}

	public static int getRowHeaderTextColor() {
		return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
	}

	public static int getSecondaryColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	/**
	 * Section header text is PRIMARY, unlike row header text, which is QUINARY.
	 */
	public static int getSectionHeaderTextColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getTextRowTitleColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getTrackRowTitleColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	/**
	 * The tweet prefix label and the characters left count both use SECONDARY.
	 */
	public static int getTweetAboutPrefixLabelColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	public static int getTwitterCharactersLeftColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}

	/**
	 * In a tweet row the bottom and left texts are PRIMARY and the right one is SECONDARY.
	 */
	public static int getTwitterRowBottomColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getTwitterRowLeftColor() {
		return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
	}

	public static int getTwitterRowRightColor() {
		return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
	}
}
