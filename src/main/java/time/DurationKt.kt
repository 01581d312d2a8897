package time

fun encodeDuration(value: Long): Duration {
    return encodeRaw(value)
}

// Shifts the value left by one bit and sets the lowest bit.
private fun encodeRaw(value: Long): Duration {
    // For example, 5 becomes 11; the value's top bit is dropped.
    return Duration((value shl 1) + 1)
}
