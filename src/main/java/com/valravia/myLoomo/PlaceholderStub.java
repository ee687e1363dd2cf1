/*
 * An empty package-private class with no members or behaviour.
 */
package com.valravia.myLoomo;

class PlaceholderStub
{

}
