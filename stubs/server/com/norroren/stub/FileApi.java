/*
 * Stub server: uploaded files and their download, and the home banners that show them.
 */
package com.norroren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FileApi {

	static void register(StubServer s) {
		s.route("File/upload", call -> {
			StubServer.Blob file = call.files.get("upload_file");
			if (file == null) {
				return StubServer.fail(1101, "没有上传文件");
			}
			Map<String, Object> record = new LinkedHashMap<>();
			record.put("blob", file);
			record.put("category", call.str("category"));
			int id = s.insert("files", record);
			Map<String, Object> answer = StubServer.ok();
			answer.put("file_id", id);
			return answer;
		});
		s.route("File/download", call -> {
			Map<String, Object> record = s.get("files", call.path.get("file_id"));
			return record == null ? null : record.get("blob");
		});
		// stub only: POST /stub/banner?image_w=..&image_h=.. with the image as body adds a home banner
		s.route("stub/banner", call -> {
			Map<String, Object> record = new LinkedHashMap<>();
			record.put("blob", new StubServer.Blob(call.raw, "image/png"));
			record.put("category", "banner");
			int id = s.insert("files", record);
			Map<String, Object> banner = new LinkedHashMap<>();
			banner.put("file_id", id);
			banner.put("image_w", call.str("image_w"));
			banner.put("image_h", call.str("image_h"));
			s.insert("banners", banner);
			return StubServer.ok();
		});
		s.route("Banner/query", call -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> banner : s.table("banners").values()) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("image_src", "https://v1.carshare.example/app/File/download/file_id/" + banner.get("file_id"));
				item.put("image_w", banner.get("image_w"));
				item.put("image_h", banner.get("image_h"));
				list.add(item);
			}
			if (list.isEmpty()) {
				return StubServer.fail(1201, "暂无广告");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("banner_list", list);
			return answer;
		});
	}
}
