/*
 * Immutable record of one contact's details; every field has a default, so Contact() builds an
 * empty instance.
 */
package com.elroro.fute.contact_editor.models

data class Contact(
    val contactId: Int = 0,
    val lookupKey: String = "",
    val note: String = "",
    val nickName: String = "",
    val sipAddress: String = "",
    val compositeName: String = "",
    val accountName: String = "",
    val accountType: String = "",
    val isFavorite: Boolean = false
)
