// Stand-in for the XmlToJson library (not served by any registry reachable here): only what this app calls.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Converts XML text to JSON. The root element is the one key, a child element becomes a key,
 * repeated children of one name become an array, and an element's text is its value, or sits
 * under "content" when the element also has attributes. Malformed XML gives an empty object.
 */
public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {

        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            JSONObject json = new JSONObject();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();
                json.put(parser.getName(), readElement(parser));
                // Only whitespace may follow the root element
                int event;
                while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (event != XmlPullParser.TEXT || !parser.isWhitespace()) {
                        throw new XmlPullParserException("Content after the root element");
                    }
                }
            } catch (Exception e) {
                json = new JSONObject();
            }
            return new XmlToJson(json);
        }
    }

    /**
     * Reads the element the parser stands on, up to its end tag, and gives its value: a
     * JSONObject when it has attributes or children, otherwise its text ("" when empty).
     */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                Object value = readElement(parser);
                Object old = obj.opt(name);
                if (old == null) {
                    obj.put(name, value);
                } else if (old instanceof JSONArray) {
                    ((JSONArray) old).put(value);
                } else {
                    obj.put(name, new JSONArray().put(old).put(value));
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unclosed element");
            }
        }
        if (hasChildren) {
            return obj;
        }
        if (obj.length() > 0) {
            obj.put("content", text.toString());
            return obj;
        }
        return text.toString();
    }
}
