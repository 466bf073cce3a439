/*
 * Declares an empty order category type with no fields or methods.
 */
package com.calterio.mfwapp.model.order;

public class OrderCategoryModel {
}
