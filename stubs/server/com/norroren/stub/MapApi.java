/*
 * Stub server: stand-ins for Baidu's map API on api.map.baidu.com (plain http), which can't be had.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MapApi {

	/** The places the geocoder knows, in 上海市: name → { lat, lng } (bd09ll). */
	static final Map<String, double[]> PLACES = new LinkedHashMap<>();

	static {
		PLACES.put("人民广场", new double[] { 31.238068, 121.482000 });
		PLACES.put("上海火车站", new double[] { 31.255988, 121.462500 });
		PLACES.put("虹桥火车站", new double[] { 31.200954, 121.327590 });
		PLACES.put("陆家嘴", new double[] { 31.245400, 121.512200 });
		PLACES.put("徐家汇", new double[] { 31.200300, 121.443800 });
		PLACES.put("静安寺", new double[] { 31.229800, 121.453200 });
		PLACES.put("五角场", new double[] { 31.306200, 121.520600 });
		PLACES.put("浦东国际机场", new double[] { 31.151000, 121.808400 });
	}

	static void register(StubServer s) {
		// Geocoding: the first known place the address names; Baidu's answer otherwise.
		s.route("geocoder/v2", call -> {
			String city = call.str("city");
			String address = String.valueOf(call.body.getOrDefault("address", ""));
			// Only an empty city or Shanghai, with an address that names one of the eight PLACES,
			// geocodes here; Baidu's geocoder resolves addresses in any city.
			if (city == null || city.isEmpty() || city.equals("上海市") || city.equals("上海")) {
				for (Map.Entry<String, double[]> place : PLACES.entrySet()) {
					if (address.contains(place.getKey())) {
						Map<String, Object> location = new LinkedHashMap<>();
						location.put("lng", place.getValue()[1]);
						location.put("lat", place.getValue()[0]);
						Map<String, Object> result = new LinkedHashMap<>();
						result.put("location", location);
						Map<String, Object> answer = StubServer.ok();
						answer.put("status", 0);
						answer.put("result", result);
						return answer;
					}
				}
			}
			Map<String, Object> answer = StubServer.fail(1, "Internal Service Error:无相关结果");
			answer.put("status", 1);
			answer.put("msg", "Internal Service Error:无相关结果");
			return answer;
		});
		// LBS cloud search, geosearch/v2/nearby (ToSignalActivity): the server's own active shares
		// within "radius" metres of "location" (lng,lat), nearest first; ak and geotable_id are ignored
		s.route("geosearch/v2", call -> {
			if (!call.path.containsKey("nearby")) {
				return null;
			}
			double lng;
			double lat;
			try {
				String[] location = call.str("location").split(",");
				lng = Double.parseDouble(location[0]);
				lat = Double.parseDouble(location[1]);
			} catch (Exception e) {
				Map<String, Object> answer = StubServer.fail(2, "参数错误");
				answer.put("status", 2);
				return answer;
			}
			double radius = call.str("radius") == null ? 1000 : Double.parseDouble(call.str("radius"));
			int size = call.str("page_size") == null ? 10 : Integer.parseInt(call.str("page_size"));
			int index = call.str("page_index") == null ? 0 : Integer.parseInt(call.str("page_index"));
			TreeMap<Double, List<Object>> near = new TreeMap<>();
			for (Map<String, Object> share : s.table("carshares").values()) {
				if (!"1".equals(share.get("active"))) {
					continue;
				}
				double d;
				try {
					d = distance(lat, lng, Double.parseDouble(String.valueOf(share.get("latitude"))),
							Double.parseDouble(String.valueOf(share.get("longitude"))));
				} catch (NumberFormatException e) {
					continue;
				}
				if (d <= radius) {
					near.computeIfAbsent(d, k -> new ArrayList<>()).add(share.get("id"));
				}
			}
			List<Map<String, Object>> contents = new ArrayList<>();
			for (List<Object> ids : near.values()) {
				for (Object id : ids) {
					Map<String, Object> content = new LinkedHashMap<>();
					content.put("carshare_id", id);
					contents.add(content);
				}
			}
			int total = contents.size();
			contents = contents.subList(Math.min(index * size, total), Math.min(index * size + size, total));
			Map<String, Object> answer = StubServer.ok();
			answer.put("status", 0);
			answer.put("total", total);
			answer.put("size", contents.size());
			answer.put("contents", contents);
			return answer;
		});
	}

	/** The distance in metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
