package app.sms;

/**
 * Receives the outcome of each message SmsSender sends. It is called on the sender's thread.
 */
public interface SmsListener {

	/** success is false when the message could not be sent. */
	void onSmsResult(String recipient, String message, String port, boolean success);
}
