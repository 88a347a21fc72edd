/*
 * Declares an empty public class with no fields or methods.
 */
package com.elderex.soap;

public class GetContacts {
}
