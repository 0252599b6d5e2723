/*
 * Stub server: shares, a car published for sharing with its dates, price and pick-up place.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class CarshareApi {

	/** The share fields the app reads (ShareCarListBean.ShareCarBean). */
	static final String[] DETAIL = { "id", "user_id", "user_head_image", "car_id", "car_brand", "car_model",
			"car_images", "price", "address", "require", "msg", "time" };

	static void register(StubServer s) {
		s.route("Carshare/insert", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> car = s.get("cars", call.str("car_id"));
			if (car == null || !user.get("id").equals(car.get("user_id"))) {
				return StubServer.fail(404, "车辆不存在");
			}
			if (!"2".equals(car.get("verify_status"))) {
				return StubServer.fail(1101, "车辆未通过审核");
			}
			if (active(s, car) != null) {
				return StubServer.fail(1102, "车辆已发布");
			}
			Map<String, Object> share = new LinkedHashMap<>();
			share.put("user_id", user.get("id"));
			share.put("car_id", car.get("id"));
			share.put("tags", String.valueOf(call.body.getOrDefault("tags", "")));
			share.put("create_time", StubServer.now());
			Map<String, Object> answer = fill(share, call);
			if (answer != null) {
				return answer;
			}
			share.put("active", "1");
			car.put("carshare_id", String.valueOf(s.insert("carshares", share)));
			return StubServer.ok();
		});
		s.route("Carshare/update", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> share = s.get("carshares", call.str("id"));
			if (share == null || !"1".equals(share.get("active")) || !user.get("id").equals(share.get("user_id"))) {
				return StubServer.fail(404, "共享不存在");
			}
			Map<String, Object> copy = new LinkedHashMap<>(share);
			Map<String, Object> answer = fill(copy, call);
			if (answer != null) {
				return answer;
			}
			share.putAll(copy);
			return StubServer.ok();
		});
		s.route("Carshare/details", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String id : String.valueOf(call.id()).split(",")) {
				Map<String, Object> share = s.get("carshares", id.trim());
				if (share != null && "1".equals(share.get("active"))) {
					list.add(detail(s, share));
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_list", list);
			return answer;
		});
		// the renter's search (CarSearchActivity): the active shares newest first, cheapest first, or
		// those of the best-reputed owners first
		Comparator<Map<String, Object>> newest = Comparator
				.comparing((Map<String, Object> share) -> Integer.parseInt((String) share.get("id"))).reversed();
		s.route("Carshare/query_newest2", call -> search(s, call, newest));
		s.route("Carshare/query_by_price", call -> search(s, call,
				Comparator.comparing((Map<String, Object> share) -> Double.parseDouble((String) share.get("price")))
						.thenComparing(newest)));
		s.route("Carshare/query_by_reputation", call -> search(s, call,
				Comparator.comparing((Map<String, Object> share) -> -reputation(s, share)).thenComparing(newest)));
		// one share, also a withdrawn one (CarInfoActivity, opened with only the share's id)
		s.route("Carshare/detail", call -> {
			Map<String, Object> share = s.get("carshares", call.id());
			if (share == null) {
				return StubServer.fail(404, "共享不存在");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("detail", detail(s, share));
			return answer;
		});
	}

	/** One page ("offset", "limit") of the active shares in the given order. */
	static Map<String, Object> search(StubServer s, Call call, Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> shares = new ArrayList<>();
		for (Map<String, Object> share : s.table("carshares").values()) {
			if ("1".equals(share.get("active"))) {
				shares.add(share);
			}
		}
		shares.sort(order);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> share : MsgApi.page(shares, call)) {
			list.add(detail(s, share));
		}
		Map<String, Object> answer = StubServer.ok();
		answer.put("result_list", list);
		return answer;
	}

	/** The reputation points of the share's owner. */
	static int reputation(StubServer s, Map<String, Object> share) {
		Map<String, Object> owner = s.get("users", share.get("user_id"));
		return owner == null ? 0 : Integer.parseInt(String.valueOf(owner.get("reputation_points")));
	}

	/** Takes the share form the app sends on insert and update; gives back a failure or null. */
	private static Map<String, Object> fill(Map<String, Object> share, Call call) {
		TreeSet<String> dates = new TreeSet<>();
		for (String date : String.valueOf(call.body.getOrDefault("time", "")).split(",")) {
			if (date.trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
				dates.add(date.trim());
			}
		}
		if (dates.isEmpty()) {
			return StubServer.fail(1103, "共享时间不能为空");
		}
		double price;
		try {
			price = Double.parseDouble(call.str("price"));
		} catch (Exception e) {
			return StubServer.fail(1104, "共享价格不正确");
		}
		if (price < 0 || price > 10000) {
			return StubServer.fail(1104, "共享价格不正确");
		}
		String address = call.str("address");
		if (address == null || address.trim().isEmpty()) {
			return StubServer.fail(1105, "取车地点不能为空");
		}
		share.put("time", String.join(",", dates));
		share.put("price", call.str("price"));
		share.put("address", address);
		share.put("longitude", String.valueOf(call.body.getOrDefault("longitude", "0")));
		share.put("latitude", String.valueOf(call.body.getOrDefault("latitude", "0")));
		share.put("require", String.valueOf(call.body.getOrDefault("require", "")));
		share.put("msg", String.valueOf(call.body.getOrDefault("msg", "")));
		return null;
	}

	/** The car's active share, or null when it is not published. */
	static Map<String, Object> active(StubServer s, Map<String, Object> car) {
		Map<String, Object> share = s.get("carshares", car.get("carshare_id"));
		return share != null && "1".equals(share.get("active")) ? share : null;
	}

	/** The share as the app reads it, with its car's and owner's current details. */
	static Map<String, Object> detail(StubServer s, Map<String, Object> share) {
		Map<String, Object> car = s.get("cars", share.get("car_id"));
		Map<String, Object> owner = s.get("users", share.get("user_id"));
		Map<String, Object> detail = new LinkedHashMap<>();
		for (String key : DETAIL) {
			detail.put(key, share.get(key));
		}
		detail.put("user_head_image", owner == null ? "0" : owner.get("head_image"));
		detail.put("car_brand", car == null ? "" : car.get("brand"));
		detail.put("car_model", car == null ? "" : car.get("model"));
		detail.put("car_images", car == null ? "" : car.get("images"));
		return detail;
	}
}
