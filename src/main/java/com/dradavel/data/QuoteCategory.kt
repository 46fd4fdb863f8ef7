/*
 * Four quote categories, each pairing a display label with an emoji.
 */
package com.dradavel.data

/**
 * 金句分类
 */
enum class QuoteCategory(val label: String, val emoji: String) {
    HARDCORE("热血硬核", "🔥"),
    SCIENCE("科学自律", "🧠"),
    PHILOSOPHY("哲理心智", "✨"),
    HUMOR("趣味幽默", "😄");
}
