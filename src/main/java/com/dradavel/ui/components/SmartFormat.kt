package com.dradavel.ui.components

import java.util.Locale

/** 整数重量不带小数（60.0 → "60"），其余保留一位（62.5 → "62.5"）；小数点总是 '.'，便于再解析。 */
fun Double.smartFormat(): String =
    if (this % 1.0 == 0.0) toLong().toString() else String.format(Locale.ROOT, "%.1f", this)
