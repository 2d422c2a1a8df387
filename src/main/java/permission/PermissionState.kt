package permission

/** How much of the device's videos the app may read. */
enum class PermissionState {
    /** The video permission (or storage below API 33) is granted. */
    Full,
    /** API 34+: only the videos the user picked (READ_MEDIA_VISUAL_USER_SELECTED). */
    Partial,
    Denied
}
