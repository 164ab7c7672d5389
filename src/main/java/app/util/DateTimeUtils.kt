package app.util

import strings.StringDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DateTimeUtils {
    val formatter = DateTimeFormatter.ofPattern(StringDecoder.decode("", ""))

    // Current local date and time, formatted with the formatter above
    fun currentTime(): String {
        return LocalDateTime.now().format(formatter)
    }
}
