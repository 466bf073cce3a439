/*
 * Marks a field to report with its key and visibility; runtime retention lets reflection read it.
 */
package com.calterio.eventsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface EventFieldsAnnotation {
	String key() default "";

	boolean isPublic();
}
