/*
 * Runs one client session against an HTTP comm server using two threads that share this object.
 * The thread that calls run() first becomes the poll thread. It starts a push thread, then repeats
 * a hello request until the reply carries an agent id and a ticket, and after that keeps polling
 * through doTextRequest. The push thread waits for that agent id, then takes items from the
 * MessageQueue and sends their text in chunks of at most 1024 characters through the same
 * doTextRequest. Every reply goes through handleReply, which acts on response codes, hands
 * sequenced text to the listener and loads timestamped variable blocks into the VariableStore.
 * shutdownCountdown is the shared stop counter: each request lowers it by one, shutdownAfter can
 * lower it further, and both loops stop once it is no longer positive.
 */
package com.quamevio.agent;

import citrix.java.net.URL;
import citrix.java.net.URLConnection;

import com.seltaren.airtop.rest.BrokerRestClient;
import com.quamevio.network.HttpRawConnection;
import com.quamevio.support.PlatformDetect;
import com.quamevio.support.TraceLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;

/**
 * Start it on a thread whose name does not end in "push"; run() then starts the push thread on
 * this same instance, so the instance fields are read and written by two threads.
 */
public class Agent implements Runnable {
	/**
	 * Levels returned by pollState, in order of growing time since the last successful contact.
	 */
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_HIGH = 3;

	/**
	 * Number of consecutive failed requests after which doTextRequest compares the contact age
	 * with the two limits below.
	 */
	private static final int FAILURE_THRESHOLD = 4;
	/**
	 * Also sets the pollState bands: 120 / 6 = 20 s and 120 / 3 = 40 s.
	 */
	private static final int DISCONNECT_WARN_SECONDS = 120;
	/**
	 * When more than 300 s have passed since the last contact, the failure path reports the fatal
	 * "session has ended" status instead of the disconnect warning.
	 */
	private static final int SESSION_END_SECONDS = 300;

	private static final String logPrefix = BrokerRestClient.class.getSimpleName();

	/**
	 * Static, so every Agent instance shares it; pollState reads it to choose between NONE and
	 * LOW.
	 */
	private static int lastPollState = LEVEL_NONE;

	/**
	 * Sent as the seq parameter when sequencing is on; deliverText moves it past each text it
	 * accepts.
	 */
	private int nextMessageSeq = 0; // our agent message sequence
	/**
	 * Sent as the timestamp parameter on each request; deliverEvent moves it past each event block
	 * it accepts.
	 */
	private int eventSeq = 0; // our agent event sequence
	private boolean sequenced = false; // sequenced messages?
	/**
	 * Stays null until a hello succeeds; the push thread waits on it and computeClockSkew returns
	 * 0 while it is null.
	 */
	private String agentId = null;
	private String ticket = null;
	/**
	 * Reset to 0 by a successful hello, by a reply with a valid length, and after a status report.
	 */
	private int failCount = 0;
	private boolean closeRequested = false;

	private int sentCount = 0;
	/**
	 * Lowered by one under the instance lock at the start of each doTextRequest call, whether the
	 * request succeeds or not. Example: after shutdownAfter(2), the two threads together can start
	 * about two more requests before their loops stop.
	 */
	private volatile int shutdownCountdown = 1000000; // flush this many items from outbound queue
												// before shutting down
	private final int MAX_RETRIES = 4;

	/**
	 * Only the poll loop passes this value; the push loop passes 0. Either value is put in the URL
	 * only when sequencing is on.
	 */
	private final int POLL_TTL = 12; // ttl sent with each poll request

	/**
	 * Measured in seconds; 0 means no contact yet, so the contact age is very large until the
	 * first success.
	 */
	private long lastContactTime = 0; // last time we successfully contacted comm
										// server
	public long sessionStart = 0; // when our session started (0 = not yet)

	/**
	 * Used as the sleep between polls when no text arrived, and as the sleep between the push
	 * thread's checks for agentId.
	 */
	private int pollIntervalMs = 500;

	private Thread pushThread = null;
	private Thread pollThread = null;
	/**
	 * Appended to each URL so that successive URLs differ.
	 */
	private int nocacheCounter = 0;

	private SessionListener listener;

	private VariableStore sessionContext;

	private String baseUrl;
	private long sessionId;

	private boolean clientSide;
	private long participantId;

	private MessageQueue messageQueue;

	/**
	 * Starts no thread; the caller must run this instance on a thread for any request to be made.
	 */
	public Agent(VariableStore sessionContext, SessionListener listener,
			String baseUrl, long sessionId, boolean clientSide, long participantId) {
		this.listener = listener;
		this.sessionContext = sessionContext;
		this.baseUrl = baseUrl;
		this.sessionId = sessionId;
		this.clientSide = clientSide;
		this.participantId = participantId;

		messageQueue = new MessageQueue();
	}

	/**
	 * Whole seconds since the epoch; every time field in this class uses this unit.
	 */
	public static long nowSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public void setPollInterval(int ms) {
		pollIntervalMs = ms;
	}

	/**
	 * Sets the countdown to 0, so neither loop starts another request.
	 */
	public void shutdown() {
		shutdownAfter(0);
	}

	/**
	 * Only ever lowers the countdown, never raises it, then, unless called from the poll or push
	 * thread, blocks until both threads have exited.
	 * Once the countdown is used up, an empty string is queued every 100 ms so that a push thread
	 * waiting on the queue wakes up and sees the countdown.
	 */
	public void shutdownAfter(int messagesToFlush) {
		TraceLog.info(logPrefix + "Agent terminating");
		// Holds the lock so this update cannot interleave with the decrement in doTextRequest.
		synchronized (this) {
			if (shutdownCountdown > messagesToFlush)
				shutdownCountdown = messagesToFlush;
		}
		// A call from the poll or push thread only lowers the countdown; that thread ends on its own.
		if (Thread.currentThread() == pollThread || Thread.currentThread() == pushThread)
			return;

		while ((pollThread != null && pollThread.isAlive())
				|| (pushThread != null && pushThread.isAlive())) {
			if (shutdownCountdown <= 0 && pushThread != null
					&& pushThread.isAlive() && messageQueue != null) {
				messageQueue.enqueue("");
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * Once set, every request also carries seq and ttl; nothing here clears it.
	 */
	public void enableSequencing() {
		this.sequenced = true;
	}

	/**
	 * Counts calls, not the chunks that the push loop later sends.
	 */
	public synchronized void sendText(String text) {
		messageQueue.enqueue(text);
		sentCount++;
	}

	/**
	 * The push loop takes a null item as a request without text, so this makes it issue one plain
	 * request.
	 */
	public void flush() {
		messageQueue.enqueue(null);

	}

	/**
	 * Example: with the last contact 10 s ago, 10 < 20, so the result is NONE if the previous
	 * state was NONE or LOW, or LOW if it was MEDIUM or HIGH, which steps down one level per call.
	 * At 30 s the result is MEDIUM; at 45 s it is HIGH.
	 */
	public int pollState() {
		int pollState;
		long lastContactAge = nowSeconds() - lastContactTime;
		if (lastContactAge < DISCONNECT_WARN_SECONDS / 6) {
			// low state unless we were on medium or high state
			pollState = ((lastPollState == LEVEL_NONE || lastPollState == LEVEL_LOW) ? LEVEL_NONE
					: LEVEL_LOW);
		} else if (lastContactAge < DISCONNECT_WARN_SECONDS / 3) {
			pollState = LEVEL_MEDIUM;
		} else {
			pollState = LEVEL_HIGH;
		}
		lastPollState = pollState;
		return pollState;
	}

	public String getAgentId() {
		return (agentId);
	}

	public int getSentCount() {
		return (sentCount);
	}

	public long getSessionId() {
		return (sessionId);
	}

	/**
	 * Returns 0 until a session has started, and also when the two hello times are shorter than
	 * two characters or do not parse. Otherwise it takes the later of the two times, subtracts the
	 * tHello value keyed by agentId minus its first five characters, and adds sessionStart.
	 * Example: agent "agent7" reads "tHello7"; with times 1000 and 1005, an expected value of 990
	 * and sessionStart 2000, the result is 1005 - 990 + 2000 = 2015.
	 */
	public long computeClockSkew() {
		long clockSkew = 0;

		if (sessionStart > 0 && agentId != null) {
			String serverTime = sessionContext.getVar("commsrv", "tHelloServer");
			String clientTime = sessionContext.getVar("commsrv", "tHelloClient");
			String expectedTime = sessionContext.getVar("commsrv", "tHello"
					+ agentId.substring(5));

			if (serverTime.length() > 1 && clientTime.length() > 1) {
				try {
					long last = Long.parseLong(serverTime);
					long secondToLast = Long.parseLong(clientTime);
					long expected = Long.parseLong(expectedTime);

					if (last > 0 && secondToLast > 0) {
						long actualReceivedTime = (last > secondToLast ? last
								: secondToLast);

						TraceLog.info(logPrefix + "Session start! last="
								+ actualReceivedTime);
						clockSkew = actualReceivedTime - expected + sessionStart;
					}
				} catch (NumberFormatException nfe) {
				}
			}
		}
		return (clockSkew);
	}

	/**
	 * Returns null while mainSwitch is not "close", and "unknown" once this agent received close
	 * code 102 or 104. Otherwise it returns the server's closeCause, except that "master" is
	 * resolved through closeOrigin. Example: closeOrigin "agent3" looks up "type3"; "client" gives
	 * expertClose, "server" gives customerClose, and anything else gives unknown.
	 */
	public String getCloseCause() {
		String closeCause = null;
		// only look for a close cause if the session is closed
		// (commsrv.mainSwitch='close')
		Object mainswitch = sessionContext.getVar("commsrv", "mainSwitch");

		if (!"close".equals(mainswitch)) {
			closeCause = null; // the session hasn't been closed yet
		} else if (closeRequested) {
			closeCause = "unknown";
		} else {
			Object value = sessionContext.getVar("commsrv", "closeCause");
			if (value.equals("master")) {
				// the closeOrigin may be an "agentN" account id
				value = sessionContext.getVar("master", "closeOrigin");
				if (((String) value).startsWith("agent")) {
					value = sessionContext.getVar("commsrv",
							"type" + ((String) value).substring(5));
					if ("client".equals(value)) {
						closeCause = "expertClose";
					} else if ("server".equals(value)) {
						closeCause = "customerClose";
					} else {
						closeCause = "unknown";
					}
				} else {
					closeCause = (String) value;
				}
			} else {
				closeCause = (String) value; // pass anything the server tells us
												// it is
			}
		}
		return (closeCause);
	}

	/**
	 * Expands %% to %, %E, %c and %e to broker variables, %n to the local name and %1 to %3 to the
	 * parameters. A null parameter adds the text "null". An unknown escape is logged and dropped,
	 * and a lone trailing % ends the output. Example: "Hi %1, 100%%" with p1 "x" gives "Hi x,
	 * 100%".
	 */
	public String formatMessage(String format, String p1, String p2, String p3) {
		String s = "";
		int pct;

		// Each step resumes two characters past the '%', skipping the escape pair.
		for (int i = 0; i < format.length(); i = pct + 2) {
			pct = format.indexOf('%', i);

			if (pct == -1) {
				s = s + format.substring(i);
				break;
			}
			if (pct != i)
				s = s + format.substring(i, pct);
			if (pct + 1 == format.length()) {
				TraceLog.warn(logPrefix + "format string terminated by '%': "
						+ format);
				break;
			}

			switch (format.charAt(pct + 1)) {
			case '%':
				s = s + "%";
				break;
			case 'E':
				s = s + sessionContext.getVar("broker", "expertcity");
				break;
			case 'c':
				s = s + sessionContext.getVar("broker", "customer");
				break;
			case 'e':
				s = s + sessionContext.getVar("broker", "expert");
				break;
			case 'n':
				s = s + sessionContext.getLocalVar("name");
				break;
			case '1':
				s = s + p1;
				break;
			case '2':
				s = s + p2;
				break;
			case '3':
				s = s + p3;
				break;
			default:
				TraceLog.warn(logPrefix + "Unknown sprintf subst '"
						+ format.charAt(pct + 1) + "' in: " + format);
				break;
			}
		}
		return (s);
	}

	public String formatMessage(String format, String p1, String p2) {
		return (formatMessage(format, p1, p2, null));
	}

	public String formatMessage(String format, String p1) {
		return (formatMessage(format, p1, null, null));
	}

	public String formatMessage(String format) {
		return (formatMessage(format, null, null, null));
	}
	/**
	 * Returns the text from where up to the next CRLF, or null when no CRLF follows, so a final
	 * line without CRLF is not returned.
	 */
	private String readLine(String response, int where) {
		int eol = response.indexOf("\r\n", where);
		return (eol < 0 ? (String) null : response.substring(where, eol));
	}

	/**
	 * Returns null when the line has no '=' or nothing after it; the Integer.parseInt calls in
	 * handleReply then throw, and the per-line catch handles that.
	 */
	private String parseValue(String line) {
		int eq = line.indexOf("=");

		return ((eq < 0 || eq + 1 == line.length()) ? (String) null : line
				.substring(eq + 1));
	}

	// Hides ticket values in text written to the trace log.
	private static String maskTicket(String text) {
		return (text == null ? (String) null : text.replaceAll(
				"ticket=[^&\\r\\n]*", "ticket=***"));
	}

	/**
	 * Ignores texts numbered below the expected number, such as repeats. Example: expecting 5 and
	 * receiving 8 reports 3 unavailable messages, delivers the text and then expects 9.
	 */
	private void deliverText(int seq, String text) {
		if (seq >= nextMessageSeq) {
			if (seq > nextMessageSeq) {
				listener.onError("<<< " + (seq - nextMessageSeq)
						+ " messages unavailable>>>");
			}
			nextMessageSeq = seq + 1;
			listener.onError(text);
		}
	}

	/**
	 * Event blocks older than the current timestamp are dropped without any report.
	 */
	private void deliverEvent(int seq, VarMessage vars) {
		if (seq >= eventSeq) {
			eventSeq = seq + 1;
			sessionContext.receiveVars(vars);
		}
	}

	/**
	 * Synchronized because the poll and push threads both call it and both update the sequence
	 * counters. It returns true only when a response line with code 210 was seen.
	 */
	private synchronized boolean handleReply(String reply) {
		int pos = 0;
		String line = null;
		VarMessage vars = null;
		boolean sawText = false;

		TraceLog.debug(logPrefix + "handleReplyText Reply: " + reply);

		while ((line = readLine(reply, pos)) != null) {
			// The + 2 skips the CRLF that readLine stripped.
			pos += line.length() + 2;
			try {
				if (line.startsWith("response=") && line.length() > 9) {
					// Only the first digit is tested; a line starting with "response=0" is ignored
					// as success.
					if (line.charAt(9) != '0') {
						int responseCode = -1;
						int ci = line.indexOf("code=");
						if (ci != -1) {
							try {
								// Parses everything after "code=" to the end of the line, so
								// "response=1 code=105" gives 105, and any trailing text leaves
								// -1.
								responseCode = Integer.parseInt(line
										.substring(ci + 5));
							} catch (Exception ne) {
							}
						}
						// The line after a non-zero response is its message and is consumed even
						// when it is not used.
						String message = readLine(reply, pos);
						if (message != null)
							pos += message.length() + 2;
						switch (responseCode) {
						case 102:
						case 104:
							// Makes getCloseCause return "unknown". This runs on the poll or push
							// thread, so shutdownAfter only lowers the countdown and does not
							// wait.
							closeRequested = true;
							shutdownAfter(2);
							break;
						case 105:
							shutdownAfter(0);
							break;
						case 210:
							sawText = true;
							break;
						case -1:
							TraceLog.warn(logPrefix + "Invalid response line: "
									+ message);
							break; // we continue running
						default:
							TraceLog.warn(formatMessage(logPrefix
									+ "Error from comm server: %1 `%2'", Integer
									.toString(responseCode), message));
							listener.onStatusChanged(true,
									"We're experiencing technical difficulties.");
							shutdownAfter(2);
							break;
						}
					}
				} else if (line.startsWith("seq=")) {
					// A seq line with a negative number does not consume the next line; that line
					// is then parsed on its own.
					int seq = Integer.parseInt(parseValue(line));
					if (seq >= 0) {
						String text = readLine(reply, pos);
						// A seq line with no complete line after it ends parsing of the whole
						// reply.
						if (text == null)
							break;
						pos += text.length() + 2;
						if (text.startsWith("text=")) {
							// The %xx escapes are turned into single characters first, and those
							// characters are then combined into UTF-8 sequences.
							text = utf8Decode(urlDecode(parseValue(text)));
							if (text != null) {
								deliverText(seq, text);
							}
						}
					}
				} else if (line.startsWith("timestamp=")) {
					int ts = Integer.parseInt(parseValue(line));
					if (ts >= 0) {
						vars = null;
						// Reads key=value lines until a line with no '=' or with '=' first, such
						// as an empty line. Each pair is prepended, so vars holds them in reverse
						// order.
						while ((line = readLine(reply, pos)) != null) {
							pos += line.length() + 2;
							int eq = line.indexOf("=");
							if (eq <= 0)
								break;
							String key = line.substring(0, eq);
							// A key with '=' as its last character gets an empty value.
							String val = (eq == line.length() - 1 ? ""
									: line.substring(eq + 1, line.length()));
							vars = new VarMessage(key, utf8Decode(urlDecode(val)),
									vars);
						}
						if (vars != null) {
							deliverEvent(ts, vars);
						}
						// Called after every timestamp line with a non-negative value, whether or
						// not any pairs were read.
						listener.onSessionInvalid();
					}
				} else if (line.startsWith("assignerr ")) {
					TraceLog.warn(logPrefix + "Assignment error: " + line);
				}
				// Else ignore.
			} catch (Exception e) {
				TraceLog.error(logPrefix + "While parsing response: ", e);
			}
		}
		return (sawText);
	}

	/**
	 * Returns the first line of the reply, cut at the first NUL or CR, or null if the request
	 * failed. Only one read of at most 1024 bytes is made.
	 */
	private String issueHello(String extra) {
		InputStream in = null;
		String url = baseUrl + "?request=hello&jedi=100&nocache=" + nocacheCounter++;
		String result = null;

		if (extra != null)
			url = url + '&' + extra;

		try {
			try {
				TraceLog.debug(logPrefix + "About to issue HELLO: " + url);
				java.net.URLConnection conn = openConnection(url);
				in = URLConnection.getInputStream(conn);

				byte[] responseBuffer = new byte[1024];
				in.read(responseBuffer);
				lastContactTime = nowSeconds();
				// This String constructor turns each byte into one char with a high byte of 0.
				result = new String(responseBuffer, 0);
				// The buffer starts zero-filled, so cutting at the first 0 drops the unused tail.
				int endOfLine = result.indexOf(0);
				if (endOfLine >= 0) {
					result = result.substring(0, endOfLine);
				}
				endOfLine = result.indexOf('\r');
				if (endOfLine >= 0) {
					result = result.substring(0, endOfLine);
				}
				failCount = 0;
				TraceLog.debug(logPrefix + "Issued HELLO, got " + maskTicket(result));
			} finally {
				if (in != null) {
					in.close();
					in = null;
				}
			}
		} catch (MalformedURLException mue) {
			result = null;
			TraceLog.error(logPrefix + url + " -> ", mue);
			listener.onStatusChanged(true,
					"We're experiencing technical difficulties.");
		} catch (IOException ioe) {
			result = null;
			TraceLog.warn(logPrefix + ioe.getMessage());
		}
		return (result);
	}

	/**
	 * Sends session, ticket, the event timestamp, the optional seq and ttl, the optional appended
	 * text and the store's own form fields. It returns handleReply's result, or false when any
	 * exception occurs. A missing or very large content length still reads the body but counts as
	 * a failure.
	 */
	private boolean doTextRequest(int ttl, String sendText) {
		boolean sawText = false;
		java.net.URLConnection conn = null;
		String url = null;
		BufferedReader in = null;
		int length = -1;
		InputStream is = null;

		TraceLog.debug(logPrefix + "doTextReqeust text: " + sendText);
		url = baseUrl + "?request=agent&jedi=100&session=" + sessionId
				+ "&ticket=" + ticket + "&timestamp=" + eventSeq
				+ "&nocache=" + nocacheCounter++;
		if (sequenced) {
			url = url + "&seq=" + nextMessageSeq + "&ttl=" + ttl;
		}
		if (sendText != null) {
			// Example: 'é' (0xE9) becomes the chars 0xC3 0xA9 and then "%c3%a9".
			url = url + "&append=" + urlEncode(utf8Encode(sendText));
		}
		url = url + '&' + sessionContext.formRequest();

		try {
			try {
				synchronized (this) {
					// Lowered before the request, so failed requests also use up the countdown.
					shutdownCountdown--;
				}

				TraceLog.debug(logPrefix + "doTextRequest: URL: " + maskTicket(url));
				conn = openConnection(url);

				length = URLConnection.getContentLength(conn);
				TraceLog.debug(logPrefix + "doTextRequest length: " + length);
				if (length < 0 || length >= 100000) {
					long lastContactAge = nowSeconds() - lastContactTime;
					// Uses >=, so once the count reaches the threshold, each further bad length
					// re-checks the contact age until a report resets the count. Example: 150 s
					// since contact gives the disconnect warning; 90 s gives no report.
					if (++failCount >= FAILURE_THRESHOLD) {
						if (lastContactAge > SESSION_END_SECONDS) {
							failCount = 0;
							listener
									.onStatusChanged(
											true,
											"Your session has ended.  You may be disconnected from the Internet.  Please try again.");
						} else if (lastContactAge > DISCONNECT_WARN_SECONDS) {
							failCount = 0;
							listener
									.onStatusChanged(false,
											"Internet disconnected? Please check.");
						}
					}
					TraceLog.debug(logPrefix + "doTextRequest Invalid Length:" + length);
					TraceLog.debug(logPrefix + "Invalid content length - check if there is data");
					is = URLConnection.getInputStream(conn);

					in = new BufferedReader(new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String lineData;
					TraceLog.debug(logPrefix + "Read data from content reader");
					while ((lineData = in.readLine()) != null) {
						buffer = buffer.append(lineData);
						buffer = buffer.append("\r\n");
						TraceLog.debug(logPrefix + "LineData:" + lineData + "\r\n");
					}
					// The contact time is updated here, but failCount is not reset in this branch.
					lastContactTime = nowSeconds();
					String data = buffer.toString();
					TraceLog.debug(logPrefix + "Response data received :" + data);
					is.close();
					if (data != null) {
						sawText = handleReply(data);
					}
				} else {
					is = URLConnection.getInputStream(conn);

					in = new BufferedReader(new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String lineData;
					while ((lineData = in.readLine()) != null) {
						buffer = buffer.append(lineData);
						buffer = buffer.append("\r\n");
						TraceLog.debug(logPrefix + "LineData:" + lineData + "\r\n");
					}
					is.close();
					lastContactTime = nowSeconds();
					String data = buffer.toString();
					TraceLog.debug(logPrefix + "doTextRequest data obtained:  :" + data);
					failCount = 0; // reset this every time we successfully contact comm
									// server
					if (data != null) {
						sawText = handleReply(data);
					}
				}
			} finally {
				if (is != null) {
					is.close();
					is = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			}
		} catch (MalformedURLException mue) {
			sawText = false;
			TraceLog.error(logPrefix + maskTicket(url) + " -> ", mue);
			if (shutdownCountdown > 0) {
				listener.onStatusChanged(true,
						"We're experiencing technical difficulties.");
			}
		} catch (IOException ioe) {
			sawText = false;
			TraceLog.warn(logPrefix + ioe);

			long lastContactAge = nowSeconds() - lastContactTime;
			// Uses ==, so the contact age is checked only when the count reaches exactly the
			// threshold, and only while the countdown is still positive.
			if (++failCount == FAILURE_THRESHOLD && shutdownCountdown > 0) {
				if (lastContactAge > SESSION_END_SECONDS) {
					failCount = 0;
					listener
							.onStatusChanged(
									true,
									"Your session has ended.  You may be disconnected from the Internet.  Please try again.");
				} else if (lastContactAge > DISCONNECT_WARN_SECONDS) {
					failCount = 0;
					listener.onStatusChanged(false,
							"Internet disconnected? Please check.");
				}
			}
		} catch (Exception e) {
			sawText = false;
			TraceLog.warn("doTextRequest: " + e);
		}
		return (sawText);
	}

	/**
	 * The first item is taken before waiting for agentId. Text longer than 1024 characters is
	 * split at the last newline in its first 1024 characters, and that newline is dropped.
	 * Example: 2500 characters with a newline at 900 sends 900 characters and keeps 1599. If the
	 * next 1024 characters hold no newline, it sends 1024 and then the last 575. A newline at
	 * index 0 leads to a hard split.
	 */
	void runPushLoop() {
		TraceLog.debug(logPrefix + "Agent.pushThread() starting...");

		String msg = messageQueue.dequeue();
		while (agentId == null && shutdownCountdown > 0) { // wait for first response from poll thread
			try {
				Thread.sleep(pollIntervalMs);
			} catch (InterruptedException ie) {
			}
		}
		while (shutdownCountdown > 0) {
			if (msg == null) {
				// <null> is empty queue indicator
				doTextRequest(0, null); // request without text
			} else {
				while (shutdownCountdown > 0 && msg.length() > 1024) {
					int i = msg.substring(0, 1024).lastIndexOf('\n');
					if (i > 0) {
						doTextRequest(0, msg.substring(0, i));
						msg = msg.substring(i + 1);
					} else {
						doTextRequest(0, msg.substring(0, 1024));
						msg = msg.substring(1024);
					}
				}
				// An empty item, such as the wake-up item queued by shutdownAfter, sends nothing.
				if (shutdownCountdown > 0 && msg.length() > 0) {
					doTextRequest(0, msg);
				}
			}
			msg = messageQueue.dequeue();
		}
	}
	/**
	 * Hello is retried every second. A "response=1" reply ends the thread at once. Other failures
	 * are tolerated for 60-second windows: a non-null bad reply at the end of a window is fatal,
	 * while a null reply gives a warning and starts a new window. After a good hello the poll
	 * phase runs.
	 */
	void runPollLoop() {
		TraceLog.debug(logPrefix + "Agent.pollThread() starting...");

		long lastHelloTime = nowSeconds();

		while (shutdownCountdown > 0) {
			String response = issueHello("session=" + sessionId
					+ (clientSide ? "&client=" : "&server=") + participantId);
			if (response == null || response.indexOf("response=0") < 0) {
				if (response != null && response.indexOf("response=1") >= 0) {
					TraceLog.warn(logPrefix
							+ "Agent.pollThread() HELLO failed: reponse=1");
					listener.onStatusChanged(true, "The session is not valid.");
					return;
				}
				if (nowSeconds() - lastHelloTime > 60) {
					if (response != null) {
						listener.onStatusChanged(true,
								"We're experiencing technical difficulties.");
						return;
					} else {
						listener
								.onStatusChanged(false,
										"Cannot connect to Expertcity server.Internet disconnected? Please check.");
					}
					lastHelloTime = nowSeconds();
				}
			} else {
				// Example: "response=0&agent=agent7&ticket=t1" gives agentId "agent7" and ticket
				// "t1"; each value ends at the next '&' or at the end of the reply.
				int tag = response.indexOf("agent=");
				int ticketTag;
				if (tag < 0 || (ticketTag = response.indexOf("ticket=")) < 0) {
					TraceLog.warn(logPrefix + "Hello got: " + maskTicket(response));
				} else {
					int end = response.indexOf('&', tag);
					agentId = response.substring(tag + 6, end < 0 ? response
							.length() : end);
					end = response.indexOf('&', ticketTag);
					ticket = response.substring(ticketTag + 7, end < 0 ? response
							.length() : end);
					// Setting agentId releases the push thread, and setting sessionStart lets
					// computeClockSkew produce a value.
					sessionContext.setPrefix(agentId);
					sessionStart = nowSeconds();
					TraceLog.debug(logPrefix + "HELLO -> agent=" + agentId);
					break;
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
			}
		}

		while (shutdownCountdown > 0) {
			// True when the reply had code 210; the loop then waits 4 s instead of the normal
			// interval.
			boolean msgJustReceived = doTextRequest(POLL_TTL, null);

			try {
				if (msgJustReceived) {
					// we ask for messages again in 4 seconds
					Thread.sleep(4000);
				} else {
					Thread.sleep(pollIntervalMs);
				}
			} catch (InterruptedException ie) {
			}
		}
	}

	@Override
	public void run() {
		Thread current = Thread.currentThread();
		String who = current.getName();

		TraceLog.debug(logPrefix + "Agent thread start: " + who);

		// Which loop runs depends only on the thread's name, so the first caller must use a name
		// that does not end in "push".
		if (!who.endsWith("push")) {
			// we have to start the push (outgoing messages) thread if we're
			// the poll (incoming messages) thread. the push thread waits
			// until hello() has completed before sending messages.
			new Thread(this, "Agent-push").start();
			// Recorded so that shutdownAfter can recognise calls made from this thread and can
			// wait for it.
			pollThread = current;
			// the poll (incoming) loop
			runPollLoop();
		} else {
			pushThread = current;
			// the push (outgoing) loop
			runPushLoop();
		}
	}

	/**
	 * Uses HttpRawConnection when PlatformDetect reports a Mac Apple VM; otherwise it opens a URL
	 * connection with caching turned off. Returns null after logging if creation fails.
	 */
	public java.net.URLConnection openConnection(String loadableURL) {

		java.net.URLConnection conn = null;
		try {
			if (PlatformDetect.isMacAppleVm()) {
				TraceLog.debug(logPrefix + "getURLConnection: Creating MacURLConnection");
				conn = new HttpRawConnection(loadableURL);
			} else {
				TraceLog.debug(logPrefix + "getURLConnection: Creating URLConnection");
				conn = URL.openConnection(URL.createObject(loadableURL));
				URLConnection.setUseCaches(conn, false);
			}
		} catch (MalformedURLException me1) {
			TraceLog.error(logPrefix + "getURLConnection() exception", me1);
		} catch (IOException e2) {
			TraceLog.error(logPrefix + "getURLConnection() exception", e2);
		}
		return (conn);
	}

	// Decodes %xx escapes and '+' into characters.
	public static String urlDecode(String instr) {
		// Note that this cannot really handle UTF-8, it should be decoded
		// afterwards
		StringBuffer outStr = new StringBuffer();
		// Example: "a%41+b" gives "aA b". "%zz" is dropped along with its two characters, and a
		// '%' with fewer than two characters after it is kept as it is.
		int len = instr.length();
		for (int i = 0; i < len; i++) {
			if ((instr.charAt(i) == '%') && (((i + 2) < len))) {
				int decVal1 = Character.digit(instr.charAt(i + 1), 16);
				int decVal2 = Character.digit(instr.charAt(i + 2), 16);
				int decimal = 0;
				if ((decVal1 != -1) && (decVal2 != -1)) {
					decimal = ((decVal1 << 4) + decVal2);
					outStr.append((char) decimal);
				}
				i += 2;
			} else if (instr.charAt(i) == '+') {
				outStr.append(' ');
			} else {
				outStr.append(instr.charAt(i));
			}
		}
		return outStr.toString();
	}

	/**
	 * Returns null for null. It escapes every character outside a-z, A-Z and 0-9, keeping only the
	 * low 8 bits; doTextRequest passes output from utf8Encode, whose chars all fit in 8 bits.
	 * Example: space gives "%20" and '&' gives "%26".
	 */
	public static String urlEncode(String eStr) {
		if (eStr == null) {
			return null;
		}
		String encoded = URLEncoder.encode(eStr);
		StringBuffer sBuff = new StringBuffer(encoded.length() * 3 / 2);
		for (int i = 0; i < eStr.length(); i++) {
			char c = eStr.charAt(i);
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')
					&& (c < '0' || c > '9')) {
				sBuff.append('%');
				int hex = (c & 0xF0) >> 4;
				sBuff.append(Character.forDigit(hex, 16));
				hex = c & 0x0F;
				sBuff.append(Character.forDigit(hex, 16));
			} else {
				sBuff.append(c);
			}
		}
		return sBuff.toString();
	}

	/**
	 * Treats the low 8 bits of each char as a byte. Leads 0xC0 to 0xDF take one more char and
	 * leads 0xE0 to 0xEF take two; continuation bits are not checked. Other leads and truncated
	 * sequences become '?'. Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
	 */
	public static String utf8Decode(String inString) {
		// multi-byte translation
		StringBuffer outStr = new StringBuffer(inString.length() * 3 / 2);
		for (int i = 0; i < inString.length(); i++) {
			int m = inString.charAt(i) & 0xff;
			if (m < 0x80) {
				// keep as-is
				outStr.append((char) m);
			} else if ((m >= 0xc0) && (m < 0xe0) && ((i + 1) < inString.length())) {
				// two-character encoding
				int n = inString.charAt(i + 1) & 0x3f;
				int uni = ((m & 0x1f) << 6) | n;
				outStr.append((char) uni);
				i++;
			} else if ((m >= 0xe0) && (m < 0xf0) && ((i + 2) < inString.length())) {
				// three-character encoding
				int n = inString.charAt(i + 1) & 0x3f;
				int p = inString.charAt(i + 2) & 0x3f;
				int uni = ((m & 0x0f) << 12) | (n << 6) | p;
				outStr.append((char) uni);
				i += 2;
			} else {
				// unsupported or truncated sequence
				outStr.append('?');
			}
		}
		return outStr.toString();
	}

	/**
	 * Encodes each char on its own into one, two or three chars of value at most 0xFF. Example:
	 * 0x20AC gives 0xE2 0x82 0xAC.
	 */
	public static String utf8Encode(String inString) {
		StringBuffer outStr = new StringBuffer(inString.length() * 3 / 2);
		for (int i = 0; i < inString.length(); i++) {
			int m = inString.charAt(i) & 0xffff;
			if (m < 0x80) {
				// keep as-is
				outStr.append((char) m);
			} else if (m < 0x0800) {
				// two-character encoding
				int c1 = ((m >> 6) & 0x1f) + 0xc0;
				int c2 = (m & 0x3f) + 0x80;
				outStr.append((char) c1);
				outStr.append((char) c2);
			} else {
				// three-character encoding
				int c1 = ((m >> 12) & 0x0f) + 0xe0;
				int c2 = ((m >> 6) & 0x3f) + 0x80;
				int c3 = (m & 0x3f) + 0x80;
				outStr.append((char) c1);
				outStr.append((char) c2);
				outStr.append((char) c3);
			}
		}
		return outStr.toString();
	}
}
