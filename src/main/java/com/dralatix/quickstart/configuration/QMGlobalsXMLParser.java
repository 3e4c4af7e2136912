package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Fills Globals from assets/Application.xml. Every attribute is named after the field it fills:
 * those of Globals.STYLE, APPLICATION, CUSTOM and SETTINGS on the elements of the same names, those
 * of QMComponent, QMTab and QMHeader on component, detailComponent, listItem, tab and header. The
 * attributes of arguments and analytics are the entries of those tables. A detail component is
 * stored under its type.
 */
public class QMGlobalsXMLParser {

	private static final String FILE_NAME = "Application.xml";

	/**
	 * A run or a test points the app at another server with this system property; it replaces
	 * the BASE_URL of the file.
	 */
	public static final String BASE_URL_PROPERTY = "conference.baseUrl";

	/**
	 * The application context is stored before parsing. Any failure, such as a missing asset or an
	 * attribute with no matching field, becomes a RuntimeException and aborts start.
	 */
	public static void start(Context ctx) {
		Globals.context = ctx.getApplicationContext();
		try {
			InputStream in = ctx.getAssets().open(FILE_NAME);
			try {
				parse(ctx, in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Failed loading " + FILE_NAME, e);
		}
	}

	private static void parse(Context ctx, InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");

		ArrayList<QMComponent> components = new ArrayList<QMComponent>();
		Hashtable<String, QMDetailComponent> detailComponents = new Hashtable<String, QMDetailComponent>();
		Hashtable<String, String> analytics = new Hashtable<String, String>();
		// The system property wins, so the file's BASE_URL is read only when the property is
		// unset.
		String baseUrl = System.getProperty(BASE_URL_PROPERTY);
		// the component being read, and the component or list item that its children belong to
		QMComponent component = null;
		QMComponent owner = null;

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Closing a listItem hands ownership back to its component, so a later tab, header or
			// arguments attach to the component. This runs before the START_TAG filter because it
			// reacts to an end tag.
			if (event == XmlPullParser.END_TAG && parser.getName().equals("listItem")) {
				owner = component;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("STYLE")) {
				setFields(parser, Globals.STYLE.class, null);
			} else if (name.equals("APPLICATION")) {
				setFields(parser, Globals.APPLICATION.class, null);
				if (baseUrl == null) {
					baseUrl = parser.getAttributeValue(null, "BASE_URL");
				}
			} else if (name.equals("CUSTOM")) {
				setFields(parser, Globals.CUSTOM.class, null);
			} else if (name.equals("SETTINGS")) {
				setFields(parser, Globals.SETTINGS.class, null);
			} else if (name.equals("component")) {
				// A new component resets both, so children never attach to the previous component.
				component = owner = new QMComponent();
				setFields(parser, QMComponent.class, component);
				components.add(component);
			} else if (name.equals("detailComponent")) {
				QMDetailComponent detail = new QMDetailComponent();
				setFields(parser, QMDetailComponent.class, detail);
				// A second detailComponent with the same type replaces the first. A missing type
				// makes Hashtable.put throw.
				detailComponents.put(detail.type, detail);
				component = owner = detail;
			} else if (name.equals("listItem")) {
				QMListItem item = new QMListItem();
				setFields(parser, QMListItem.class, item);
				// A listItem needs a component or detailComponent before it in the file.
				if (component.listItems == null) {
					component.listItems = new ArrayList<QMListItem>();
				}
				component.listItems.add(item);
				owner = item;
			} else if (name.equals("tab")) {
				QMTab tab = new QMTab();
				setFields(parser, QMTab.class, tab);
				if (owner.tabs == null) {
					owner.tabs = new ArrayList<QMTab>();
				}
				owner.tabs.add(tab);
			} else if (name.equals("header")) {
				QMHeader header = new QMHeader();
				setFields(parser, QMHeader.class, header);
				if (owner.headers == null) {
					owner.headers = new ArrayList<QMHeader>();
				}
				owner.headers.add(header);
			} else if (name.equals("arguments")) {
				// A later arguments element replaces the owner's earlier one. Analytics are
				// merged, and a repeated key takes the later value.
				owner.arguments = readTable(parser);
			} else if (name.equals("analytics")) {
				analytics.putAll(readTable(parser));
			}
		}

		// the databases live in a folder of the app's data directory
		Globals.CUSTOM.DB_LOCATION = new File(ctx.getApplicationInfo().dataDir, Globals.CUSTOM.DB_LOCATION).getPath();
		// These run after the whole file is read, so the CUSTOM and APPLICATION values are final
		// before the server prefix is added.
		Globals.setBaseUrl(baseUrl);
		Globals.APPLICATION.ANALYTICS_URL = onServer(baseUrl, Globals.APPLICATION.ANALYTICS_URL);
		Globals.APPLICATION.PUSH_URL = onServer(baseUrl, Globals.APPLICATION.PUSH_URL);
		Globals.CUSTOM.DB_DOWNLOAD_URL = onServer(baseUrl, Globals.CUSTOM.DB_DOWNLOAD_URL);
		Globals.CUSTOM.CONTENT_DOWNLOAD_URL = onServer(baseUrl, Globals.CUSTOM.CONTENT_DOWNLOAD_URL);

		// The sort uses QMComponent's own ordering and happens only when HOME_COMPONENT_SORT is
		// set.
		if (Globals.CUSTOM.HOME_COMPONENT_SORT) {
			Collections.sort(components);
		}
		// Globals receives the lists only once they are complete.
		Globals.components = components;
		Globals.detailComponents = detailComponents;
		Globals.analytics = analytics;
	}

	/**
	 * A path that starts with "/" is on the conference server.
	 */
	private static String onServer(String baseUrl, String url) {
		// With base B, "/push" becomes B + "/push". A url that doesn't start with "/" is kept
		// unchanged.
		return url.startsWith("/") ? baseUrl + url : url;
	}

	/**
	 * target is null for the static Globals sections. getField also finds public fields inherited
	 * from QMComponent. The fallback looks only at fields declared in cls itself, and an unknown
	 * attribute throws.
	 */
	private static void setFields(XmlPullParser parser, Class<?> cls, Object target) throws Exception {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String name = parser.getAttributeName(i);
			Field field;
			try {
				field = cls.getField(name);
			} catch (NoSuchFieldException e) {
				// BASE_URL is private: Globals.setBaseUrl is its setter
				field = cls.getDeclaredField(name);
				field.setAccessible(true);
			}
			field.set(target, toValue(field.getType(), parser.getAttributeValue(i)));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toValue(Class<?> type, String value) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		} else if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, value);
		} else if (type == ArrayList.class) {
			return new ArrayList<String>(Arrays.asList(value.split(",")));
		}
		return value;
	}

	/**
	 * Each attribute name becomes a key, and a later duplicate overwrites the earlier one.
	 */
	private static Hashtable<String, String> readTable(XmlPullParser parser) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			table.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return table;
	}
}
