package com.calterio.eventsdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * One key/value parameter of an event. Whether it is public is declared by the app's key class:
 * the static field whose value is the key carries an EventFieldsAnnotation.
 */
public class EventItemModel {

	private final String key;
	private final String value;

	public EventItemModel(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/** False for a key the declaring class doesn't annotate, or when no class is registered. */
	public boolean isPublic() {
		Class klass = EventSDK.getKeyDeclareClass();
		if (klass == null || key == null) {
			return false;
		}
		for (Field field : klass.getDeclaredFields()) {
			EventFieldsAnnotation annotation = field.getAnnotation(EventFieldsAnnotation.class);
			// Only static fields are read, since field.get(null) needs no instance. Annotated
			// instance fields are passed over.
			if (annotation == null || !Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				// The field's value, not its name, is matched against the key. The first annotated
				// static field holding it decides.
				if (key.equals(field.get(null))) {
					return annotation.isPublic();
				}
			} catch (IllegalAccessException e) {
			}
		}
		// No annotated static field holds this key.
		return false;
	}
}
