/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.calterio.mfwapp.analysis;

public class EventItemModel {
}
