package com.ixberel.brandcode.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Renders the lists Html.fromHtml leaves to its tag handler: each item of a ul starts a line with
 * a bullet, each item of an ol a line with its number.
 */
public class HtmlTagHandler implements Html.TagHandler {

	/** One entry per open list: -1 for ul, else the number of the last ol item. */
	private final Deque<Integer> lists = new ArrayDeque<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (opening) {
				lists.push(tag.equalsIgnoreCase("ul") ? -1 : 0);
			} else if (!lists.isEmpty()) {
				lists.pop();
			}
			// Opening or closing a list ends the current line, so list text never runs into the
			// text around it.
			newLine(output);
		} else if (tag.equalsIgnoreCase("li") && opening) {
			newLine(output);
			// An li outside any list, or inside a ul, gets a bullet.
			if (lists.isEmpty() || lists.peek() < 0) {
				output.append("\u2022 ");
			} else {
				// The top counter holds the last number: for <ol><li>a<li>b it goes 0, 1, 2,
				// giving "1. a" and "2. b".
				int number = lists.pop() + 1;
				lists.push(number);
				output.append(number + ". ");
			}
		}
	}

	private void newLine(Editable output) {
		// Never adds a blank line or a leading newline.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}
}
