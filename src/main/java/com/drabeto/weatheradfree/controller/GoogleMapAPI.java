/*
 * Resolves a place name or a latitude/longitude pair into an AWGeoPoint that carries coordinates,
 * a short location name and a full address. The two online methods build a geocode JSON request
 * from the "maps" service URL and the device locale, then read the first result. They fall back to
 * the matching on-device Geocoder method when the response is null, mentions OVER_QUERY_LIMIT, has
 * a status other than OK, or cannot be parsed. Each method first records in AppSharedPreferences
 * whether the address came from the device (true) or online (false), so a fallback overwrites the
 * online flag with true. The local methods return null when nothing matches or the Geocoder throws
 * IOException.
 */
package com.drabeto.weatheradfree.controller;

import android.location.Address;
import android.location.Geocoder;

import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.UrlConnectionHelper;

import app.core.WeatherUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapAPI {

	public GoogleMapAPI() {}
	
	//==============本地獲取地址相關經緯度信息===================//
	public AWGeoPoint getGeoCoderInfo(String locationName) 
    { 
		// The flag is set before the lookup, so it stays true even when this method goes on to
		// return null.
		AppSharedPreferences.getInstance().setGeoCoder(true);// 标识地址信息来源地为手机本地
    	Geocoder geocoder = new Geocoder(AppRef.getContext(),Locale.getDefault()); 
    	//根据输入的地名，来返回经纬度 。 locationName：地址名 maxResults：返回结果集个数
    	List<Address> list; 
    	try 
    	{ 
    		// Only one result is requested, and all later fields are read from that single
    		// Address.
    		list = geocoder.getFromLocationName(locationName, 1);  
    		if (list == null || list.isEmpty()) {
    			return null; // 找不到地址
    		}
       	    AWGeoPoint point = new AWGeoPoint();
    		point.setLatitude(String.valueOf(list.get(0).getLatitude()));
    		point.setLongitude(String.valueOf(list.get(0).getLongitude()));
    		// The short name is the most specific non-empty field, tried in order: sub-locality,
    		// locality, sub-admin area, admin area. If none is set, the country name is used
    		// without a check.
    		if (list.get(0).getSubLocality() != null
    				&& !list.get(0).getSubLocality().equals("")) {
    			point.setLocation(list.get(0).getSubLocality());
    		} else if (list.get(0).getLocality() != null
    				&& !list.get(0).getLocality().equals("")) {
    			point.setLocation(list.get(0).getLocality());
    		} else if (list.get(0).getSubAdminArea() != null
    				&& !list.get(0).getSubAdminArea().equals("")) {
    			point.setLocation(list.get(0).getSubAdminArea());
    		} else if (list.get(0).getAdminArea() != null
    				&& !list.get(0).getAdminArea().equals("")) {
    			point.setLocation(list.get(0).getAdminArea());
    		} else {
    			point.setLocation(list.get(0).getCountryName());
    		}

    		// The address lines are joined with ", " and the last one ends with ".", so lines "1
    		// Main St" and "Springfield" give "1 Main St, Springfield.". When the Address has no
    		// lines, getMaxAddressLineIndex is -1, the loop never runs and the detailed address
    		// stays empty.
    		String detailedAdd = "";
    		for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) {
    			detailedAdd += list.get(0).getAddressLine(i);
    			if (i < list.get(0).getMaxAddressLineIndex()) {
    				detailedAdd += ", ";
    			} else {
    				detailedAdd += ".";
    			}
    		}
    		point.setDetailedAddress(detailedAdd);
	        return point;
    	} 
    	catch (IOException e){ 
    		// An IOException from the platform geocoder, for example when its backend is
    		// unreachable, is reported the same way as "not found".
    		return null; // 取得地址失敗
    	}
    }
	
	//==============線上獲取地址相關經緯度信息===================//
	public AWGeoPoint getGeoLocationInfo(String locationName) 
	{ 
		// This false flag is overwritten with true if any of the fallbacks below calls
		// getGeoCoderInfo.
		AppSharedPreferences.getInstance().setGeoCoder(false);
		String encodedAddress = "";
		try{
			// URLEncoder turns each space into "+", so "New York" is sent as "New+York". A null
			// locationName throws here before any request is made.
			encodedAddress = URLEncoder.encode(locationName, "utf-8");
		}catch(UnsupportedEncodingException e){}
		// With an en_US locale and input "New York", the query part becomes
		// "address=New+York&sensor=false&language=en&region=US".
		String url = WeatherUtils.getServiceUrl("maps") + "/maps/api/geocode/json?address="
			+ encodedAddress
			+ "&sensor=false&language="+Locale.getDefault().getLanguage()
			+ "&region=" + Locale.getDefault().getCountry();
		// 中文语言附带国家代码
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
			// For Chinese locales the language also carries the country code, so zh_TW sends
			// "language=zh-TW&region=TW".
			url = WeatherUtils.getServiceUrl("maps") + "/maps/api/geocode/json?address="
					+ encodedAddress
					+ "&sensor=false&language="+Locale.getDefault().getLanguage()
					+ "-" + Locale.getDefault().getCountry() 
					+"&region=" + Locale.getDefault().getCountry();
		}
		// The result is treated as failed when it is null. It is also treated as failed when the
		// text contains OVER_QUERY_LIMIT anywhere, in any case, before the JSON is parsed.
		String result = UrlConnectionHelper.performGetRequest(url);
		if (result != null && !result.toUpperCase(Locale.ENGLISH).contains("OVER_QUERY_LIMIT")) {
			String foundedAddress = "", altAddress = "", foundedLocation = "";
			String sublocality = "", sublocality_level_1 = "", locality = "", administrative_area_level_3 = "", administrative_area_level_2 = "", administrative_area_level_1 = "", country = "", first_tiem = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(result);
				// getString throws JSONException when "status" is missing, and that exception
				// leads to the local fallback.
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("OK")) {
					JSONArray Results = jsonObject.getJSONArray("results");
					// Only the first result is used. An empty results array makes getJSONObject(0)
					// throw JSONException, which also falls back to the device geocoder.
					JSONObject root = Results.getJSONObject(0);
					JSONArray address_components = root.getJSONArray("address_components");
					// formatted_address is optional. If it is missing, foundedAddress stays "" and
					// the alternative address built below replaces it.
					try {
						foundedAddress = root.getString("formatted_address");
					} catch (Exception t) {
					}

					// A missing geometry or location object throws JSONException and leads to the
					// fallback, so a returned point always has both coordinates.
					String lon = root.getJSONObject("geometry").getJSONObject("location").getString("lng");
					String lat = root.getJSONObject("geometry").getJSONObject("location").getString("lat");
					// Each component is classified only by its first type. A component without
					// long_name or types is skipped, and a later component of the same type
					// overwrites an earlier one.
					for (int i = 0; i < address_components.length(); i++) {
						JSONObject component;
						String long_name, Type;
						try {
							component = address_components.getJSONObject(i);
							long_name = component.getString("long_name");
							JSONArray mtypes = component.getJSONArray("types");
							Type = mtypes.getString(0);
						} catch(Exception t){
							continue;
						}

						if (!long_name.equals(null) && !long_name.equals("")) {
							// The first component is remembered only when it parsed and has a
							// non-empty name. If component 0 was skipped, first_tiem stays empty
							// and the ranked levels decide.
							if (i == 0) {
								first_tiem = long_name;
							}
							if (Type.equalsIgnoreCase("sublocality")) {
								sublocality = long_name;
							} else if (Type.equalsIgnoreCase("sublocality_level_1")) {
								sublocality_level_1 = long_name;
							} else if (Type.equalsIgnoreCase("locality")) {
								locality = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_3")) {
								administrative_area_level_3 = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
								administrative_area_level_2 = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
								administrative_area_level_1 = long_name;
							} else if (Type.equalsIgnoreCase("country")) {
								country = long_name;
							}
						}
					}

					// 先取出首次的，让其有值，否则拿其他级别来填充
					if (!first_tiem.equals(null) && !first_tiem.equals("")) {
						// For name searches the first component wins over every ranked level.
						// Components [{"Central Park", point_of_interest}, {"Manhattan",
						// sublocality}] give "Central Park". Only when the first component is
						// empty does the order fall through from sublocality down to country.
						foundedLocation = first_tiem;
					} else if (!sublocality.equals(null) && !sublocality.equals("")) {
						foundedLocation = sublocality;
					} else if (!sublocality_level_1.equals(null) && !sublocality_level_1.equals("")) {
						foundedLocation = sublocality_level_1;
					} else if (!locality.equals(null) && !locality.equals("")) {
						foundedLocation = locality;
					} else if (!administrative_area_level_3.equals(null) && !administrative_area_level_3.equals("")) {
						foundedLocation = administrative_area_level_3;
					} else if (!administrative_area_level_2.equals(null) && !administrative_area_level_2.equals("")) {
						foundedLocation = administrative_area_level_2;
					} else if (!administrative_area_level_1.equals(null) && !administrative_area_level_1.equals("")) {
						foundedLocation = administrative_area_level_1;
					} else if (!country.equals(null) && !country.equals("")) {
						foundedLocation = country;
					}

					// 开始设置备用详细地址
					if (!sublocality.equals(null) && !sublocality.equals("")) {
						// Every non-empty level is appended from most specific to country.
						// Locality "Springfield", admin level 1 "Illinois" and country "United
						// States" give "Springfield, Illinois, United States.".
						altAddress += sublocality + ", ";
					}					
					if (!sublocality_level_1.equals(null) && !sublocality_level_1.equals("")) {
						altAddress += sublocality_level_1 + ", ";
					}
					if (!locality.equals(null) && !locality.equals("")) {
						altAddress += locality + ", ";
					}
					if (!administrative_area_level_3.equals(null) && !administrative_area_level_3.equals("")) {
						altAddress += administrative_area_level_3 + ", ";
					}
					if (!administrative_area_level_2.equals(null) && !administrative_area_level_2.equals("")) {
						altAddress += administrative_area_level_2 + ", ";
					}
					if (!administrative_area_level_1.equals(null) && !administrative_area_level_1.equals("")) {
						altAddress += administrative_area_level_1 + ", ";
					}
					if (!country.equals(null) && !country.equals("")) {
						altAddress += country + ".";
					}
					// 没有格式化地址时使用备用详细地址
					if (foundedAddress.equals("")) {
						foundedAddress = altAddress;
					}

					// The constructor takes latitude, longitude, short name and address in that
					// order, each as a string from the response.
					AWGeoPoint point = new AWGeoPoint(lat, lon, foundedLocation, foundedAddress);
					return point;
				} else {
					// 线上数据不对，取手机本地
					return this.getGeoCoderInfo(locationName);
				}
			} catch (JSONException e) {
				// 线上数据不对，取手机本地
				return this.getGeoCoderInfo(locationName);
			}
		} else {
			// 完全取不到的话，取手机本地
			return this.getGeoCoderInfo(locationName);
		}
	}

	//==============本地根据经纬度信息获取地址===================//
	public AWGeoPoint getGeoCoderInfoByPoint(String lat, String lon) { 
		// This flag also marks online reverse lookups that fell back here, because they call this
		// method after setting false.
		AppSharedPreferences.getInstance().setGeoCoder(true);// 标识地址信息来源地为手机本地
		Geocoder geocoder = new Geocoder(AppRef.getContext(),Locale.getDefault()); 

		//参数：纬度、经度、返回结果集个数
		List<Address> list; 

		try { 
			// Double.parseDouble throws an unchecked NumberFormatException for non-numeric text.
			// It is thrown for null as well. Neither is caught here, so it reaches the caller.
			list = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);  
			if (list == null || list.isEmpty()) {
				return null; // 找不到地址
			}

			AWGeoPoint point = new AWGeoPoint();
			// The caller's strings are stored unchanged rather than the geocoder's coordinates, so
			// the point always echoes the input.
			point.setLatitude(lat);
			point.setLongitude(lon);
			if (list.get(0).getSubLocality() != null
					&& !list.get(0).getSubLocality().equals("")) {
				point.setLocation(list.get(0).getSubLocality());
			} else if (list.get(0).getLocality() != null
					&& !list.get(0).getLocality().equals("")) {
				point.setLocation(list.get(0).getLocality());
			} else if (list.get(0).getSubAdminArea() != null
					&& !list.get(0).getSubAdminArea().equals("")) {
				point.setLocation(list.get(0).getSubAdminArea());
			} else if (list.get(0).getAdminArea() != null
					&& !list.get(0).getAdminArea().equals("")) {
				point.setLocation(list.get(0).getAdminArea());
			} else {
				point.setLocation(list.get(0).getCountryName());
			}

			String detailedAdd = "";
			// This uses the same line join as getGeoCoderInfo: lines joined with ", " and ended
			// with ".", and an empty string when there are no lines.
			for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) {
				detailedAdd += list.get(0).getAddressLine(i);
				if (i < list.get(0).getMaxAddressLineIndex()) {
					detailedAdd += ", ";
				} else {
					detailedAdd += ".";
				}
			}
			point.setDetailedAddress(detailedAdd);
			return point;
		} 
		catch (IOException e){ 
			return null; // 取得地址失敗
		}

	}

	//==============线上根据经纬度信息获取地址===================//
	public AWGeoPoint getGeoLocationInfoByPoint(String lat, String lon) {
		AppSharedPreferences.getInstance().setGeoCoder(false);// 标识地址信息来源地为互联网
		// lat and lon are inserted as given, so "40.7" and "-74.0" produce "latlng=40.7,-74.0".
		String url = WeatherUtils.getServiceUrl("maps") + "/maps/api/geocode/json?latlng="
			+ lat + "," + lon + "&sensor=false&language="+Locale.getDefault().getLanguage()+"&region=" + Locale.getDefault().getCountry();
		// 中文语言附带国家代码
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
			// As in the name search, Chinese locales send language and country together, for
			// example "zh-CN".
			url = WeatherUtils.getServiceUrl("maps") + "/maps/api/geocode/json?latlng=" + lat + "," + lon 
					+ "&sensor=false&language="+Locale.getDefault().getLanguage()
					+ "-" + Locale.getDefault().getCountry() 
					+ "&region=" + Locale.getDefault().getCountry();
		}
		String result = UrlConnectionHelper.performGetRequest(url);

		// The same failure test as the name search applies, and every failure path ends in
		// getGeoCoderInfoByPoint with the same coordinates.
		if (result != null && !result.toUpperCase(Locale.ENGLISH).contains("OVER_QUERY_LIMIT")) {
			String foundedAddress = "", altAddress = "", foundedLocation = "";
			String sublocality = "", sublocality_level_1 = "", locality = "", administrative_area_level_3 = "", administrative_area_level_2 = "", administrative_area_level_1 = "", country = "", third_tiem = "";
			JSONObject jsonObject = new JSONObject();
			try {	
				jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status.equalsIgnoreCase("OK")) {
					JSONArray Results = jsonObject.getJSONArray("results");
					// An empty results array throws here and falls back to the device geocoder.
					JSONObject root = Results.getJSONObject(0);
					JSONArray address_components = root.getJSONArray("address_components");
					try {
						foundedAddress = root.getString("formatted_address");
					} catch (Exception t) {
					}

					// The classification is the same as in the name search, but this loop records
					// the component at index 2 instead of the first one.
					for (int i = 0; i < address_components.length(); i++) {
						JSONObject component;
						String long_name, Type;
						try {
							component = address_components.getJSONObject(i);
							long_name = component.getString("long_name");
							JSONArray mtypes = component.getJSONArray("types");
							Type = mtypes.getString(0);
						} catch(Exception t){
							continue;
						}

						if (!long_name.equals(null) && !long_name.equals("")) {
							// The third component is kept only when it parsed and has a non-empty
							// name.
							if (i == 2) {
								third_tiem = long_name;
							}
							if (Type.equalsIgnoreCase("sublocality")) {
								sublocality = long_name;
							} else if (Type.equalsIgnoreCase("sublocality_level_1")) {
								sublocality_level_1 = long_name;
							} else if (Type.equalsIgnoreCase("locality")) {
								locality = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_3")) {
								administrative_area_level_3 = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
								administrative_area_level_2 = long_name;
							} else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
								administrative_area_level_1 = long_name;
							} else if (Type.equalsIgnoreCase("country")) {
								country = long_name;
							}
						}
					}

					// 按级别顺序取出第一个有值的，否则拿其他级别来填充
					if (!sublocality.equals(null) && !sublocality.equals("")) {
						// For reverse lookups the third component ranks below sublocality,
						// sublocality_level_1, locality and admin level 3, and above admin level
						// 2. Components [street_number "5", route "Main St", neighborhood
						// "Oakwood", admin level 2 "X County"] give "Oakwood".
						foundedLocation = sublocality;
					} else if (!sublocality_level_1.equals(null) && !sublocality_level_1.equals("")) {
						foundedLocation = sublocality_level_1;
					} else if (!locality.equals(null) && !locality.equals("")) {
						foundedLocation = locality;
					} else if (!administrative_area_level_3.equals(null) && !administrative_area_level_3.equals("")) {
						foundedLocation = administrative_area_level_3;
					} else if (!third_tiem.equals(null) && !third_tiem.equals("")) {
						foundedLocation = third_tiem;
					} else if (!administrative_area_level_2.equals(null) && !administrative_area_level_2.equals("")) {
						foundedLocation = administrative_area_level_2;
					} else if (!administrative_area_level_1.equals(null) && !administrative_area_level_1.equals("")) {
						foundedLocation = administrative_area_level_1;
					} else if (!country.equals(null) && !country.equals("")) {
						foundedLocation = country;
					}

					// 开始设置备用详细地址
					if (!sublocality.equals(null) && !sublocality.equals("")) {
						altAddress += sublocality + ", ";
					}					
					if (!sublocality_level_1.equals(null) && !sublocality_level_1.equals("")) {
						altAddress += sublocality_level_1 + ", ";
					}
					if (!locality.equals(null) && !locality.equals("")) {
						altAddress += locality + ", ";
					}
					if (!administrative_area_level_3.equals(null) && !administrative_area_level_3.equals("")) {
						altAddress += administrative_area_level_3 + ", ";
					}
					if (!administrative_area_level_2.equals(null) && !administrative_area_level_2.equals("")) {
						altAddress += administrative_area_level_2 + ", ";
					}
					if (!administrative_area_level_1.equals(null) && !administrative_area_level_1.equals("")) {
						altAddress += administrative_area_level_1 + ", ";
					}
					if (!country.equals(null) && !country.equals("")) {
						altAddress += country + ".";
					}
					// 没有格式化地址时使用备用详细地址
					if (foundedAddress.equals("")) {
						foundedAddress = altAddress;
					}

					// The returned point carries the caller's lat and lon rather than coordinates
					// from the response.
					AWGeoPoint point = new AWGeoPoint(lat, lon, foundedLocation, foundedAddress);
					return point;
				} else {
					// 线上数据不对，取手机本地
					return this.getGeoCoderInfoByPoint(lat, lon);
				}
			} catch (JSONException e) {
				// 线上数据不对，取手机本地
				return this.getGeoCoderInfoByPoint(lat, lon);
			}
		} else {
			// 完全取不到的话，取手机本地
			return this.getGeoCoderInfoByPoint(lat, lon);
		}

	}	
}
