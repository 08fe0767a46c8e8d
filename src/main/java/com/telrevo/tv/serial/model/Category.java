/*
 * An empty class with no fields or methods.
 */
package com.telrevo.tv.serial.model;

public class Category {
}
