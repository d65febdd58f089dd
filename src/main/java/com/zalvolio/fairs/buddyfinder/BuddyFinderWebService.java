/*
 * Builds an XML parameter fragment for each remote buddy operation, sends it through the inherited
 * call with the operation name, and reads the reply with an XmlPullParser. Every request begins
 * with a checkHash element holding CHECK_UID. User-supplied strings pass through escapeXml, while
 * ints and booleans are concatenated as they are. Status replies are read from the
 * "<operation>Result" element and mapped to BuddyFinderResult, numeric replies are parsed as ints,
 * and GetMyBuddies is parsed into a MyBuddiesInfo holding BuddyInfo items.
 */
package com.zalvolio.fairs.buddyfinder;

import com.allevan.webservices.BaseWebService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BuddyFinderWebService extends BaseWebService {
	/**
	 * Handed to the base constructor together with ServiceURL.
	 */
	private static final String NAMESPACE = "http://ws.example/";
	private static final String ServiceURL = "http://service.example/Services.asmx";
	/**
	 * Sent as the checkHash element at the head of every request built below.
	 */
	private static final String CHECK_UID = "YOUR_CHECK_UID";
	/**
	 * Operation names: each is passed to call and, with "Result" appended, names the reply element
	 * to read, so GetUserID reads GetUserIDResult.
	 */
	private static final String GetUserID = "GetUserID";
	private static final String CreateUser = "CreateUser";
	private static final String UpdateUserPassword = "UpdateUserPassword";
	private static final String UpdateUserPosition = "UpdateUserPosition";
	private static final String GetMyBuddies = "GetMyBuddies";
	private static final String InviteUser = "InviteUser";
	private static final String AcceptUser = "AcceptUser";

	public BuddyFinderWebService() {
		super(ServiceURL, NAMESPACE);
	}

	// escapes characters that would break the surrounding XML request
	private static String escapeXml(String value) {
		// A null value stays null, so the concatenation in the callers writes the text null inside
		// the element.
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first; if it came later, the & of entities already added would
		// be escaped again, so < would become &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Maps the status text to BuddyFinderResult, ignoring case; null (no matching element, or a
	 * parse failure) counts as Failed, and any other unknown text, such as "Error", gives Undef.
	 */
	protected BuddyFinderResult parseResult(String valueStr) {
		if (valueStr == null || valueStr.equalsIgnoreCase("Failed")) {
			return BuddyFinderResult.Failed;
		} else if (valueStr.equalsIgnoreCase("IncorrectPassword")) {
			return BuddyFinderResult.IncorrectPassword;
		} else if (valueStr.equalsIgnoreCase("Okay")) {
			return BuddyFinderResult.Okay;
		} else if (valueStr.equalsIgnoreCase("BuddyNotFound")) {
			return BuddyFinderResult.BuddyNotFound;
		}
		return BuddyFinderResult.Undef;
	}

	/**
	 * Walks the whole reply and returns the text of the last element whose name equals
	 * resultFieldName, ignoring case; returns null if no such element has text or if anything
	 * throws.
	 */
	protected String getResultValueAsString(String result, String resultFieldName) {
		try {
			String valueStr = null;
			XmlPullParserFactory parserCreator;
			parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(new StringReader(result));
			int parserEvent = parser.getEventType();
			String lastTagName = "";
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					lastTagName = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					// Clearing the name on each end tag stops whitespace that follows a closing
					// tag from being taken as that field's value.
					lastTagName = "";
					break;
				case XmlPullParser.TEXT:
					if (lastTagName.equalsIgnoreCase(resultFieldName)) {
						// A later matching element overwrites an earlier one, so the last
						// occurrence wins.
						valueStr = parser.getText();
					}
					break;
				}
				parserEvent = parser.next();
			}
			return valueStr;
		} catch (Exception e) {
		}
		// Reached when parsing throws, including a null reply string, which makes the StringReader
		// constructor throw.
		return null;
	}

	protected BuddyFinderResult getResult(String result, String methodName) {
		// UpdateUserPassword, for example, reads UpdateUserPasswordResult; a missing element gives
		// null and so Failed.
		return parseResult(getResultValueAsString(result, methodName + "Result"));
	}

	/**
	 * Performs the same walk as getResultValueAsString and returns the raw text, which getUserID
	 * and createUser then parse as an int.
	 */
	protected String getResultValue(String result, String resultFieldName) {
		try {
			String valueStr = null;
			XmlPullParserFactory parserCreator;
			parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(new StringReader(result));
			int parserEvent = parser.getEventType();
			String lastTagName = "";
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					lastTagName = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					lastTagName = "";
					break;
				case XmlPullParser.TEXT:
					if (lastTagName.equalsIgnoreCase(resultFieldName)) {
						valueStr = parser.getText();
					}
					break;
				}
				parserEvent = parser.next();
			}
			return valueStr;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds the result in one pass: a BuddyInfo start tag opens a new buddy, text under known
	 * child tags fills its fields, and the BuddyInfo end tag appends it. OwnUID and Result set
	 * fields on the container instead. Any exception, such as a malformed UUID or number, or a
	 * buddy field before any BuddyInfo tag, discards the partial object and returns null.
	 */
	protected MyBuddiesInfo parseMyBuddiesInfo(String result) {
		MyBuddiesInfo myBuddies = new MyBuddiesInfo();
		// A reply without a Result element therefore reads as Failed.
		myBuddies.setResult(BuddyFinderResult.Failed);
		try {
			BuddyInfo currentBuddy = null;
			XmlPullParserFactory parserCreator;
			parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(new StringReader(result));
			int parserEvent = parser.getEventType();
			String lastTagName = "";
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					lastTagName = parser.getName();
					if (lastTagName.equalsIgnoreCase("BuddyInfo")) {
						currentBuddy = new BuddyInfo();
					}
					break;
				case XmlPullParser.END_TAG:
					lastTagName = "";
					// Matches on the end tag's own name, because lastTagName was just cleared, so
					// each BuddyInfo element is added once.
					if (parser.getName().equalsIgnoreCase("BuddyInfo")) {
						myBuddies.getBuddies().add(currentBuddy);
					}
					break;
				case XmlPullParser.TEXT:
					String valueStr = parser.getText();
					if (lastTagName.equalsIgnoreCase("OwnUID")) {
						myBuddies.setOwnUID(UUID.fromString(valueStr));
					} else if (lastTagName.equalsIgnoreCase("UserUID")) {
						currentBuddy.setUserUID(UUID.fromString(valueStr));
					} else if (lastTagName.equalsIgnoreCase("AcceptedByBuddy")) {
						// Only the text true, in any case, counts as accepted; anything else gives
						// false.
						currentBuddy.setAcceptedByBuddy(valueStr.equalsIgnoreCase("true"));
					} else if (lastTagName.equalsIgnoreCase("Result")) {
						myBuddies.setResult(parseResult(valueStr));
					} else if (lastTagName.equalsIgnoreCase("PhoneNumber")) {
						currentBuddy.setPhoneNumber(valueStr);
					} else if (lastTagName.equalsIgnoreCase("Area")) {
						currentBuddy.setArea(valueStr);
					} else if (lastTagName.equalsIgnoreCase("UserID")) {
						currentBuddy.setUserID(Integer.parseInt(valueStr));
					} else if (lastTagName.equalsIgnoreCase("RelationState")) {
						// Text matching none of the four names leaves the buddy's current state,
						// which is Undef by default.
						if (valueStr.equalsIgnoreCase("Undef")) {
							currentBuddy.setRelationState(BuddyRelationState.Undef);
						} else if (valueStr.equalsIgnoreCase("Pending")) {
							currentBuddy.setRelationState(BuddyRelationState.Pending);
						} else if (valueStr.equalsIgnoreCase("Accepted")) {
							currentBuddy.setRelationState(BuddyRelationState.Accepted);
						} else if (valueStr.equalsIgnoreCase("Refused")) {
							currentBuddy.setRelationState(BuddyRelationState.Refused);
						}
					} else if (lastTagName.equalsIgnoreCase("CoordX")) {
						// Coordinates are read as floats here, while updateUserPosition sends them
						// as ints.
						currentBuddy.setCoordX(Float.parseFloat(valueStr));
					} else if (lastTagName.equalsIgnoreCase("CoordY")) {
						currentBuddy.setCoordY(Float.parseFloat(valueStr));
					} else if (lastTagName.equalsIgnoreCase("CoordZ")) {
						currentBuddy.setCoordZ(Float.parseFloat(valueStr));
					} else if (lastTagName.equalsIgnoreCase("LocationID")) {
						currentBuddy.setLocationID(Integer.parseInt(valueStr));
					} else if (lastTagName.equalsIgnoreCase("SecondsPastSinceUpdate")) {
						currentBuddy.setSecondsPastSinceUpdate(Integer.parseInt(valueStr));
					} else if (lastTagName.equalsIgnoreCase("LastUpdateDT")) {
						currentBuddy.setLastUpdateDT(valueStr);
					}
					break;
				}
				parserEvent = parser.next();
			}
			return myBuddies;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the ID the service reports for the phone number, or -1 when there is no
	 * GetUserIDResult text; non-numeric text makes Integer.parseInt throw NumberFormatException to
	 * the caller.
	 */
	public int getUserID(String phoneNumber) {
		final String methodName = GetUserID;
		// The phone number is escaped, so a value like a&b is sent as a&amp;b.
		String paramsStr = "<checkHash>" + CHECK_UID + "</checkHash>" + "<phoneNumber>" + escapeXml(phoneNumber) + "</phoneNumber>";
		String result = super.call(methodName, paramsStr);
		String resultValueStr = getResultValue(result, methodName + "Result");
		if (resultValueStr == null) {
			return -1;
		}
		return Integer.parseInt(resultValueStr);
	}

	/**
	 * Follows the same -1 and NumberFormatException rules as getUserID, with the three user
	 * strings escaped.
	 */
	public int createUser(String phoneNumber, String email, String userPassword) {
		final String methodName = CreateUser;
		String paramsStr = "<checkHash>" + CHECK_UID + "</checkHash>" + "<phoneNumber>" + escapeXml(phoneNumber) + "</phoneNumber>" + "<email>"
				+ escapeXml(email) + "</email>" + "<userPassword>" + escapeXml(userPassword) + "</userPassword>";
		String result = super.call(methodName, paramsStr);
		String resultValueStr = getResultValue(result, methodName + "Result");
		if (resultValueStr == null) {
			return -1;
		}
		return Integer.parseInt(resultValueStr);
	}

	public BuddyFinderResult updateUserPassword(int userID, String newPassword, String oldPassword) {
		final String methodName = UpdateUserPassword;
		// userID is sent as a bare number; both passwords are escaped.
		String paramsStr = "<checkHash>" + CHECK_UID + "</checkHash>" + "<userID>" + userID + "</userID>" + "<newPassword>" + escapeXml(newPassword)
				+ "</newPassword>" + "<oldPassword>" + escapeXml(oldPassword) + "</oldPassword>";
		String result = super.call(methodName, paramsStr);
		return getResult(result, UpdateUserPassword);
	}

	public BuddyFinderResult updateUserPosition(int userID, int locationID, int coordX, int coordY, int coordZ, String userArea,
			String userPassword) {
		final String methodName = UpdateUserPosition;
		// The element order differs from the parameter order: area is placed before the three
		// coordinates.
		String paramsStr = "<checkHash>" + CHECK_UID + "</checkHash>" + "<userID>" + userID + "</userID>" + "<locationID>"
				+ locationID + "</locationID>" + "<area>" + escapeXml(userArea) + "</area>" + "<coordX>" + coordX + "</coordX>" + "<coordY>"
				+ coordY + "</coordY>" + "<coordZ>" + coordZ + "</coordZ>" + "<userPassword>" + escapeXml(userPassword) + "</userPassword>";
		String result = super.call(methodName, paramsStr);
		return getResult(result, UpdateUserPosition);
	}

	public BuddyFinderResult acceptUser(int userID1, int userID2, boolean accept, String userPassword) {
		final String methodName = AcceptUser;
		// The boolean is written as the text true or false.
		String paramsStr = "<checkHash>" + CHECK_UID + "</checkHash>" + "<userID1>" + userID1 + "</userID1>" + "<userID2>" + userID2
				+ "</userID2>" + "<accept>" + accept + "</accept>" + "<userPassword>" + escapeXml(userPassword) + "</userPassword>";
		String result = super.call(methodName, paramsStr);
		return getResult(result, AcceptUser);
	}

	/**
	 * Each phone number becomes its own string element inside phoneNumbers; an empty list yields
	 * an empty phoneNumbers element, and a null list throws NullPointerException in the loop.
	 */
	public BuddyFinderResult inviteUser(int userID1, ArrayList<String> otherPhoneNumbers, String userPassword) {
		final String methodName = InviteUser;
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("<checkHash>");
		paramsStr.append(CHECK_UID);
		paramsStr.append("</checkHash>");
		paramsStr.append("<userID1>");
		paramsStr.append(userID1);
		paramsStr.append("</userID1>");
		paramsStr.append("<phoneNumbers>");
		for (String number : otherPhoneNumbers) {
			paramsStr.append("<string>");
			paramsStr.append(escapeXml(number));
			paramsStr.append("</string>");
		}
		paramsStr.append("</phoneNumbers>");
		paramsStr.append("<userPassword>");
		paramsStr.append(escapeXml(userPassword));
		paramsStr.append("</userPassword>");
		String result = super.call(methodName, paramsStr.toString());
		return getResult(result, InviteUser);
	}

	/**
	 * Builds the same request shape as inviteUser, with userID in place of userID1. The reply goes
	 * through parseMyBuddiesInfo, so callers get null when parsing fails and a Failed result when
	 * no Result element came back.
	 */
	public MyBuddiesInfo getMyBuddies(int userID, ArrayList<String> knownPhoneNumbers, String userPassword) {
		final String methodName = GetMyBuddies;
		StringBuilder paramsStr = new StringBuilder();
		paramsStr.append("<checkHash>");
		paramsStr.append(CHECK_UID);
		paramsStr.append("</checkHash>");
		paramsStr.append("<userID>");
		paramsStr.append(userID);
		paramsStr.append("</userID>");
		paramsStr.append("<phoneNumbers>");
		for (String number : knownPhoneNumbers) {
			paramsStr.append("<string>");
			paramsStr.append(escapeXml(number));
			paramsStr.append("</string>");
		}
		paramsStr.append("</phoneNumbers>");
		paramsStr.append("<userPassword>");
		paramsStr.append(escapeXml(userPassword));
		paramsStr.append("</userPassword>");
		String result = super.call(methodName, paramsStr.toString());
		return parseMyBuddiesInfo(result);
	}

}
