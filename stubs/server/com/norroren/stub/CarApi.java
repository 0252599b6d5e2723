/*
 * Stub server: the owners' cars (CarInfoBean.CarDetailBean records in "cars") and their verification.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CarApi {

	/** The car's fields the owner's app may send to Car/update. */
	static final String[] UPDATABLE = { "images", "config", "cover_image", "identity_card_images",
			"driving_license_images", "insurance_images", "auto_share", "share_addr", "share_longitude",
			"share_latitude" };

	/** The fields of CarInfoBean.CarDetailBean, as Car/select and Car/detail answer them. */
	static final String[] DETAIL = { "id", "user_id", "nick", "head", "images", "cover_image", "brand", "model",
			"gearbox", "displacement", "plate_number", "age", "insurance_issue_date", "insurance_expire_date", "extra",
			"verify_id", "verify_status", "verify_note", "config", "identity_card_images", "driving_license_images",
			"insurance_images", "insurance", "carshare_id", "carshare_count", "price", "price_pledge" };

	/** The spec fields a reviewer fills in on approval. */
	static final String[] REVIEWED = { "brand", "model", "gearbox", "displacement", "plate_number", "age",
			"insurance", "insurance_issue_date", "insurance_expire_date", "config", "price", "price_pledge" };

	static void register(StubServer s) {
		// the owner submits a new car for verification; verify_status 0 is pending, as GarageActivity reads it
		s.route("Car/insert", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			Map<String, Object> car = new LinkedHashMap<>();
			car.put("user_id", user.get("id"));
			car.put("nick", user.get("nickname"));
			car.put("head", user.get("head_image"));
			for (String key : new String[] { "images", "brand", "model", "gearbox", "displacement", "plate_number",
					"age", "insurance_issue_date", "insurance_expire_date", "extra", "verify_note", "config",
					"insurance", "price", "price_pledge" }) {
				car.put(key, "");
			}
			car.put("cover_image", "0");
			car.put("verify_status", "0");
			car.put("carshare_id", "0");
			car.put("carshare_count", "0");
			for (String key : UPDATABLE) {
				if (call.body.containsKey(key)) {
					car.put(key, call.str(key));
				}
			}
			car.put("create_time", StubServer.now());
			int id = s.insert("cars", car);
			car.put("verify_id", String.valueOf(id));
			Map<String, Object> answer = StubServer.ok();
			answer.put("id", String.valueOf(id));
			return answer;
		});
		// the owner changes a car; a re-verification ("intent") sets it pending again
		s.route("Car/update", call -> {
			Map<String, Object> car = own(s, call);
			if (car == null) {
				return StubServer.fail(1301, "车辆不存在");
			}
			for (String key : UPDATABLE) {
				if (call.body.containsKey(key)) {
					car.put(key, call.str(key));
				}
			}
			if ("norroren.car.verify".equals(call.str("intent"))) {
				car.put("verify_status", "0");
				car.put("verify_note", "");
			}
			return StubServer.ok();
		});
		// stub only: /stub/review?car_id=..&result=pass|reject[&note=..][&brand=..&model=..&plate_number=..]
		// or /stub/review?user_id=..&result=pass|reject[&note=..][&realname=..&identity_card_id=..], the reviewer's decision
		s.route("stub/review", call -> {
			boolean pass = "pass".equals(call.str("result"));
			String note = call.str("note") == null ? "" : call.str("note");
			Map<String, Object> extra = new LinkedHashMap<>();
			extra.put("msg_type", 1);
			extra.put("ctime", StubServer.now());
			if (call.str("car_id") != null) {
				Map<String, Object> car = s.get("cars", call.str("car_id"));
				if (car == null) {
					return StubServer.fail(1301, "车辆不存在");
				}
				if (pass) {
					for (String key : REVIEWED) {
						if (call.body.containsKey(key)) {
							car.put(key, call.str(key));
						}
					}
				}
				car.put("verify_status", pass ? "2" : "3");
				car.put("verify_note", note);
				// MessageFragment: tid 3 opens the garage, tid 2 the owner verification
				extra.put("tid", pass ? 3 : 2);
				MsgApi.write(s, car.get("user_id"), "1", pass ? "车主认证通过" : "车主认证未通过",
						pass ? "您的车辆已通过审核，可到车库发布共享" : "您的车辆未通过审核：" + note + "，请重新提交认证资料", extra);
				return StubServer.ok();
			}
			Map<String, Object> user = s.get("users", call.str("user_id"));
			if (user == null) {
				return StubServer.fail(404, "用户不存在");
			}
			user.put("verify_status", pass ? "2" : "3");
			// on approval the reviewer enters the name and number read from the ID card photos
			for (String key : new String[] { "realname", "identity_card_id" }) {
				if (pass && call.body.containsKey(key)) {
					user.put(key, call.str(key));
				}
			}
			// MessageFragment: tid 1 opens the renter verification; an approval needs no action ("2")
			extra.put("tid", 1);
			int msg = MsgApi.write(s, user.get("id"), "1", pass ? "租客认证通过" : "租客认证未通过",
					pass ? "您的租客认证已通过审核" : "您的租客认证未通过审核：" + note + "，请重新提交认证资料", extra);
			if (pass) {
				s.get("msgs", msg).put("processed", "2");
			}
			return StubServer.ok();
		});
		// the owner withdraws the car's share (GarageActivity "取消发布")
		s.route("Car/unshare", call -> {
			Map<String, Object> car = own(s, call);
			if (car == null) {
				return StubServer.fail(1301, "车辆不存在");
			}
			Map<String, Object> share = CarshareApi.active(s, car);
			if (share == null) {
				return StubServer.fail(1106, "车辆未发布");
			}
			share.put("active", "0");
			car.put("carshare_id", "0");
			return StubServer.ok();
		});
		// the session user's cars, oldest first (GarageActivity, CarDeleteActivity)
		s.route("Car/select", call -> {
			Map<String, Object> user = call.user();
			if (user == null) {
				return StubServer.fail(401, "请先登录");
			}
			List<Map<String, Object>> cars = new ArrayList<>();
			for (Map<String, Object> car : new TreeMap<>(s.table("cars")).values()) {
				if (user.get("id").equals(car.get("user_id"))) {
					cars.add(detail(car));
				}
			}
			int offset = call.body.containsKey("offset") ? Integer.parseInt(call.str("offset")) : 0;
			int limit = call.body.containsKey("limit") ? Integer.parseInt(call.str("limit")) : cars.size();
			List<Map<String, Object>> page = cars.subList(Math.min(offset, cars.size()),
					Math.min(offset + limit, cars.size()));
			Map<String, Object> answer = StubServer.ok();
			answer.put("result_count", page.size());
			answer.put("result_list", page);
			return answer;
		});
		// one car, also for other users (the renter's car detail)
		s.route("Car/detail", call -> {
			Map<String, Object> car = s.get("cars", call.id());
			if (car == null) {
				return StubServer.fail(1301, "车辆不存在");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("detail", detail(car));
			return answer;
		});
		// the owner removes cars: Car/delete/id/<id[,id]>; their shares end with them
		s.route("Car/delete", call -> {
			List<Map<String, Object>> cars = new ArrayList<>();
			for (String id : String.valueOf(call.id()).split(",")) {
				Map<String, Object> car = s.get("cars", id);
				if (car == null || !String.valueOf(call.userId()).equals(car.get("user_id"))) {
					return StubServer.fail(1301, "车辆不存在");
				}
				cars.add(car);
			}
			for (Map<String, Object> car : cars) {
				Map<String, Object> share = CarshareApi.active(s, car);
				if (share != null) {
					share.put("active", "0");
				}
				s.table("cars").remove(Integer.parseInt((String) car.get("id")));
			}
			return StubServer.ok();
		});
	}

	/** The car as CarInfoBean.CarDetailBean reads it. */
	static Map<String, Object> detail(Map<String, Object> car) {
		Map<String, Object> detail = new LinkedHashMap<>();
		for (String key : DETAIL) {
			detail.put(key, car.get(key));
		}
		return detail;
	}

	/** The session user's car named by the request's "id", or null. */
	static Map<String, Object> own(StubServer s, Call call) {
		Map<String, Object> car = s.get("cars", call.str("id") != null ? call.str("id") : call.id());
		return car != null && String.valueOf(call.userId()).equals(car.get("user_id")) ? car : null;
	}
}
