// Stand-in for the backend's teacher side: profile, password, to-correct and corrected lists, grab / mark / cancel, trainees, setting homework, a student's record.
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class TeacherApi {

	static void register() {
		on("/teachers/(\\d+)\\.json", r -> {
			Rec t = user(r.m.group(1));
			if (!t.s("kind").equals("teacher")) {
				return obj("error", "no such teacher");
			}
			return obj("teacher_name", t.s("username"), "phone", t.s("phone"), "correct_count", String.valueOf(corrected(t.s("id"))),
					"high_opinion", rating(t.s("id")), "teacher_avatar", t.s("avatar"));
		});
		on("/teachers/change_password", r -> {
			Rec u = byPhone(r.p("phone"));
			if (u == null || !u.s("password").equals(r.p("old_password")) || r.p("new_password").isEmpty()) {
				return tip(1, "原密码错误");
			}
			u.put("password", r.p("new_password"));
			return tip(0, "密码修改成功");
		});
		// Homework whose student chose this teacher, or which this teacher set.
		on("/v1/api/teacher_unmark_(index|push)",
				r -> page(hws(h -> h.s("state").equals("waiting") && h.s("teacher_id").equals(r.p("teacher_id"))), r, Backend::homework));
		on("/v1/api/grab_one", r -> {
			boolean writing = r.p("role").equals("2");
			Rec h = hws(x -> free(x) && !grabbed(x) && x.s("homework_type").equals("6") == writing).stream().findFirst().orElse(null);
			if (h == null) {
				return text(1, "暂时没有可抢的作业");
			}
			h.put("grabbed", String.valueOf(System.currentTimeMillis()));
			return obj("code", 0, "data", List.of(homework(h)));
		});
		on("/home_works/cancel_not_teacher", r -> {
			Rec h = homeworks.get((int) num(r.p("id"), -1));
			if (h == null || !h.s("state").equals("waiting") || !grabbed(h)) {
				return obj("response", "200", "code", 1, "text", "没有可放弃的作业");
			}
			h.remove("grabbed");
			return obj("response", "200", "code", 0, "text", "已放弃批改");
		});
		// not_teacher: a grabbed (or pool) homework; has_teacher: one whose student chose this teacher.
		on("/home_works/mark_(not|has)_teacher", r -> {
			Rec h = homeworks.get((int) num(r.p("id"), -1));
			if (h == null || !h.s("state").equals("waiting") || r.p("teacher_mark").isEmpty()) {
				return text(1, "该作业无法批改");
			}
			String t = r.p("teacher_id").isEmpty() ? h.s("teacher_id") : r.p("teacher_id");
			boolean mine = h.s("teacher_id").equals(t) || (r.m.group(1).equals("not") && h.s("teacher_id").equals("0"));
			if (!mine || !user(t).s("kind").equals("teacher")) {
				return text(1, "该作业不属于您");
			}
			h.put("teacher_id", t);
			h.put("teacher_mark", r.p("teacher_mark"));
			h.put("mark_length", r.p("mark_length"));
			h.put("mark_time", now());
			h.put("student_score", r.p("student_score").matches("\\d{1,3}") ? r.p("student_score") : "");
			h.put("state", "marked");
			h.remove("grabbed");
			return obj("code", 0, "text", "批改成功", "mark_time", h.s("mark_time"));
		});
		on("/teachers/teacher_trainee\\.json", r -> {
			List<Object> data = users.values().stream().filter(u -> u.s("kind").equals("student") && u.s("trainee_of").equals(r.p("teacher_id")))
					.map(u -> obj("student_id", u.s("id"), "student_avatar", u.s("avatar"), "student_name", u.s("username"),
							"student_works", String.valueOf(done(u.s("id")).size())))
					.collect(Collectors.toList());
			return obj("count", data.size(), "data", data);
		});
		// The teacher sets a question for some students: "student" is "id1|id2|...".
		on("/v1/api/arrange_works", r -> {
			String t = r.p("teacher_id");
			List<String> students = new ArrayList<>();
			for (String s : r.p("student").split("\\|")) {
				if (user(s.trim()).s("kind").equals("student")) {
					students.add(s.trim());
				}
			}
			if (!user(t).s("kind").equals("teacher") || students.isEmpty()) {
				return tip(1, "布置失败");
			}
			for (String s : students) {
				Rec h = new Rec();
				h.put("id", String.valueOf(nextHomework++));
				h.put("student_id", s);
				h.put("teacher_id", t);
				h.put("arranged_by", t);
				h.put("homework_type", r.p("homework_type"));
				h.put("add_time", now());
				h.put("state", "arranged");
				h.put("examine", new ArrayList<Map<String, String>>());
				PracticeApi.copyQuestion(h, r.p("library_id"));
				homeworks.put(id(h), h);
			}
			return tip(0, "布置成功");
		});
		on("/home_works/student_mark_(index|push)\\.json", r -> {
			String sid = r.p("student_id");
			Rec s = user(sid);
			List<Rec> done = done(sid), marked = done.stream().filter(h -> h.s("state").equals("marked")).collect(Collectors.toList());
			Map<String, Object> m = page(marked, r, Backend::homework);
			m.put("total_count", String.valueOf(done.size()));
			m.put("mark_count", String.valueOf(marked.size()));
			m.put("mark_average", mean(marked.stream().map(h -> h.s("student_score")).collect(Collectors.toList())));
			m.put("student_name", s.s("username"));
			m.put("student_avatar", s.s("avatar"));
			m.put("student_role", s.s("role"));
			return m;
		});
	}

	private static boolean free(Rec h) {
		return h.s("state").equals("waiting") && h.s("teacher_id").equals("0");
	}

	/** The student's answered homework. */
	private static List<Rec> done(String studentId) {
		return hws(h -> h.s("student_id").equals(studentId) && !h.s("state").equals("arranged"));
	}
}
