package com.solroza.almondplus.parser;

import org.xml.sax.SAXException;

/**
 * Thrown by the {@link ResponseParser} at the end of the root element to stop the Xml parser.
 *
 */
final class ParseAbortException extends SAXException {
	/**
	 * The parser that threw this exception.
	 */
	final ResponseParser owner;

	/**
	 * Creates a new exception instance for the specified owner parser.
	 * @param owner the parser that stops the parsing.
	 * @param message a message describing the exception.
	 */
	ParseAbortException(ResponseParser owner, String message) {
		// ResponseParser's constructor catches this type by class and never reads the message.
		super(message);
		this.owner = owner;
	}
}
