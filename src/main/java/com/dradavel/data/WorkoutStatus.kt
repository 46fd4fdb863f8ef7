/*
 * Lists the session states; the DAO's recent-session query excludes NOT_STARTED by that exact
 * text.
 */
package com.dradavel.data

/**
 * 训练会话状态。WorkoutSession.status 以常量名（name）存为文本。
 */
enum class WorkoutStatus {
    NOT_STARTED, IN_PROGRESS, COMPLETED, REST
}
