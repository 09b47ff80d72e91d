// Stand-in for the backend's student results side: homework lists, rating the teacher, follow-ups, teacher-set homework, famous teachers, rankings, hot square, "me" counts.
package backend;

import static backend.Backend.*;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class HomeworkApi {

	static void register() {
		on("/v1/api/homework_(index|push)", r -> page(hws(h -> mine(h, r) && !h.s("state").equals("arranged")), r, Backend::homework));
		on("/v1/api/wait_marking_(index|push)", r -> page(hws(h -> mine(h, r) && h.s("state").equals("waiting")), r, Backend::homework));
		on("/v1/api/wait_evaluated_(index|push)", r -> page(hws(h -> mine(h, r) && h.s("state").equals("marked") && h.s("teacher_score").isEmpty()), r, Backend::homework));
		on("/home_works/evaluate_to_teacher", r -> {
			Rec h = homeworks.get((int) num(r.p("id"), -1));
			if (h == null || !h.s("state").equals("marked") || !h.s("teacher_score").isEmpty() || !r.p("teacher_score").matches("\\d+(\\.\\d+)?")) {
				return text(1, "无法评价该作业");
			}
			h.put("teacher_score", r.p("teacher_score"));
			return text(0, "评价成功");
		});
		// A follow-up question (origin 1, at most two per homework) or the teacher's answer (origin 2).
		on("/v1/api/homework_examine_create", r -> {
			Rec h = homeworks.get((int) num(r.p("homework_id"), -1));
			if (h == null || !h.s("state").equals("marked") || r.p("audio").isEmpty()) {
				return text(0, "作业不存在或未批改");
			}
			@SuppressWarnings("unchecked")
			List<Map<String, String>> examine = (List<Map<String, String>>) h.get("examine");
			String origin = r.p("origin").equals("2") ? "2" : "1";
			if (origin.equals("1") && examine.stream().filter(e -> e.get("origin").equals("1")).count() >= 2) {
				return text(0, "追问次数已用完");
			}
			String time = now();
			examine.add(Map.of("audio", r.p("audio"), "audio_length", r.p("audio_length"), "created_at", time, "origin", origin));
			return obj("code", 1, "text", "提交成功", "add_time", time);
		});
		on("/v1/api/teacher_arrange_(index|push)|/home_works/teacher_arrange_push\\.json", r -> {
			List<Rec> set = hws(h -> mine(h, r) && !h.s("arranged_by").isEmpty());
			Map<String, Object> m = page(set, r, h -> {
				Map<String, Object> row = homework(h);
				row.put("homework_status", h.s("state").equals("arranged") ? "1" : "0");
				return row;
			});
			m.put("total_arrange", String.valueOf(set.stream().filter(h -> h.s("state").equals("arranged")).count()));
			return m;
		});
		on("/v1/api/locate_teacher_(index|push)", r -> page(hws(h -> h.s("state").equals("marked") && h.s("teacher_id").equals(r.p("teacher_id"))), r, Backend::homework));
		on("/v1/api/(speaking_)?(praise|diligent)_order", r -> ranking(teachers(r.m.group(1) == null ? "2" : "1"), r.m.group(2).equals("praise"), r));
		on("/home_works/topic_task_(index|push)\\.json", r -> page(hws(h -> h.s("state").equals("marked") && h.s("library_id").equals(r.p("id"))), r, Backend::homework));
		on("/mobile_users/my_count\\.json", r -> {
			List<Rec> done = hws(h -> mine(h, r) && !h.s("state").equals("arranged"));
			return obj("student_count", String.valueOf(done.size()),
					"student_average", mean(done.stream().map(h -> h.s("student_score")).collect(Collectors.toList())));
		});
	}

	private static boolean mine(Rec h, Backend.Req r) {
		return h.s("student_id").equals(r.p("student_id"));
	}

	/** Teachers by rating (praise) or by the number of marked homework; local_min is the offset of the next page. */
	private static Map<String, Object> ranking(List<Rec> teachers, boolean praise, Backend.Req r) {
		List<Map<String, Object>> all = teachers.stream().map(Backend::teacher).collect(Collectors.toList());
		all.sort(Comparator.comparingDouble((Map<String, Object> t) -> Double.parseDouble((String) t.get(praise ? "teacher_score" : "teacher_correct"))).reversed());
		int from = (int) Math.min(Math.max(num(r.p("local_min"), 0), 0), all.size()), to = Math.min(from + PAGE, all.size());
		return obj("count", to - from, "local_max", String.valueOf(from), "local_min", String.valueOf(to), "data", all.subList(from, to));
	}
}
