/*
 * Ends the workout by handing straight to the view model's finishWorkout.
 */
package com.dradavel.ui

import com.dradavel.MainViewModel

/**
 * 中止训练：不等当前动作练完，立即结束今天的会话，只记已完成的组，也不庆祝。
 */
internal fun suspendWorkoutAction(viewModel: MainViewModel) {
    viewModel.finishWorkout()
}
