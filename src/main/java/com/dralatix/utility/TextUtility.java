/*
 * Static helpers that bind text to Android views. Clickable URL, phone and email labels launch the
 * browser, dialer or mail composer through ActivityUtility and notify an optional
 * TextUtilsCallback where one is passed. Other helpers wrap WebView content in a styled HTML page,
 * fill section headers, and set text, style, visibility and padding while tolerating a null view.
 * Most view methods hide the view (GONE) when their text is empty, and setText is the shared step
 * that pairs visibility with content. The rest format addresses, parse boolean strings, check
 * email syntax and produce random tokens.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.FIS.InfoShare2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class provides some common text utility methods.
 *
 */

public class TextUtility {

    /**
     * Matches a bit.ly short link and the run of URL characters after its slash, captured as group
     * 1.
     */
    public static final String URL_BITLY_REGULAR_EXPRESSION = "(bit.ly/[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)";
    /**
     * Matches an http or https scheme, a colon, one or more "//" pairs and the URL characters that
     * follow, captured as group 1.
     */
    public static final String URL_FORMAT_REGULAR_EXPRESSION = "((https?):(//)+[\\w\\d:#@%/;$()~_?\\+-=\\\\.&]*)";
    /**
     * Local part of 1 to 256 allowed characters, an @, a domain label that starts with a letter or
     * digit and has up to 64 more characters, then at least one dot label of up to 26 characters.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Matches one tag from '<' to the nearest '>', so replacing every match with an empty string
     * strips markup from text.
     */
    public static final String REGEX_HTML_TAGS = "<[^>]*>";

    /**
     * This method will sets the url as clickable. On click this will open the
     * website in the device browser
     * 
     * @param tv
     * @param url
     * @param textColor
     * @param androidContext
     * @param isUnderlined
     */
    public static void setClickableWebURLTextView(
            android.widget.TextView tv,
            final String url,
            int textColor,
            final Context androidContext,
            boolean isUnderlined) {
        if (tv != null) {
            // Only an empty or null url changes visibility; a non-empty url does not set the view
            // VISIBLE, so a view hidden by an earlier call stays hidden.
            if (TextUtils.isEmpty(url)) {
                tv.setVisibility(View.GONE);
            } else {
                SpannableString urlText = new SpannableString(url);
                if (isUnderlined) {
                    urlText.setSpan(new UnderlineSpan(), 0,
                            urlText.length(), 0);
                }
                tv.setText(urlText);
                tv.setTextColor(textColor);
                // A whitespace-only url passes the isEmpty test above and is still displayed, but
                // it gets no click listener.
                if (url != null && url.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the text from the clicked view instead of the captured url, so
                            // whatever the view shows at click time is what gets opened.
                            String url = ((TextView) v).getText().toString();
                            ActivityUtility.openInDeviceBrowser(androidContext,
                                    url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Method will sets the phone number as clickable. On click this will opens
     * the dialer and number will be displayed into it.
     * 
     * @param tv
     * @param displayText (Display text that will be shown to the user, if this one is not present, the phone number will be displayed)
     * @param phoneNumber
     * @param textColor
     * @param androidContext
     * @param isUnderlined
     */
    public static void setClickeablePhoneNumberTextView(android.widget.TextView tv, String displayText,
            final String phoneNumber, int textColor,
            final Context androidContext, boolean isUnderlined, boolean isWithTel, final TextUtilsCallback cb) {
        if (tv != null) {
            if (TextUtils.isEmpty(phoneNumber)) {
                tv.setVisibility(View.GONE);
            } else {
                SpannableString phoneNumberSpannableText = new SpannableString(phoneNumber);
                if (isUnderlined) {
                    phoneNumberSpannableText.setSpan(new UnderlineSpan(), 0,
                            phoneNumberSpannableText.length(), 0);
                }
                
                // Display text takes priority over the number. With isWithTel, concatenating the
                // prefix produces a plain String, so the underline span only appears when the
                // number is shown on its own.
                if (!TextUtils.isEmpty(displayText)) tv.setText(displayText);
                else if (isWithTel) tv.setText("Tel : " + phoneNumberSpannableText);
                else tv.setText(phoneNumberSpannableText);
                
                tv.setTextColor(textColor);
                if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Dials the raw phoneNumber even when displayText is shown; for
                            // example "12345" becomes the URI "tel:12345".
                            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
                            ActivityUtility.dialNumber(androidContext,
                                    phoneUri);
                            // The callback fires only after the dialer has been requested.
                            if (cb != null) cb.phoneClicked(phoneNumber);
                        }
                    });
                }
            }
        }
    }

    /**
     * This method will sets the email address as clickable into the TextView.
     * On click this will start email activity.
     * 
     * @param tv
     * @param displayString (Display text that will be shown to the user, if this one is not present, the email address will be displayed)
     * @param email
     * @param textColor
     * @param androidContext
     * @param isUnderlined
     */
    public static void setClickeableEmailTextView(android.widget.TextView tv, String displayString,
            final String email, int textColor,
            final Context androidContext, boolean isUnderlined, final TextUtilsCallback cb) {
        if (tv != null) {
            if (TextUtils.isEmpty(email)) {
                tv.setVisibility(View.GONE);
            } else {
                SpannableString emailSpannableText = new SpannableString(email);
                if (isUnderlined) {
                    emailSpannableText.setSpan(new UnderlineSpan(), 0,
                            emailSpannableText.length(), 0);
                }
                
                // displayString, when given, replaces the address and is shown without the
                // underline span.
                if (!TextUtils.isEmpty(displayString)) tv.setText(displayString);
                else tv.setText(emailSpannableText);
                
                tv.setTextColor(textColor);
                if (email != null && email.trim().length() > 0) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Opens the composer addressed to email with an empty subject and
                            // body, then notifies the callback.
                            ActivityUtility.showEmailComposer(androidContext, email, "", "");
                            if (cb != null) cb.emailClicked(email);
                        }
                    });
                }
            }
        }
    }

    /**
     * This method will sets the url as clickable. On click this will opens the
     * website in the device browser
     * 
     * @param tv
     * @param text (display text)
     * @param url
     * @param textColor
     * @param androidContext
     * @param isUnderlined
     */
    public static void setClickableTextViewToURL(
            android.widget.TextView tv,
            String text,
            final String url,
            int textColor,
            final Context androidContext,
            boolean isUnderlined,
            final TextUtilsCallback cb) {

        if (tv != null) {
            boolean hasUrl = (!TextUtils.isEmpty(url));

            // Falls back to showing the url itself as text; with neither text nor url the view is
            // hidden and no listener is attached.
            if (TextUtils.isEmpty(text)) {
                if (hasUrl) text = url;
                else {
                    tv.setVisibility(View.GONE);
                    return;
                }
            }

            SpannableString textSpannableText = new SpannableString(text);
            if (isUnderlined) {
                textSpannableText.setSpan(new UnderlineSpan(), 0,
                        textSpannableText.length(), 0);
            }
            tv.setText(textSpannableText);
            tv.setTextColor(textColor);
            // Unlike the other clickable setters, this one re-shows a view that an earlier call
            // had hidden.
            tv.setVisibility(View.VISIBLE);
            // Text without a url is displayed but is not clickable.
            if (hasUrl) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtility.openInDeviceBrowser(androidContext,
                                url);
                        if (cb != null) cb.urlClicked(url);
                    }
                });
            }
        }
    }

    /**
     * This method is used for setting the content to webview.
     * 
     * @param webview
     * @param content
     * @param hexColorCode
     */
    public static void setTextInWebView(WebView webview, String content, String hexColorCode) {
        boolean shouldSurroundWithHTML = false;
        // Only content with no "<html" of its own is wrapped. The test is case-sensitive, so both
        // "<p>Hi</p>" and "<HTML>..." get wrapped. Empty content skips the test and is hidden by
        // the overload.
        if (!TextUtils.isEmpty(content))
            shouldSurroundWithHTML = !content.contains("<html");
        setTextInWebView(webview, content, hexColorCode, shouldSurroundWithHTML);
    }

    public static void setTextInWebView(WebView webview, String content, String hexColorCode, boolean shouldSurroundWithHTML) {
        if (webview != null) {
            if (content == null || TextUtils.isEmpty(content)) {
                webview.setVisibility(View.GONE);
            } else {
                // Loads the string as text/html in UTF-8, using the same fixed string as both the
                // base URL and the history URL; wrapped content uses the mobile template with the
                // given colour.
                webview.loadDataWithBaseURL("www.fake.com", (shouldSurroundWithHTML
                        ? getHTMLStringContentForMobileWebView(content, hexColorCode) : content), "text/html", "utf-8",
                        "www.fake.com");
            }
        }
    }

    /**
     * This method set the section header view
     * 
     * @param sectionHeaderView
     * @param text
     * @param textColor
     */
    public static void setSectionHeaderView(
            View sectionHeaderView,
            String text,
            int textColor,
            float textSize) {
        // A colour of 0 (fully transparent) or a size of 0 counts as unset and becomes black or
        // 16; no side padding is passed.
        setSectionHeaderView(sectionHeaderView, text, textColor == 0 ? Color.BLACK : textColor,
                textSize == 0 ? 16.0f : textSize, 0, 0);
    }
    public static void setSectionHeaderView(
            View sectionHeaderView,
            String text,
            int textColor,
            float textSize,
            int leftTextPadding,
            int rightTextPadding) {

        // The header view must contain both sectionHeaderTextView and sectionHeaderSeparator,
        // because the separator is used below without a null check.
        if (sectionHeaderView != null) {
            TextView sectionTextView = (TextView) sectionHeaderView
                    .findViewById(R.id.sectionHeaderTextView);
            View sectionSeparaterView = sectionHeaderView
                    .findViewById(R.id.sectionHeaderSeparator);
            // setText hides the title when text is empty, yet the header itself is still made
            // visible at the end.
            TextUtility.setText(sectionTextView, text);
            TextUtility.setTextStyle(sectionTextView, textSize, textColor,
                    Typeface.BOLD);
            // Padding is touched only when a side is nonzero, and then top and bottom are reset to
            // 0.
            if (rightTextPadding != 0 || leftTextPadding != 0)
                TextUtility.setTextPadding(sectionTextView, leftTextPadding, 0, rightTextPadding, 0);
            // The separator line takes the same colour as the title text.
            sectionSeparaterView.setBackgroundColor(textColor);
            sectionHeaderView.setVisibility(View.VISIBLE);
        }
    }

    public static String getHTMLStringContentForWebView(String content,
            String hexColorCode) {
        // Builds a complete page with a transparent background, 13px font, and hexColorCode as the
        // CSS colour of body text and links; content goes into body unchanged. Both values are
        // format arguments, so a % inside content is not read as a format code.
        String returnContent = String
                .format("<html><head><style>body, a {"
                        + "background-color:transparent;" + "font-family: "
                        + "helvetica,arial,sans-serif; " + "font-size:13px; "
                        + "line-height:1.6em; " + "color:%s;"
                        + "} </style></head><body>%s</body></html>", hexColorCode,
                        content);
        return returnContent;
    }

    public static String getHTMLStringContentForMobileWebView(String content,
            String hexColorCode) {
        // Same page as getHTMLStringContentForWebView, plus a viewport meta tag that fixes the
        // width to the device and the scale at 1.0 with zooming disabled.
        String returnContent = String
                .format("<html><head><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=no;\"><style>body, a {" +
                        "background-color:transparent;" + "font-family: " +
                        "helvetica,arial,sans-serif; " + "font-size:13px; " +
                        "line-height:1.6em; " + "color:%s;" +
                        "} </style></head><body>%s</body></html>", hexColorCode,
                        content);
        return returnContent;
    }

    /**
     * This method will the link for the text view
     * 
     * @param tv
     * @param regex
     * @param scheme
     * @param mf
     * @param tf
     */
    public static void linkifyTextView(TextView tv, String regex, String scheme,
            Linkify.MatchFilter mf, Linkify.TransformFilter tf) {
        // The regex is compiled on every call. Each match that mf accepts is rewritten by tf and
        // becomes a link prefixed with scheme.
        Pattern pattern = Pattern.compile(regex);
        Linkify.addLinks(tv, pattern, scheme, mf, tf);
        // Installing link handling makes the TextView focusable, so focus is switched back off
        // afterwards.
        tv.setFocusable(false);
    }

    /**
     * Central show-or-hide rule: null or empty text gives GONE, anything else gives VISIBLE plus
     * the text; a null view is ignored.
     */
    public static void setText(TextView tv, CharSequence text) {
        if (tv != null) {
            if (TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            }
        }
    }

    /**
     * Mirrors the visibility chosen by setText onto each non-null dependent, such as a label that
     * should vanish with its empty value; with a null tv the dependents are left untouched.
     */
    public static void setTextWithDependents(TextView tv, CharSequence text, View... dependents) {
        setText(tv, text);
        if (tv != null && dependents != null) {
            int visibility = tv.getVisibility();
            for (View view : dependents) {
                if (view != null)
                    view.setVisibility(visibility);
            }
        }
    }

    public static void setTextVisibility(View tv, int visibility) {
        if (tv != null) {
            tv.setVisibility(visibility);
        }
    }

    public static void setTextColor(TextView tv, int color) {
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    public static void setTextBackgroundColor(View tv, int color) {
        if (tv != null) {
            tv.setBackgroundColor(color);
        }
    }

    /**
     * size is in scaled pixels (sp).
     */
    public static void setTextSize(TextView tv, float size) {
        if (tv != null) {
            tv.setTextSize(size);
        }
    }

    /**
     * typeface is a style constant such as Typeface.BOLD, applied to the default font family.
     */
    public static void setTextTypeFace(TextView tv, int typeface) {
        if (tv != null) {
            tv.setTypeface(Typeface.defaultFromStyle(typeface));
        }
    }

    public static void setTextGravity(TextView tv, int gravity) {
        if (tv != null) {
            tv.setGravity(gravity);
        }
    }

    /**
     * Applies colour, then size, then style, and each step skips a null view.
     */
    public static void setTextStyle(TextView tv, float size, int color,
            int typeface) {
        setTextColor(tv, color);
        setTextSize(tv, size);
        setTextTypeFace(tv, typeface);
    }


    /**
     * Bold primary colour at two units above the stylesheet default; for example, 14 becomes 16.
     */
    public static void setTextStylePrimary(TextView tv) {
        setTextStyle(tv, QMDefaultStyleSheet.getDefaultTextSize() + 2,
                QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
    }

    public static void setTextPadding(View tv, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        if (tv != null) {
            tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public static void hideKeyboardFromTextView(TextView tv) {
        if (tv != null) {
            InputMethodManager imm = (InputMethodManager) tv.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for the window holding tv; flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static String getTextFromResource(
            Context context,
            int resource) {
        return context.getResources().getString(resource);
    }

    /**
     * Returns the varargs array itself, a shorthand for building a String[] inline.
     */
    public static String[] getStringGenerics(
            String... strings) {
        return strings;
    }

    /**
     * Joins non-empty fields one per line, while a field starting with a comma is appended to the
     * current line instead. For example, ("1 Main St", ", Springfield", "USA") gives "1 Main St,
     * Springfield\nUSA".
     */
    public static String formatAddress(String... addressFields) {
        String formattedAddress = "";

        for (int i = 0; i < addressFields.length; i++) {
            if (!TextUtils.isEmpty(addressFields[i])) {
                int indexOfLastNewLine = formattedAddress.lastIndexOf('\n');
                if (addressFields[i].startsWith(",")) {
                    // A field that is only a comma plus whitespace, such as ", ", is dropped.
                    if (TextUtils.isEmpty(addressFields[i].substring(1).trim())) {
                        continue;
                    } else if (TextUtils.isEmpty(formattedAddress)
                            && (indexOfLastNewLine < 0 || indexOfLastNewLine + 1 == formattedAddress.length()
                            || TextUtils.isEmpty(formattedAddress.substring(indexOfLastNewLine + 1).trim()))) {
                        // A comma field with nothing before it is dropped. Because
                        // formattedAddress is empty in this branch, indexOfLastNewLine is -1 and
                        // the following checks always hold, so ("", ", X") yields "".
                        continue;
                    }
                } else if (!TextUtils.isEmpty(formattedAddress))
                    formattedAddress += "\n";
                formattedAddress += addressFields[i];
            }
        }
        return formattedAddress;
    }

    /**
     * Exact, case-sensitive match: only "true" gives true, while "True" or "1" give false; arg
     * must not be null.
     */
    public static boolean parseString(String arg) {
        boolean bool = false;
        bool = arg.equals("true");
        return bool;
    }

    public static boolean parseString(String arg, boolean defaultFlag) {
        // Null or empty input falls back to defaultFlag; any other string goes through the exact
        // "true" test.
        return !TextUtils.isEmpty(arg) ? parseString(arg) : defaultFlag;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    public static String generateRandomString(){
        SecureRandom random = new SecureRandom();
        // Draws a uniform 130-bit number and writes it in base 32 (digits 0-9 and a-v). That gives
        // at most 26 characters, since each digit carries 5 bits; leading zero bits make the
        // string shorter.
        return new BigInteger(130, random).toString(32);
    }

    /**
     * Notified after a clickable setter has launched the dialer, mail composer or browser,
     * receiving the value that was acted on.
     */
    public static interface TextUtilsCallback extends UtilityCallbackInterface {

        public void emailClicked(String email);

        public void phoneClicked(String number);

        public void urlClicked(String url);
    }
}
