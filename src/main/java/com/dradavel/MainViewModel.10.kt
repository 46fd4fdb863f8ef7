package com.dradavel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.dradavel.data.EquipmentType
import com.dradavel.data.Habit
import com.dradavel.data.HabitCheckIn
import com.dradavel.data.HabitDao
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val db = Room.databaseBuilder(
        application,
        AppDatabase::class.java, "dradavel-db"
    ).build()

    private val habitDao: HabitDao = db.habitDao()
    // Habits

    fun addHabit(habit: Habit) {
        // Work launched in viewModelScope is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            habitDao.insertHabit(habit)
        }
    }

    fun updateHabit(habit: Habit) {
        viewModelScope.launch {
            habitDao.updateHabit(habit)
        }
    }

    fun deleteHabit(habit: Habit) {
        viewModelScope.launch {
            habitDao.deleteHabit(habit)
        }
    }

    fun setHabitArchived(habitId: Long, isArchived: Boolean) {
        viewModelScope.launch {
            habitDao.setHabitArchived(habitId, isArchived)
        }
    }

    fun toggleHabitCheckIn(habitId: Long, date: String) {
        viewModelScope.launch {
            // Only this habit's check-in on the given date decides the toggle: an existing one is
            // deleted, otherwise one is inserted.
            val alreadyChecked = habitDao.getCheckInsForDateSync(date).any { it.habitId == habitId }
            if (alreadyChecked) {
                habitDao.deleteCheckIn(habitId, date)
            } else {
                habitDao.insertCheckIn(
                    HabitCheckIn(
                        habitId = habitId,
                        date = date,
                        completedAtEpochDay = System.currentTimeMillis(),
                    )
                )
            }
        }
    }

    fun checkInHabit(habitId: Long, date: String) {
        viewModelScope.launch {
            // Skipping the insert when a check-in exists keeps repeated calls from adding a second
            // row for the same habit and date.
            val alreadyChecked = habitDao.getCheckInsForDateSync(date).any { it.habitId == habitId }
            if (!alreadyChecked) {
                habitDao.insertCheckIn(
                    HabitCheckIn(
                        habitId = habitId,
                        date = date,
                        completedAtEpochDay = System.currentTimeMillis(),
                    )
                )
            }
        }
    }

    fun cancelHabitCheckIn(habitId: Long, date: String) {
        viewModelScope.launch {
            habitDao.deleteCheckIn(habitId, date)
        }
    }

    private data class ExerciseSpec(
        val name: String,
        val equipment: EquipmentType,
        val weight: String,
        val sets: Int,
        val reps: Int,
        val rest: Int,
        val note: String,
    )

    companion object {
        /**
         * Each time is split on ":"; a missing or non-numeric hour or minute counts as 0. Equal
         * times give 0, not a full day. Example: 23:30 to 07:15 is 1410 and 435 minutes, so (1440
         * - 1410) + 435 = 465.
         */
        fun calculateSleepDurationMinutes(bedtime: String, wakeTime: String): Int {
            val bedtimeParts = bedtime.split(":")
            val wakeTimeParts = wakeTime.split(":")

            val bedtimeHour = bedtimeParts.getOrNull(0)?.toIntOrNull() ?: 0
            val bedtimeMinute = bedtimeParts.getOrNull(1)?.toIntOrNull() ?: 0
            val wakeHour = wakeTimeParts.getOrNull(0)?.toIntOrNull() ?: 0
            val wakeMinute = wakeTimeParts.getOrNull(1)?.toIntOrNull() ?: 0

            val bedtimeTotal = bedtimeHour * 60 + bedtimeMinute
            val wakeTotal = wakeHour * 60 + wakeMinute

            // Waking earlier in the clock than bedtime means the sleep crossed midnight
            return if (wakeTotal >= bedtimeTotal) {
                wakeTotal - bedtimeTotal
            } else {
                (1440 - bedtimeTotal) + wakeTotal
            }
        }
    }
}
