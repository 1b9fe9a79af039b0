/*
 * Runs the plugin end to end on Robolectric. Each test instance fills the contacts provider from
 * the example.json resource, launches MainActivity, and sends method-channel calls through its
 * engine with the example's send helper. It then reads the stored phone rows straight from the
 * provider to check what was written. The contact maps sent carry only contactId, lookupKey and
 * each number's mainData.
 */
package com.elroro.fute.numerotation

import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import com.elroro.fute.contact_editor.androidcontacts.entity.ContactData
import com.elroro.fute.contact_editor.androidcontacts.entity.PhoneNumber
import com.elroro.fute.contact_editor.androidcontacts.main.contactsUpdater.ContactsUpdaterBuilder
import com.elroro.fute.numerotation.ContactEditorExample.Companion.fill
import com.elroro.fute.numerotation.ContactEditorExample.Companion.send
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/** The contacts jobs, on the example's two contacts: Ada (1, every field kind) and Charles (2). */
@RunWith(RobolectricTestRunner::class)
class ContactEditorPluginTest {
    /**
     * JUnit builds a new instance for each test method, so these initializers run again and every
     * test starts from the example's data.
     */
    private val resolver = fill(JSONObject(javaClass.getResource("/example.json")!!.readText()))
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The stored phone rows before any change, in phones() format. Type 0 is the custom type and
     * carries the label Boat, while the type 2 row stores no label.
     */
    private val adaPhones = listOf("+44 20 7946 0001|2|null", "+44 20 7946 0002|0|Boat")
    private val charlesPhones = listOf("+44 20 7946 0003|1|null")

    private fun call(method: String, arguments: Any?) = send(activity, method, arguments).json

    private fun contact(id: Int, lookupKey: String, vararg numbers: String) = hashMapOf(
        "contactId" to id, "lookupKey" to lookupKey, "phoneList" to numbers.map { hashMapOf("mainData" to it) })

    /** Each stored phone row of a contact as number|type|label. */
    private fun phones(contactId: Int): List<String> =
        resolver.query(Data.CONTENT_URI, arrayOf(Phone.NUMBER, Phone.TYPE, Phone.LABEL),
            "${Data.CONTACT_ID} = ? AND ${Data.MIMETYPE} = ?", arrayOf("$contactId", Phone.CONTENT_ITEM_TYPE), Data._ID)!!
            .use { c -> generateSequence { if (c.moveToNext()) "${c.getString(0)}|${c.getString(1)}|${c.getString(2)}" else null }.toList() }

    /**
     * Rebuilds every nested map as a TreeMap, so toString lists keys alphabetically and the
     * expected strings do not depend on the reply's map order.
     */
    private fun sorted(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(TreeMap()) { it.key as String to sorted(it.value) }
        is List<*> -> value.map(::sorted)
        else -> value
    }

    @Test
    fun getContactsRepliesEveryContactWithAllItsFields() {
        val contacts = send(activity, "getContacts", null).value as List<*>
        assertEquals(2, contacts.size)
        val (ada, charles) = contacts.map { it as Map<*, *> }
        // The timestamp differs from run to run, so it is only checked to be positive and then
        // left out of the full comparison.
        assertTrue(ada["lastModificationDate"] as Long > 0)
        assertEquals("{accountName=ada@example.org, accountType=com.google, addressesList=[{contactId=1, " +
            "labelId=2, labelName=Work, mainData=12 St James's Square, London}], compositeName=Ada Lovelace, " +
            "contactId=1, emailList=[{contactId=1, customLabelId=0, labelId=1, labelName=Home, mainData=ada@example.org}], " +
            "groupList=[{groupId=1, groupTitle=Engine makers}], imAddressesList=[{contactId=1, labelId=7, " +
            "labelName=Jabber, mainData=ada@jabber.example.org}], isFavorite=true, lookupKey=0r1, " +
            "nameData={firstName=Ada, fullName=Ada Lovelace, middleName=Augusta, namePrefix=Countess, nameSuffix=FRS, " +
            "phoneticFirst=A-da, phoneticLast=Love-lace, phoneticMiddle=Au-gus-ta, surname=Lovelace}, " +
            "nickName=Enchantress of Numbers, note=Wrote the first program, organization={name=Analytical Engine, " +
            "title=Programmer}, phoneList=[{contactId=1, labelId=2, labelName=Mobile, mainData=+44 20 7946 0001}, " +
            "{contactId=1, labelId=0, labelName=Boat, mainData=+44 20 7946 0002}], relationsList=[{contactId=1, " +
            "labelId=14, labelName=Spouse, mainData=William King}], sipAddress=ada@sip.example.org, " +
            "specialDatesList=[{contactId=1, labelId=3, labelName=Birthday, mainData=1815-12-10}], " +
            "updatedBitmap=false, websitesList=[https://example.org/ada]}",
            sorted(ada - "lastModificationDate").toString())
        // Contact 2 has few fields yet carries the same keys, so missing fields are sent as their
        // empty defaults rather than left out.
        assertEquals(ada.keys, charles.keys)
        assertEquals("{name=, title=}", sorted(charles["organization"]).toString())
        assertEquals(listOf(2, "0r2", "", emptyList<Any>()), listOf(charles["contactId"], charles["lookupKey"], charles["note"], charles["emailList"]))
    }

    @Test
    fun updateContactReplacingRewritesEachNumberInPlace() {
        // With replaceOld true, numbers pair with the stored rows by position: 111 overwrites the
        // first row and 222 the second, and each row keeps its type and label.
        assertEquals("{\"success\":true}", call("updateContact",
            hashMapOf("replaceOld" to true, "contact" to contact(1, "0r1", "111", "222"))))
        assertEquals(listOf("111|2|null", "222|0|Boat"), phones(1))
        // Contact 2 is checked to show that a call touches only the contact it names.
        assertEquals(charlesPhones, phones(2))
    }

    @Test
    fun updateContactAddingKeepsTheOldNumbersAndLabelsOnlyTheCustomType() {
        assertEquals("{\"success\":true}", call("updateContact",
            hashMapOf("replaceOld" to false, "contact" to contact(1, "0r1", "111", "222"))))
        // With replaceOld false, the old rows stay and new rows are appended; here they got types
        // 2 and 0, and only the custom type 0 stored its label, Boat.
        assertEquals(adaPhones + listOf("111|2|null", "222|0|Boat"), phones(1))
        // A contact deleted since it was read gets nothing; the others still get their numbers.
        ContactsUpdaterBuilder(activity).updateContactsList(listOf(
            ContactData(3, "0r3", "Gone", false, 0).apply { phoneList = listOf(PhoneNumber("333", 3, 2, "Mobile")) },
            ContactData(1, "0r1", "Ada Lovelace", true, 0).apply { phoneList = listOf(PhoneNumber("444", 1, 2, "Mobile")) }))
        // 444 was built with type 2 and the label Mobile, but type 2 is not custom, so no label is
        // stored; the missing contact 3 does not stop contact 1's update.
        assertEquals(adaPhones + listOf("111|2|null", "222|0|Boat", "444|2|null"), phones(1))
    }

    @Test
    fun updateContactOfAContactNotOnTheDeviceRepliesTheError() {
        val error = "{\"error\":{\"code\":\"INVALID_CONTACT\",\"message\":\"Failed to update the contact, " +
            "make sure it has a valid identifier\",\"details\":null}}"
        assertEquals(error, call("updateContact", hashMapOf("replaceOld" to true, "contact" to contact(3, "0r3", "111"))))
        // Contact 2 exists, but 0r1 is contact 1's lookup key, so an id and key that do not belong
        // together fail the same way as an unknown id.
        assertEquals(error, call("updateContact", hashMapOf("replaceOld" to false, "contact" to contact(2, "0r1", "111"))))
        assertEquals(adaPhones, phones(1))
        assertEquals(charlesPhones, phones(2))
    }

    @Test
    fun updateContactsChangeEveryMatchedContactAndLeaveAnUnmatchedOneAlone() {
        // Contact 2 is sent with lookup key 0r9, which does not match its stored key, so it must
        // stay unchanged through every call below.
        fun list(replaceOld: Boolean, vararg numbers: String) = hashMapOf("replaceOld" to replaceOld,
            "contacts" to listOf(contact(1, "0r1", *numbers), contact(2, "0r9", "999", "999", "999", "999")))
        // updateContacts replies null on success, while updateContactsAsync replies true.
        assertEquals("{\"success\":null}", call("updateContacts", list(true, "1", "2")))
        assertEquals(listOf("1|2|null", "2|0|Boat"), phones(1))
        assertEquals("{\"success\":null}", call("updateContacts", list(false, "3", "4")))
        assertEquals(listOf("1|2|null", "2|0|Boat", "3|2|null", "4|0|Boat"), phones(1))
        // Contact 1 now has four rows, so four numbers rewrite all of them in place, with types
        // following row by row.
        assertEquals("{\"success\":true}", call("updateContactsAsync", list(true, "5", "6", "7", "8")))
        assertEquals(listOf("5|2|null", "6|0|Boat", "7|2|null", "8|0|Boat"), phones(1))
        assertEquals("{\"success\":true}", call("updateContactsAsync", list(false, "9", "10", "11", "12")))
        assertEquals(listOf("5", "6", "7", "8", "9", "10", "11", "12"), phones(1).map { it.substringBefore('|') })
        // A shorter incoming list rewrites or adds only the numbers that it holds.
        assertEquals("{\"success\":true}", call("updateContactsAsync", list(true, "13")))
        assertEquals("{\"success\":true}", call("updateContactsAsync", list(false, "14")))
        // 13 rewrote only the first row, the rest kept their numbers, and 14 was appended as a
        // ninth row.
        assertEquals(listOf("13", "6", "7", "8", "9", "10", "11", "12", "14"), phones(1).map { it.substringBefore('|') })
        assertEquals(charlesPhones, phones(2))
    }
}
