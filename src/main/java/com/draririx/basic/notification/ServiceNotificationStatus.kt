package com.draririx.basic.notification

/**
 * Whether a warning is playing right now (read by the worker and the foreground notification).
 */
class ServiceNotificationStatus {
    enum class Status { WAITING, PLAYING_WORNING }

    companion object {
        @Volatile
        private var status = Status.WAITING

        fun setStatus(status: Status) {
            this.status = status
        }

        fun isPlayingWarning(): Boolean = status == Status.PLAYING_WORNING
    }
}
