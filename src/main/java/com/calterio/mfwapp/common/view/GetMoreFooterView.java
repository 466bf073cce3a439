/*
 * Declares an empty public class with no fields or methods, so it has only the default
 * constructor.
 */
package com.calterio.mfwapp.common.view;

public class GetMoreFooterView {

}
