/*
 * Text-search helpers that strip named elements from markup strings or wrap them in CDATA.
 */
package com.galvelor.util;

public class KMLUtils {
	
	// Remove all instances of the given tag within the given html
	public static String removeAllTags(String tag, String html) {
		boolean hasTag = true;
		while(hasTag) {
			String startTag = "<" + tag;
			String endTag = "</" + tag + ">";
			int start = html.indexOf(startTag, 0);
			if(start == -1) {
				hasTag = false;
			} else {
				int end = html.indexOf(endTag, start);
				if(end != -1) {
					// end + tag.length() + 3 skips past the closing tag, whose length is the name
					// plus "</" and ">". For tag b in a<b>x</b>c, start is 1 and end is 5, so
					// characters 1 to 8 are cut and the result is ac.
					html = html.substring(0, start)
						   + html.substring(end + tag.length() + 3, html.length());
				} else {
					hasTag = false;
				}
			}
		}
		return html;
	}
	
	public static String wrapCDATA(String tag, String xml) {
		String startTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		xml = xml.replaceAll(startTag, "<![CDATA[" + startTag);
		xml = xml.replaceAll(endTag, endTag + "]]>");
		return xml;
	}
}
