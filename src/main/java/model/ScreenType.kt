package model

/**
 * What the options screen asks of the device: its media access. Full means the app may read all
 * of the device's videos, which is when auto play is offered.
 */
typealias ScreenType = permission.PermissionState
