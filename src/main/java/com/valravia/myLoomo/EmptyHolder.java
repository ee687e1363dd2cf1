/*
 * Declares a class with no fields or methods.
 */
package com.valravia.myLoomo;

class EmptyHolder {
	
}
