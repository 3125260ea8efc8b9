package org.android.swamipothi.dto

/**
 * `PothiType` is an enumeration that defines the types of Pothi used in the application.
 */
enum class PothiType {

    /**
     * Represents the first category of Pothis.
     */
    Purvacharitra,

    /**
     * Represents the second category of Pothis.
     */
    Uttarcharitra
}
