/*
 * Turns a set of parameters plus a ClickTriggerModel into an EventModel and passes it to
 * MfwClickAgent.setEvent. Both sendEvent overloads do nothing when the events or the trigger is
 * null. Otherwise parsePreTriggerModel copies the trigger's annotated fields into the model
 * through reflection, and flattens any chained previous trigger into a nested JSON object.
 */
package com.calterio.eventsdk;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickEventController {

	private static void send(Context context, EventModel event) {
		MfwClickAgent.setEvent(context, event);
	}

	public static void sendEvent(Context context, String eventCode, ArrayList<EventItemModel> events,
			ClickTriggerModel clickTriggerModel) {
		if (events != null && clickTriggerModel != null) {
			EventModel model = new EventModel(eventCode);
			for (EventItemModel event : events) {
				if (event.isPublic()) {
					model.addPublicParams(event.getKey(), event.getValue());
				} else {
					model.addPrivateParams(event.getKey(), event.getValue());
				}
			}

			parsePreTriggerModel(clickTriggerModel, model);
			send(context, model);
		}
	}

	public static void sendEvent(Context context, EventModel events, ClickTriggerModel clickTriggerModel) {
		if (events != null && clickTriggerModel != null) {

			parsePreTriggerModel(clickTriggerModel, events);
			send(context, events);
		}
	}

	/**
	 * 获取点击统计对象中的字段，写入eventModel；eventModel为空时连接成Json输出
	 */
	private static JSONObject parsePreTriggerModel(ClickTriggerModel clickTriggerModel, EventModel eventModel) {
		JSONObject jsonObject = new JSONObject();
		Class klass = clickTriggerModel.getClass();
		// Only fields declared directly on the runtime class are read, not fields a subclass
		// inherits.
		Field[] fields = klass.getDeclaredFields();
		Method[] methods = klass.getDeclaredMethods();
		if (fields != null) {
			for (Field field : fields) {
				Annotation[] annotations = field.getDeclaredAnnotations();

				Method method = null;
				for (Method m : methods) {
					String mName = m.getName();
					// A field is read through its getter, found by a case-insensitive name match:
					// field uuid matches getUuid; a field with no such getter is skipped.
					if (mName.equalsIgnoreCase("get" + field.getName())) {
						method = m;
						break;
					}
				}
				if (method != null && annotations != null) {
					Object o = null;
					try {
						// A getter that throws leaves o null, so that field is left out.
						o = method.invoke(clickTriggerModel);
					} catch (Exception e) {

					}
					if (o != null) {
						// A chained trigger is converted with a null model, so it comes back as a
						// JSONObject of its own fields, recursing down the whole preInfo chain.
						if (o instanceof ClickTriggerModel) { // Json需要合并
							o = parsePreTriggerModel((ClickTriggerModel) o, null);
						}

						for (Annotation annotation : annotations) {
							if (annotation instanceof EventFieldsAnnotation) {
								EventFieldsAnnotation fAnnotation = (EventFieldsAnnotation) annotation;

								if (eventModel != null) {
									boolean isPublic = fAnnotation.isPublic();
									if (isPublic) {
										// Public values are cast to String, while private ones
										// pass through as they are, such as the boxed level or the
										// nested JSONObject.
										eventModel.addPublicParams(fAnnotation.key(), (String) o);
									} else {
										eventModel.addPrivateParams(fAnnotation.key(), o);
									}
								} else {
									try {
										jsonObject.put(fAnnotation.key(), o);
									} catch (JSONException e) {
									}
								}
							}
						}
					}
				}
			}

		}

		return jsonObject;
	}
}
