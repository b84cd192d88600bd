/*
 * Orders strings with String.compareTo: case-sensitive, by UTF-16 code units, and a null argument
 * throws.
 */
package com.drabeto.weatheradfree.controller;

import java.util.Comparator;

public class StringComparator implements Comparator<String>{
  public int compare(String ri1, String ri2) {
	 
	 return ri1.compareTo(ri2);   
  }
}
