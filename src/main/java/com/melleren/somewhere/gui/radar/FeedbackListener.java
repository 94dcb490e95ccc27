package com.melleren.somewhere.gui.radar;

/**
 * Receives feedback entered by the user, as a title and content.
 */
public interface FeedbackListener {

	/**
	 * Send the feedback info.
	 */
	public void onSendFeedbackMsg(String title, String content);
}
