/*
 * Holds a list of Coordinate points parsed from whitespace-separated tuples, each having two or
 * three comma-separated numbers. toString joins each point's own text in order.
 */
package com.calnetro.simpleKML.model;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.StringUtils;

public class Coordinates{

	private ArrayList<com.calnetro.simpleKML.model.Coordinate> list;

	/**
	 * With this constructor the list stays null until setList is called.
	 */
	public Coordinates(){}

	public Coordinates(String input){
		com.calnetro.simpleKML.model.Coordinate c;
		list = new ArrayList<>();

		// Leading whitespace is stripped first, because otherwise split would yield an empty first
		// token. For example, " 1,2 3,4,5" becomes ["1,2", "3,4,5"].
		String[] coords = input
				.replaceFirst("^\\s+","")
			  .split("\\s+");

		for (String coord : coords) {
			// Splits only on commas not preceded by a backslash. A malformed number throws
			// NumberFormatException out of the constructor.
			String[] a = coord.split("(?<!\\\\),");
			Double alt = null;
			// The third value is optional, and without it alt is null. For example, "3,4,5" gives
			// alt 5.0, while "1,2" gives null.
			if(a.length>2){
				alt = Double.parseDouble(a[2]);
			}
			c = new com.calnetro.simpleKML.model.Coordinate(
				Double.parseDouble(a[0])
				,Double.parseDouble(a[1])
				,alt
			);
			list.add(c);
		}
	}

	public ArrayList<com.calnetro.simpleKML.model.Coordinate> getList(){
		return list;
	}

	public void setList(ArrayList<com.calnetro.simpleKML.model.Coordinate> l){
		list = l;
	}

	@Override
	public String toString(){
		String s = "";

		for (Iterator<com.calnetro.simpleKML.model.Coordinate> i = list.iterator();
									i.hasNext();) {

			com.calnetro.simpleKML.model.Coordinate c =
								i.next();

			// No separator is inserted here, so any spacing between points must come from
			// Coordinate.toString.
			s = StringUtils.newBuilder(s)
					.append(c.toString())
					.toString();
		}

		return s;
	}

}
