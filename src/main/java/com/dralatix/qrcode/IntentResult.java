package com.dralatix.qrcode;

/**
 * What a scan found: the text of the code and the name of its format (e.g. "QR_CODE").
 */
public final class IntentResult {

	private final String contents;
	private final String formatName;

	/**
	 * Both values are null for a cancelled scan; only this package can create results.
	 */
	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() {
		return contents;
	}

	public String getFormatName() {
		return formatName;
	}
}
