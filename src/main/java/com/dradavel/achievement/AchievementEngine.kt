/*
 * Turns raw workout sessions, set records, meal records and exercise templates into a list of
 * Achievement results plus an AchievementSummary. evaluateAchievements wraps the inputs in one
 * Facts object. Each metric there builds a date-ordered timeline with the cumulative, peak or
 * streak helpers at the bottom. Every Spec in the catalogue points at one metric, and most metrics
 * are lazy properties, so all steps of a series share one computation. Each Spec's target is
 * checked against its timeline to get its progress and unlock date. The points of unlocked tiers
 * then pick the rank title.
 */
package com.dradavel.achievement

import com.dradavel.achievement.AchievementCategory.*
import com.dradavel.achievement.AchievementTier.*
import com.dradavel.data.DietMealRecord
import com.dradavel.data.EquipmentType
import com.dradavel.data.ExerciseTemplate
import com.dradavel.data.MealType
import com.dradavel.data.WorkoutSession
import com.dradavel.data.WorkoutSetRecord
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields

// ==================== 成就引擎 ====================

/** 一条进度时间线：按日期排列的 (yyyy-MM-dd, 当日累计值)，值不下降 */
private typealias Timeline = List<Pair<String, Int>>

/**
 * Measures the fixed catalogue of 88 achievements from the four lists. Each achievement reads one
 * timeline; its progress is the last value (capped at the max) and its unlock date is the first
 * session or meal date on which the value reached the max.
 */
object AchievementEngine {

    // One rung of a series: the value the metric must reach, the tier that sets its points, the
    // shown title and an optional reward title. A target of 0 means the goal is taken at
    // evaluation time from the active plan's size.
    private class Step(val target: Int, val tier: AchievementTier, val title: String, val reward: String = "")

    // A fully expanded achievement. metric maps the shared Facts to the timeline this achievement
    // is measured on. All Specs from one series hold the same lambda, which reads the same Facts
    // member.
    private class Spec(
        val id: String, val category: AchievementCategory, val icon: String, val title: String,
        val description: String, val tier: AchievementTier, val target: Int, val reward: String,
        val metric: (Facts) -> Timeline
    )

    // Expands one series into one Spec per step, in step order. The id is key_target, or the bare
    // key when the target is 0, and every %d in the description becomes the target. For example,
    // key sessions with Step(5, ...) gives id sessions_5 and description 累计完成 5 次训练.
    private fun series(category: AchievementCategory, key: String, icon: String, description: String, metric: (Facts) -> Timeline, vararg steps: Step) =
        steps.map { s ->
            Spec(if (s.target > 0) "${key}_${s.target}" else key, category, icon, s.title,
                description.replace("%d", s.target.toString()), s.tier, s.target, s.reward, metric)
        }

    // The flattened order here is the order of the returned achievement list. The flatMap over
    // EquipmentType adds one Spec per enum constant, with id sets_ plus the lowercased constant
    // name, each backed by its own setsOn call.
    private val catalogue: List<Spec> = listOf(
        // ── 出勤坚持 ──
        series(CONSISTENCY, "sessions", "📅", "累计完成 %d 次训练", { it.sessionCount },
            Step(1, BRONZE, "初次启程"), Step(5, BRONZE, "渐入佳境"), Step(10, SILVER, "十全十美"),
            Step(25, SILVER, "持之以恒"), Step(50, GOLD, "半百勇士"), Step(100, PLATINUM, "百炼成钢"),
            Step(200, PLATINUM, "训练狂人"), Step(365, DIAMOND, "全年无休", "年度铁人")),
        series(CONSISTENCY, "streak", "🔥", "连续 %d 天坚持训练（休息日不中断）", { it.trainingStreak },
            Step(3, BRONZE, "三天不打烊"), Step(5, BRONZE, "五连击"), Step(7, SILVER, "一周全勤"),
            Step(14, GOLD, "两周坚持"), Step(21, PLATINUM, "习惯养成"), Step(30, DIAMOND, "月度铁人", "自律之王")),
        series(CONSISTENCY, "weeks", "🗓️", "累计 %d 周每周训练至少 3 次", { it.activeWeeks },
            Step(1, BRONZE, "规律一周"), Step(4, SILVER, "月度规律"), Step(12, GOLD, "季度坚持"),
            Step(52, PLATINUM, "年度自律")),
        // ── 力量进阶 ──
        series(STRENGTH, "max_weight", "🏋️", "单组最大重量达到 %d kg", { it.maxWeight },
            Step(20, BRONZE, "初试锋芒"), Step(40, BRONZE, "小有力气"), Step(60, SILVER, "力量觉醒"),
            Step(80, SILVER, "力拔山兮"), Step(100, GOLD, "百公斤俱乐部"), Step(120, GOLD, "力量猛兽"),
            Step(150, PLATINUM, "钢铁之躯"), Step(200, DIAMOND, "大力神", "大力神")),
        series(STRENGTH, "pr", "📈", "累计刷新个人最大重量纪录 %d 次", { it.prCount },
            Step(1, BRONZE, "突破自我"), Step(10, SILVER, "纪录收割者"), Step(30, GOLD, "不断超越"),
            Step(60, PLATINUM, "纪录粉碎机"), Step(100, DIAMOND, "极限挑战者", "破纪录者")),
        series(STRENGTH, "heavy", "💪", "%d 个动作的最大重量达到 50 kg", { it.heavyExercises },
            Step(3, SILVER, "全面发力"), Step(5, GOLD, "多项全能"), Step(10, PLATINUM, "力量全才")),
        // ── 负荷容量 ──
        series(VOLUME, "volume", "⚡", "累计训练容量达到 %d kg", { it.totalVolume },
            Step(1000, BRONZE, "初尝负荷"), Step(10000, BRONZE, "万公斤起步"), Step(50000, SILVER, "负重前行"),
            Step(100000, SILVER, "十万公斤"), Step(250000, GOLD, "搬山能手"), Step(500000, GOLD, "移山之力"),
            Step(1000000, PLATINUM, "百万容量"), Step(2000000, DIAMOND, "容量之神", "容量之神")),
        series(VOLUME, "session_volume", "🚀", "单次训练容量达到 %d kg", { it.sessionVolume },
            Step(2000, BRONZE, "小试牛刀"), Step(5000, SILVER, "火力全开"), Step(10000, GOLD, "爆发日"),
            Step(20000, PLATINUM, "极限容量日")),
        series(VOLUME, "sets", "✅", "累计完成 %d 组", { it.setCount },
            Step(100, SILVER, "百组达成"), Step(1000, GOLD, "千组成就")),
        // ── 饮食自律 ──
        series(NUTRITION, "diet_days", "🥗", "累计记录饮食 %d 天", { it.dietDays },
            Step(1, BRONZE, "饮食启蒙"), Step(7, BRONZE, "一周记录"), Step(14, SILVER, "半月自律"),
            Step(30, SILVER, "月度记录"), Step(60, GOLD, "饮食达人"), Step(100, PLATINUM, "百日记录"),
            Step(365, DIAMOND, "营养大师", "营养大师")),
        series(NUTRITION, "diet_streak", "📝", "连续 %d 天记录饮食", { it.dietStreak },
            Step(3, BRONZE, "三日坚持"), Step(7, SILVER, "一周不断"), Step(30, GOLD, "月度连记"),
            Step(100, PLATINUM, "百日连记")),
        series(NUTRITION, "full_days", "🍱", "%d 天的早餐、午餐、晚餐都有记录", { it.fullMealDays },
            Step(1, BRONZE, "三餐齐全"), Step(10, SILVER, "规律饮食"), Step(30, GOLD, "三餐模范")),
        // ── 器械精通 ──
        series(MASTERY, "equipment", "🎯", "使用过 %d 种器械", { it.equipmentTypes },
            Step(2, BRONZE, "器械新手"), Step(3, SILVER, "器械多面手"), Step(4, GOLD, "全器械玩家")),
        series(MASTERY, "exercises", "📚", "练过 %d 个不同动作", { it.exercises },
            Step(3, BRONZE, "动作入门"), Step(5, BRONZE, "花样训练"), Step(10, SILVER, "动作收藏家"),
            Step(20, GOLD, "动作百科"), Step(30, PLATINUM, "动作大全")),
        EquipmentType.values().flatMap { type ->
            series(MASTERY, "sets_${type.name.lowercase()}", "🔧", "用${type.label}完成 %d 组", { f -> f.setsOn(type) },
                Step(100, SILVER, "${type.label}专家"))
        },
        series(MASTERY, "all_equipment", "🏅", "每种器械都完成 %d 组", { it.allEquipmentSets },
            Step(200, DIAMOND, "器械宗师", "器械宗师")),
        series(MASTERY, "plan_all", "🗺️", "练遍当前计划中的全部动作", { it.planCoverage },
            Step(0, GOLD, "计划通关")),
        // ── 趣味彩蛋 ──
        series(SPECIAL, "early", "🌅", "在 7 点前开始训练 %d 次", { it.earlySessions },
            Step(1, BRONZE, "早起的鸟儿"), Step(10, SILVER, "晨练达人"), Step(30, GOLD, "破晓战士")),
        series(SPECIAL, "late", "🌙", "在 21 点后开始训练 %d 次", { it.lateSessions },
            Step(1, BRONZE, "夜猫子"), Step(10, SILVER, "夜间行者"), Step(30, GOLD, "午夜战神")),
        series(SPECIAL, "weekend", "🎉", "周末训练 %d 次", { it.weekendSessions },
            Step(10, SILVER, "周末战士"), Step(50, GOLD, "周末不休")),
        series(SPECIAL, "long", "⏱️", "单次训练超过 90 分钟 %d 次", { it.longSessions },
            Step(1, BRONZE, "持久战"), Step(10, GOLD, "耐力王者")),
        series(SPECIAL, "new_year", "🧧", "在元旦完成 %d 次训练", { it.newYearSessions },
            Step(1, SILVER, "新年第一练")),
        series(SPECIAL, "session_sets", "🏆", "单次训练完成 %d 组", { it.sessionSets },
            Step(30, PLATINUM, "组数狂魔", "组数狂魔"))
    ).flatten()

    /** 称号随积分升级：(所需积分, 称号) */
    private val ranks = listOf(
        0 to "健身初学者", 100 to "训练新秀", 300 to "自律达人", 700 to "力量行者",
        1500 to "健身精英", 2500 to "钢铁战士", 4000 to "传奇健将"
    )

    // Returns every catalogue achievement in catalogue order, together with the summary. The
    // inputs need no ordering, because Facts filters and sorts what it uses.
    fun evaluateAchievements(
        sessions: List<WorkoutSession>,
        sets: List<WorkoutSetRecord>,
        meals: List<DietMealRecord>,
        templates: List<ExerciseTemplate>
    ): Pair<List<Achievement>, AchievementSummary> {
        // Built once per call, so every metric reads the same filtered and sorted data, and each
        // lazy metric is computed at most once.
        val facts = Facts(sessions, sets, meals, templates)
        val achievements = catalogue.map { spec ->
            val timeline = spec.metric(facts)
            // The plan achievement's target is the number of exercises in the active plan.
            val max = if (spec.target > 0) spec.target else facts.planSize.coerceAtLeast(1)
            // Timelines come out in date order, so the first entry at or above max is the earliest
            // date the goal was met. With sessions giving 1, 2, 3, 4, 5 over five dates and a
            // target of 5, the fifth date is returned. An empty timeline leaves the achievement
            // locked with an empty date.
            val reachedOn = timeline.firstOrNull { it.second >= max }?.first
            // Progress is the latest value capped at max, so 7 completed sessions against a target
            // of 5 show 5 of 5. With no entries, progress is 0.
            Achievement(
                id = spec.id, category = spec.category, title = spec.title, description = spec.description,
                icon = spec.icon, tier = spec.tier,
                currentProgress = (timeline.lastOrNull()?.second ?: 0).coerceAtMost(max), maxProgress = max,
                isUnlocked = reachedOn != null, unlockedDate = reachedOn ?: "", rewardTitle = spec.reward
            )
        }
        val unlocked = achievements.filter { it.isUnlocked }
        // Only unlocked achievements add their tier's points; maxPoints below sums the points over
        // the whole catalogue.
        val points = unlocked.sumOf { it.tier.points }
        // unlockedRate is a whole percentage rounded down, so 7 of 50 gives 14. rankTitle takes
        // the last ranks entry whose threshold the points reach, which relies on ranks being
        // ascending and starting at 0. recentUnlocked sorts by the yyyy-MM-dd unlock text, newest
        // first, and keeps at most five.
        val summary = AchievementSummary(
            totalCount = achievements.size,
            unlockedCount = unlocked.size,
            totalPoints = points,
            maxPoints = achievements.sumOf { it.tier.points },
            unlockedRate = if (achievements.isEmpty()) 0 else unlocked.size * 100 / achievements.size,
            rankTitle = ranks.last { points >= it.first }.second,
            recentUnlocked = unlocked.sortedByDescending { it.unlockedDate }.take(5)
        )
        return achievements to summary
    }

    // ==================== 度量 ====================

    private class Facts(
        sessions: List<WorkoutSession>,
        sets: List<WorkoutSetRecord>,
        meals: List<DietMealRecord>,
        templates: List<ExerciseTemplate>
    ) {
        /**
         * Only sessions with status COMPLETED that are not rest days count as training. Sorting by
         * the date text puts them in calendar order, which the timeline helpers need.
         */
        private val done = sessions.filter { it.status == "COMPLETED" && !it.isRestDay }.sortedBy { it.date }
        /**
         * Rest days, by flag or by status REST, go to streak as bridges: they neither add to a
         * training streak nor break it.
         */
        private val restDates = sessions.filter { it.isRestDay || it.status == "REST" }.map { it.date }
        /**
         * Maps every session id to its date, including sessions that are not completed, so each
         * set is dated by its own session. If an id repeats, the later session's date wins.
         */
        private val dateOf = sessions.associate { it.id to it.date }
        // 已完成的组，按所属训练日期排序
        private val doneSets = sets.filter { it.isCompleted && it.sessionId in dateOf }
            .sortedWith(compareBy({ dateOf[it.sessionId] }, { it.completedTimestamp }))
        /**
         * getValue cannot miss for sets in doneSets, which keeps only sets whose sessionId is a
         * key of dateOf. For any other set it would throw.
         */
        private fun date(set: WorkoutSetRecord) = dateOf.getValue(set.sessionId)
        // 重量文本可能带单位（如 "单边12.5kg"），只保留数字和小数点
        private fun weight(set: WorkoutSetRecord) = set.weight.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
        /**
         * Names of templates that are not deleted. Because this is a set, two templates with the
         * same name count once toward the plan size.
         */
        private val planNames = templates.filter { !it.isDeleted }.map { it.name }.toSet()
        /**
         * Becomes the target of the plan achievement; evaluateAchievements raises 0 to 1.
         */
        val planSize = planNames.size

        /**
         * One step per completed session, so two sessions on one date give two entries, 1 then 2.
         */
        val sessionCount by lazy { cumulative(done.map { it.date to 1.0 }) }
        val trainingStreak by lazy { streak(done.map { it.date }, restDates) }
        /**
         * A week counts once it has three completed sessions, on the date of its third one.
         * Sessions are grouped by week-based year and week number. Because done is in date order,
         * index 2 of each group is the third session. A week trained Monday, Wednesday, Friday and
         * Saturday is credited on Friday. Weeks with fewer sessions, and sessions whose date does
         * not parse, add nothing.
         */
        val activeWeeks by lazy {
            // ISO weeks start on Monday. Their week-based year lets days near New Year fall into
            // the neighbouring year's first or last week, so such a week is not split in two.
            val week = WeekFields.ISO
            cumulative(done.mapNotNull { s -> day(s.date)?.let { s.date to "${it.get(week.weekBasedYear())}-${it.get(week.weekOfWeekBasedYear())}" } }
                .groupBy({ it.second }, { it.first }).values.mapNotNull { it.getOrNull(2) }.sorted().map { it to 1.0 })
        }

        /**
         * The heaviest single completed set so far. Weight text that does not parse, such as text
         * with two decimal points, counts as 0.
         */
        val maxWeight by lazy { peak(doneSets.map { date(it) to weight(it) }) }
        /**
         * A PR is a completed set strictly heavier than every earlier set with the same exercise
         * name. The first set of an exercise only sets the baseline, and ties do not count, so
         * weights 40, 40, 45, 50 give 2.
         */
        val prCount by lazy {
            val best = mutableMapOf<String, Double>()
            cumulative(doneSets.mapNotNull { s ->
                val w = weight(s)
                val prev = best[s.exerciseName]
                if (prev == null || w > prev) best[s.exerciseName] = w
                // best has already been updated, but the check uses prev, the best from before
                // this set; mapNotNull drops the null results.
                if (prev != null && w > prev) date(s) to 1.0 else null
            })
        }
        /**
         * Exercises with at least one set of 50 kg or more, each credited on the date of its first
         * such set, since doneSets is in date order and distinctBy keeps the first.
         */
        val heavyExercises by lazy { firstDates(doneSets.filter { weight(it) >= 50.0 }) { it.exerciseName } }

        /**
         * A set's volume is its parsed weight times its reps, so 60 kg for 10 reps adds 600.
         */
        val totalVolume by lazy { cumulative(doneSets.map { date(it) to weight(it) * it.reps }) }
        /**
         * The largest one-session volume so far; three sets of 10 at 60 kg in one session give
         * 1800.
         */
        val sessionVolume by lazy { peak(perSession { list -> list.sumOf { weight(it) * it.reps } }) }
        val setCount by lazy { cumulative(doneSets.map { date(it) to 1.0 }) }
        val sessionSets by lazy { peak(perSession { it.size.toDouble() }) }

        /**
         * Each date that has any meal, once and in order, so several meals on one date count as
         * one day.
         */
        private val mealDates = meals.map { it.date }.distinct().sorted()
        val dietDays by lazy { cumulative(mealDates.map { it to 1.0 }) }
        /**
         * There are no bridges here, so a day without any meal ends the current run.
         */
        val dietStreak by lazy { streak(mealDates, emptyList()) }
        /**
         * A date counts once it has breakfast, lunch and dinner. Other meal types neither help nor
         * hurt.
         */
        val fullMealDays by lazy {
            val needed = setOf(MealType.BREAKFAST, MealType.LUNCH, MealType.DINNER)
            cumulative(meals.groupBy { it.date }.filterValues { day -> day.map { it.mealType }.containsAll(needed) }
                .keys.sorted().map { it to 1.0 })
        }

        /**
         * Distinct equipment types, each on the date of its first completed set.
         */
        val equipmentTypes by lazy { firstDates(doneSets) { it.equipmentType.name } }
        val exercises by lazy { firstDates(doneSets) { it.exerciseName } }
        /**
         * A plain function, not a lazy value, so each call rebuilds the timeline. Each equipment
         * type's series has a single step, so it runs once per type.
         */
        fun setsOn(type: EquipmentType) = cumulative(doneSets.filter { it.equipmentType == type }.map { date(it) to 1.0 })
        /**
         * After each completed set, the value is the smallest set count among all equipment types,
         * so it stays 0 until every type has been used. With two types A and B, sets A, A, B give
         * 0, 0, 1.
         */
        val allEquipmentSets by lazy {
            val counts = mutableMapOf<EquipmentType, Int>()
            doneSets.map { s ->
                counts[s.equipmentType] = (counts[s.equipmentType] ?: 0) + 1
                date(s) to EquipmentType.values().minOf { counts[it] ?: 0 }
            }
        }
        /**
         * Exercises of the current plan trained so far, each on the date of its first completed
         * set. Names outside the plan do not count.
         */
        val planCoverage by lazy { firstDates(doneSets.filter { it.exerciseName in planNames }) { it.exerciseName } }

        /**
         * A startTime of 0 or less is treated as unset and excluded. Hours come from the device's
         * current time zone.
         */
        val earlySessions by lazy { countSessions { it.startTime > 0 && hour(it.startTime) < 7 } }
        /**
         * Starts from 21:00 onward count.
         */
        val lateSessions by lazy { countSessions { it.startTime > 0 && hour(it.startTime) >= 21 } }
        val weekendSessions by lazy {
            // A date that fails to parse gives a null day, which is neither Saturday nor Sunday.
            countSessions { day(it.date)?.dayOfWeek.let { d -> d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY } }
        }
        /**
         * 90 * 60_000 is 5,400,000 ms, so a session of exactly 90 minutes counts. An endTime
         * before startTime gives a negative span and does not.
         */
        val longSessions by lazy { countSessions { it.startTime > 0 && it.endTime - it.startTime >= 90 * 60_000L } }
        /**
         * Matches on the date text, so the first of January in any year counts.
         */
        val newYearSessions by lazy { countSessions { it.date.endsWith("-01-01") } }

        /**
         * Each completed session that passes the test adds 1 on its date.
         */
        private fun countSessions(test: (WorkoutSession) -> Boolean) = cumulative(done.filter(test).map { it.date to 1.0 })
        /**
         * Groups completed sets by session, computes one value per session and dates it by that
         * session. The sort puts the sessions in date order for peak.
         */
        private fun perSession(value: (List<WorkoutSetRecord>) -> Double) =
            doneSets.groupBy { it.sessionId }.values.map { date(it.first()) to value(it) }.sortedBy { it.first }
        /**
         * distinctBy keeps the first item per key, which is the earliest because the inputs come
         * from date-ordered doneSets. Each new key adds 1.
         */
        private fun firstDates(items: List<WorkoutSetRecord>, key: (WorkoutSetRecord) -> String) =
            cumulative(items.distinctBy(key).map { date(it) to 1.0 })
    }

    // Returns null instead of throwing for text that is not an ISO yyyy-MM-dd date, so callers can
    // skip it.
    private fun day(date: String) = runCatching { LocalDate.parse(date) }.getOrNull()

    private fun hour(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).hour

    // Clamps before converting, so negative sums become 0 and sums above the Int range become
    // Int.MAX_VALUE.
    private fun toInt(value: Double) = value.coerceIn(0.0, Int.MAX_VALUE.toDouble()).toInt()

    /** 按日期排好的增量 → 累计值 */
    private fun cumulative(steps: List<Pair<String, Double>>): Timeline {
        // The sum stays a Double and is cut to a whole number only on output, so fractional steps
        // add up: steps of 0.5, 0.5, 0.5 give 0, 1, 1.
        var sum = 0.0
        return steps.map { (date, step) -> sum += step; date to toInt(sum) }
    }

    /** 按日期排好的单次值 → 历史最高值 */
    private fun peak(values: List<Pair<String, Double>>): Timeline {
        // Each entry holds the best value seen up to that date, so a later, lower value repeats
        // the earlier peak.
        var best = 0.0
        return values.map { (date, v) -> best = maxOf(best, v); date to toInt(best) }
    }

    /** 连续天数的历史最高值；bridges 中的日期（休息日）不计数也不打断 */
    private fun streak(dates: List<String>, bridges: List<String>): Timeline {
        // Only these dates lengthen the run; bridge dates just keep it alive.
        val counted = dates.toSet()
        var prev: LocalDate? = null
        var current = 0
        var best = 0
        val out = mutableListOf<Pair<String, Int>>()
        // Dates and bridges are merged, deduplicated and walked in order, and any gap of more than
        // one calendar day resets the run.
        for (date in (dates + bridges).distinct().sorted()) {
            val d = day(date) ?: continue
            // With training on days 1 and 2, a rest day 3 and training on day 4, the run goes 1,
            // 2, unchanged, 3. Without the rest day 3, day 4 would restart at 1.
            if (prev == null || ChronoUnit.DAYS.between(prev, d) > 1) current = 0
            prev = d
            if (date in counted) {
                current++
                best = maxOf(best, current)
                // Each counted date records the longest run so far, not the current one, so the
                // timeline does not drop after a break.
                out += date to best
            }
        }
        return out
    }
}
