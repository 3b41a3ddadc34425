/*
 * Declares an empty public class with no fields or methods.
 */
package com.lantania.mba.view;

public class MyQuestion {
}
