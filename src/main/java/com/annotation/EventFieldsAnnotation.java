/*
 * Runtime-retained annotation for fields, carrying a key string and a public flag readable through
 * reflection.
 */
package com.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EventFieldsAnnotation {
	String key();
	boolean isPublic();
}
