/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanbero.support.leto;

public class Reporter {
}
