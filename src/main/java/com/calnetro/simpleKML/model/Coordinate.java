package com.calnetro.simpleKML.model;

/**
 * One KML coordinate tuple "longitude,latitude[,altitude]". toString ends with a space, so the
 * tuples of Coordinates join into KML's space-separated list.
 */
public class Coordinate {

	private Double longitude;
	private Double latitude;
	private Double altitude;

	public Coordinate(Double longitude, Double latitude, Double altitude){
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
	}

	public Coordinate(String input){
		String[] a = input.trim().split(",");
		longitude = Double.parseDouble(a[0].trim());
		latitude = Double.parseDouble(a[1].trim());
		if(a.length>2){
			altitude = Double.parseDouble(a[2].trim());
		}
	}

	public Double getLongitude(){
		return longitude;
	}

	public Double getLatitude(){
		return latitude;
	}

	public Double getAltitude(){
		return altitude;
	}

	@Override
	public String toString(){
		String s = longitude + "," + latitude;
		if(altitude != null){
			s = s + "," + altitude;
		}
		return s + " ";
	}
}
