/*
 * Pairs a CircularCountdown with an integer timeType value.
 */
package pelmedex.com.github.circularcountdown.model

import pelmedex.com.github.circularcountdown.CircularCountdown

/**
 * Data class: equality and hashing use both fields.
 */
data class CascadeCountdown(
    val circularCountdown: CircularCountdown,
    val timeType: Int
)
