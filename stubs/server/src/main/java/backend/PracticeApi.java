// Stand-in for the backend's practice side: banners, TPO / machine-memory / hot question banks, teacher lists, and the students' homework uploads.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class PracticeApi {

	static void register() {
		on("/api/v1/banners/index", r -> obj("banners", seed.get("banners")));
		on("/brain_dumps/(tpo|machine)_(index|push)\\.json", r -> page(bank(r.m.group(1).equals("tpo") ? "tpo" : "gmat"), r, PracticeApi::question));
		on("/v1/api/tpo", r -> obj("braindumps", bank("tpo").stream().filter(q -> q.s("task").equals(r.p("title")))
				.map(q -> obj("id", q.s("id"), "title", q.s("title"), "tpo_title", q.s("tpo_title"), "content", q.s("content"),
						"article", q.s("article"), "audio", q.s("audio")))
				.collect(Collectors.toList())));
		on("/gmat_banks\\.json", r -> {
			JsonObject gmat = seed.getAsJsonObject("gmat");
			List<Object> sets = new ArrayList<>();
			for (JsonElement e : gmat.getAsJsonArray("sets")) {
				JsonObject set = e.getAsJsonObject();
				List<Object> library = new ArrayList<>();
				set.getAsJsonArray("library").forEach(id -> library.add(question(questions.get(id.getAsString()))));
				sets.add(obj("gmat_title", set.get("gmat_title").getAsString(), "gmat_recommend", set.get("gmat_recommend").getAsString(), "library", library));
			}
			return obj("title", gmat.get("title").getAsString(), "count", sets.size(), "data", sets);
		});
		on("/home_works/hot_mark\\.json", r -> {
			List<Object> hot = bank("hot").stream().map(PracticeApi::question).collect(Collectors.toList());
			return obj("count", hot.size(), "data", hot);
		});
		on("/teachers\\.json", r -> obj("data", teachers("1").stream().map(Backend::teacher).collect(Collectors.toList())));
		on("/v1/api/write_teachers", r -> obj("teachers", teachers("2").stream().map(Backend::teacher).collect(Collectors.toList())));

		// A refused upload has no "text": UserEngineImpl takes code 1 as success and only a reply it can't read as a failure.
		on("/v1/api/other_upload", r -> {
			Rec h = create(r, r.p("homework_type"));
			if (h == null) {
				return tip(2, "学生不存在");
			}
			copyQuestion(h, r.p("library_id"));
			return answer(h, r);
		});
		on("/brain_dumps/custom_question", r -> {
			Rec h = create(r, "1");
			if (h == null) {
				return tip(2, "学生不存在");
			}
			h.put("content", r.p("content"));
			return answer(h, r);
		});
		// A homework that a teacher set (arrange_works) gets its answer.
		on("/v1/api/answer_arrange", r -> {
			Rec h = homeworks.get((int) num(r.p("id"), -1));
			if (h == null || h.s("state").equals("marked")) {
				return tip(2, "作业不存在或已批改");
			}
			return answer(h, r);
		});
		on("/home_works/modify_homework", r -> {
			Rec h = homeworks.get((int) num(r.p("id"), -1));
			if (h == null) {
				return text(1, "作业不存在");
			}
			h.put("student_answer", r.p("student_answer"));
			h.put("answer_length", r.p("answer_length"));
			// A redo of a corrected homework waits for a correction again.
			for (String k : new String[] { "teacher_mark", "mark_length", "mark_time", "student_score", "teacher_score" }) {
				h.remove(k);
			}
			h.put("state", "waiting");
			return text(0, "作业已更新");
		});
		on("/v1/api/write_upload", r -> {
			Rec h = r.p("large_image").isEmpty() ? null : create(r, "6");
			if (h == null) {
				return text(1, "作文上传失败");
			}
			h.put("large_image", r.p("large_image"));
			h.put("thumbnails", r.p("thumbnails"));
			h.put("state", "waiting");
			return text(0, "作文上传成功");
		});
	}

	private static List<Rec> bank(String bank) {
		return questions.values().stream().filter(q -> q.s("bank").equals(bank)).collect(Collectors.toList());
	}

	private static Object question(Rec q) {
		return obj("id", q.s("id"), "title", q.s("title"), "content", q.s("content"));
	}

	/** A new homework of the student, for the chosen teacher ("0": any teacher may grab it). */
	private static Rec create(Backend.Req r, String type) {
		if (!user(r.p("student_id")).s("kind").equals("student")) {
			return null;
		}
		Rec h = new Rec();
		h.put("id", String.valueOf(nextHomework++));
		h.put("student_id", r.p("student_id"));
		h.put("teacher_id", user(r.p("teacher_id")).s("kind").equals("teacher") ? r.p("teacher_id") : "0");
		h.put("homework_type", type);
		h.put("add_time", now());
		h.put("examine", new ArrayList<Map<String, String>>());
		homeworks.put(id(h), h);
		return h;
	}

	/** Title and text from the question bank, or from the homework whose question the student redoes. */
	static void copyQuestion(Rec h, String libraryId) {
		Rec q = questions.get(libraryId);
		if (q == null) {
			q = homeworks.get((int) num(libraryId, -1));
		}
		h.put("library_id", libraryId);
		for (String k : new String[] { "title", "content", "audio", "article" }) {
			h.put(k, q == null ? "" : q.s(k));
		}
	}

	/** Stores the recording as the homework's answer; the reply UserEngineImpl reads after an upload. */
	private static Map<String, Object> answer(Rec h, Backend.Req r) {
		h.put("student_answer", r.p("student_answer"));
		h.put("answer_length", r.p("answer_length"));
		h.put("add_time", now());
		h.put("state", "waiting");
		Rec s = user(h.s("student_id"));
		return obj("code", 1, "text", "作业提交成功", "id", h.s("id"), "answer_length", h.s("answer_length"),
				"student_name", s.s("username"), "student_avatar", s.s("avatar"), "add_time", h.s("add_time"));
	}
}
