/*
 * Sends SMS text messages one at a time on a background thread that each constructor starts.
 * enqueue stores the number, text and optional port, then wakes the thread, and it refuses new
 * work while a message is still pending. The thread strips a leading "+84" or "+" from the number,
 * opens a connection to the prefix plus that number, sends the text and reports the outcome to the
 * listener if there is one. All shared fields are read and written under this object's monitor.
 */
package app.sms;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements Runnable
{
    private String phone;
    private String prefix;
    private String text;
    // true while a message is waiting to be sent
    private boolean pending = false;
    private Thread thread = null;
	private SmsListener listener = null;
	private String port = null;

    /**
     * Leaves the listener null, so no result callbacks are made.
     */
    public SmsSender() throws ClassNotFoundException
    {
        // Fails early when the messaging API is not available
        Class.forName("javax.wireless.messaging.Message");
		listener = null;

        // Start up thread
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    public SmsSender(SmsListener listener) throws ClassNotFoundException {
    	Class.forName("javax.wireless.messaging.Message");
		this.listener = listener;

		// Start up thread
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }
    
    public synchronized void setPrefix(String _prefix)
    {
    	prefix = _prefix;
    }

    /**
     * Returns false without storing anything while a message is pending, so the caller must try
     * again later.
     */
    public synchronized boolean enqueue(String _phone, String _text, String _port)
    {
        if (!pending)
        {
            phone = _phone;
            text = _text;
            pending = true;
            port = _port;
            // Wakes the sender thread if it is blocked in wait().
            notify();
            return true;
        }
        return false;
    }

    public void run()
    {
        while (true)
        {
            // The whole send runs while holding the monitor, so enqueue and setPrefix block until
            // it finishes.
            synchronized(this)
            {
                if (!pending)
                {
                    try {
                        wait();
                    } catch (Exception e) {

                    }
                }

                // Strip a leading "+84" or "+" from the number
                String to = phone;
                int length = phone.length();
                // For example, "+84912" becomes "912" and "+1555" becomes "1555".
                if(length >= 3 && phone.substring(0, 3).equals("+84"))
                {
                    to = phone.substring(3);
                }
                else if(length >= 1 && phone.substring(0, 1).equals("+"))
                {
                    to = phone.substring(1);
                }

                MessageConnection conn = null;
                try {             
                	String dst = null;
                    if (port != null) {
                    	// For example, prefix P, number "912" and port "5000" give P + "912:5000".
                    	dst = prefix + to + ":" + port;
                    } else {
                    	dst = prefix + to;
                    }
                    boolean success = false;
                    try {
                        conn = (MessageConnection)Connector.open(dst);
                        TextMessage msg = (TextMessage)conn.newMessage(
                            MessageConnection.TEXT_MESSAGE);

                        msg.setAddress(dst);
                        msg.setPayloadText(text);
                        conn.send(msg);
                        success = true;
                     } catch (Exception e) {
                    	 System.out.println(e.getMessage());
                    } finally {
                        if (conn != null)
                        {
                            conn.close();
                        }
                        // Runs in finally, so failures are reported too, with the stripped number.
                        if (listener != null) {
                        	listener.onSmsResult(to, text, port, success);
                        }
                    }
                } catch (IOException e) {
                	System.out.println(e.getMessage());
                } catch (Exception e) {
                	System.out.println(e.getMessage());
                } finally
                {
                    // Cleared even after a failure, so the next enqueue is accepted.
                    pending = false;
                }
            }
        }
    }
}
