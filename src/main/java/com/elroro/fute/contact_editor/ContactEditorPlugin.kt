/*
 * Connects the Flutter method channel "contact_editor" to the Android contacts provider, for
 * reading contacts and for rewriting their phone numbers. To read, getContacts runs a
 * GetContactsTask on the plugin's thread pool. The task loads every stored contact with
 * ContactsGetterBuilder and turns each ContactData into nested HashMaps that the channel can
 * carry. To write, updateContact and updateContacts run on the calling thread and
 * UpdateContactsTask runs on the pool. Each one finds stored contacts by contactId plus lookupKey
 * and changes only phone numbers, either row by row through ContentResolver or in one pass through
 * ContactsUpdaterBuilder. onAttachedToEngine must run before any call, because it sets the
 * lateinit channel and context.
 */
package com.elroro.fute.contact_editor

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Build.VERSION_CODES.N
import android.provider.ContactsContract
import androidx.annotation.NonNull
import com.elroro.fute.contact_editor.androidcontacts.entity.ContactData
import com.elroro.fute.contact_editor.androidcontacts.main.contactsGetter.ContactsGetterBuilder
import com.elroro.fute.contact_editor.androidcontacts.main.contactsUpdater.ContactsUpdaterBuilder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors

/**
 * Acts as the channel handler and answers each call's Result, either at once or later from an
 * AsyncTask callback.
 */
class ContactEditorPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    // The MethodChannel used for the communication between Flutter and native Android
    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    private var activity: Activity? = null
    /**
     * The executor has no core threads, at most 10 threads, keeps an idle thread for 60 seconds
     * and holds up to 1000 pending tasks. Under standard ThreadPoolExecutor rules a queued task
     * starts one worker, and more threads are added only after the queue is full. A task sent when
     * 10 threads are busy and 1000 tasks are waiting is rejected, and the default policy then
     * throws.
     */
    private val executor = ThreadPoolExecutor(0, 10, 60L, TimeUnit.SECONDS, ArrayBlockingQueue(1000))
    private var disposable: Disposable = Disposables.empty()

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must open a channel with this exact name, or its calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "contact_editor")
        channel.setMethodCallHandler(this)
        // The application context, not an Activity, feeds every content resolver call and every
        // builder in this class, so reads and writes work with no Activity attached.
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Chooses an action by method name, and any unknown name gets notImplemented. Each update
     * branch uses `!!` on its arguments, so a missing "contacts", "contact" or "replaceOld" throws
     * here before any contact is read.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else if (call.method == "getContacts") {
            getContacts(result)
        } else if (call.method == "updateContacts") {
            val contacts = call.argument<List<HashMap<String,Any?>>?>("contacts")!!
            val replaceOld = call.argument<Boolean?>("replaceOld")!!
            if (updateContacts(contacts, replaceOld)) {
                // The synchronous bulk update replies null on success, while updateContact replies
                // true.
                result.success(null)
            } else {
                result.error("INVALID_CONTACT", "Failed to update the contact, make sure it has a valid identifier", null)
            }
        } else if (call.method == "updateContactsAsync") {
            val contacts = call.argument<List<HashMap<String,Any?>>?>("contacts")!!
            val replaceOld = call.argument<Boolean?>("replaceOld")!!
            // No reply is sent here, because UpdateContactsTask answers result later from
            // onPostExecute.
            updateContactsAsync(result, contacts,replaceOld)
        }
        else if (call.method == "updateContact") {
            val contact = call.argument<HashMap<String,Any?>?>("contact")!!
            val replaceOld = call.argument<Boolean?>("replaceOld")!!
            // updateContact returns false only when no stored contact matches both contactId and
            // lookupKey, and the caller then receives INVALID_CONTACT.
            if (updateContact(contact, replaceOld)) {
                result.success(true)
            } else {
                result.error("INVALID_CONTACT", "Failed to update the contact, make sure it has a valid identifier", null)
            }
        }
        else {
            result.notImplemented()
        }
    }

    private fun getContacts(result: Result) {
        // The context is passed as the task's first parameter, and doInBackground reads it as
        // params[0], so the two must stay in step.
        GetContactsTask(result).executeOnExecutor(executor,context)
    }
    private fun updateContactsAsync(result: Result,contacts: List<HashMap<String,Any?>>,replace: Boolean) {
        println("updateContactsAsync call.method :: ${replace} ::")
        // The task holds the Result and answers it once its background work ends.
        UpdateContactsTask(result,contacts,replace).executeOnExecutor(executor,context)
    }
    /**
     * A nested class that is not inner cannot reach the plugin's fields, so it gets the Result
     * through its constructor and the Context as a task parameter. doInBackground runs on the
     * executor, and onPostExecute runs on the main thread, where the Result is answered.
     */
    private class GetContactsTask internal constructor(private val getContactResult: Result) : AsyncTask<Any, Void, List<HashMap<String,Any>>>() {
        override fun onPostExecute(result: List<HashMap<String,Any>>?) {
            // A null list is reported as notImplemented, and any list, including an empty one, is
            // sent as success.
            if (result == null) {
                getContactResult.notImplemented()
            } else {
                getContactResult.success(result)
            }
        }

        override fun doInBackground(vararg params: Any): List<HashMap<String,Any>> {
            var context = params[0] as Context
            return getContactsData(context)
        }
        
        /**
         * Every contact is loaded with all fields, and each ContactData becomes one map whose keys
         * the Dart side must read by the same names. The two branches build the same shape:
         * streams are used only on API 24 (N) and above, and a plain loop is used below that. A
         * new key therefore has to be added in both branches.
         */
        private fun getContactsData(context: Context): List<HashMap<String,Any>> {
            val contacts: List<ContactData> = ContactsGetterBuilder(context).allFields().buildList()
            val contactsData: MutableList<HashMap<String,Any>>
            if (android.os.Build.VERSION.SDK_INT >= N) {
                contactsData = contacts.stream()
                        .map {
                            val contact = HashMap<String,Any>()
                            contact.put("contactId",it.contactId)
                            contact.put("lookupKey",it.lookupKey)
                            // The map values are typed Any, so they cannot be null. Each nullable
                            // string falls back to "", so a contact with no note sends "note" as
                            // "".
                            contact.put("note",it.note ?: "")
                            contact.put("nickName",it.nickName ?: "")
                            contact.put("sipAddress",it.sipAddress ?: "")
                            contact.put("compositeName",it.compositeName ?: "")
                            contact.put("accountName",it.accountName ?: "")
                            contact.put("accountType",it.accountType ?: "")
                            contact.put("isFavorite",it.isFavorite)
                            contact.put("lastModificationDate",it.lastModificationDate)
                            // Stored as it is, so its type must be one the Flutter standard codec
                            // can encode.
                            contact.put("updatedBitmap",it.updatedBitmap)
                            val nameData = HashMap<String,Any>()
                            nameData.put("firstName",it.nameData.firstName)
                            nameData.put("fullName",it.nameData.fullName)
                            nameData.put("middleName",it.nameData.middleName)
                            nameData.put("namePrefix",it.nameData.namePrefix)
                            nameData.put("nameSuffix",it.nameData.nameSuffix)
                            nameData.put("phoneticFirst",it.nameData.phoneticFirst)
                            nameData.put("phoneticLast",it.nameData.phoneticLast)
                            nameData.put("phoneticMiddle",it.nameData.phoneticMiddle)
                            nameData.put("surname",it.nameData.surname)
                            contact.put("nameData",nameData)
                            // Each address becomes a map of mainData, contactId, labelId and
                            // labelName, the same four keys used for IM addresses, relations,
                            // special dates and phones.
                            contact.put("addressesList",it.addressesList.stream()
                                    .map {
                                        val address = HashMap<String,Any>()
                                        address.put("mainData",it.mainData)
                                        address.put("contactId",it.contactId)
                                        address.put("labelId",it.labelId)
                                        address.put("labelName",it.labelName)
                                        address
                                    }
                                    .collect(Collectors.toList()))
                            // Unlike the other lists, websitesList is stored without conversion,
                            // so its elements go to the codec as they are.
                            contact.put("websitesList",it.websitesList)
                            contact.put("imAddressesList",it.imAddressesList.stream()
                                    .map {
                                        val address = HashMap<String,Any>()
                                        address.put("mainData",it.mainData)
                                        address.put("contactId",it.contactId)
                                        address.put("labelId",it.labelId)
                                        address.put("labelName",it.labelName)
                                        address
                                    }
                                    .collect(Collectors.toList()))
                            contact.put("relationsList",it.relationsList.stream()
                                    .map {
                                        val relation = HashMap<String,Any>()
                                        relation.put("mainData",it.mainData)
                                        relation.put("contactId",it.contactId)
                                        relation.put("labelId",it.labelId)
                                        relation.put("labelName",it.labelName)
                                        relation
                                    }
                                    .collect(Collectors.toList()))
                            contact.put("specialDatesList",it.specialDatesList.stream()
                                    .map {
                                        val item = HashMap<String,Any>()
                                        item.put("mainData",it.mainData)
                                        item.put("contactId",it.contactId)
                                        item.put("labelId",it.labelId)
                                        item.put("labelName",it.labelName)
                                        item
                                    }
                                    .collect(Collectors.toList()))
                            // Group entries carry only groupId and groupTitle, not the mainData
                            // and label keys that the other lists use.
                            contact.put("groupList",it.groupList.stream()
                                    .map {
                                        val item = HashMap<String,Any>()
                                        item.put("groupId",it.groupId)
                                        item.put("groupTitle",it.groupTitle)
                                        item
                                    }
                                    .collect(Collectors.toList()))
                            val organization = HashMap<String,Any>()
                            organization.put("name",it.organization.name)
                            organization.put("title",it.organization.title)
                            contact.put("organization",organization)
                            contact.put("phoneList",it.phoneList.stream()
                                    .map {
                                        val phone = HashMap<String,Any>()
                                        phone.put("mainData",it.mainData)
                                        phone.put("contactId",it.contactId)
                                        phone.put("labelId",it.labelId)
                                        phone.put("labelName",it.labelName)
                                        phone
                                    }
                                    .collect(Collectors.toList()))
                            contact.put("emailList",it.emailList.stream()
                                    .map {
                                        val item = HashMap<String,Any>()
                                        item.put("mainData",it.mainData)
                                        item.put("contactId",it.contactId)
                                        item.put("labelId",it.labelId)
                                        item.put("labelName",it.labelName)
                                        // Email entries are the only list items that also carry
                                        // customLabelId.
                                        item.put("customLabelId",it.customLabelId)
                                        item
                                    }
                                    .collect(Collectors.toList()))
                            contact
                        }
                        .collect(Collectors.toList())
            } else {
                // This fallback for releases before N must produce exactly the keys of the stream
                // branch above.
                contactsData = mutableListOf<HashMap<String,Any>>()
                contacts.forEach {
                    val contact = HashMap<String,Any>()
                    contact.put("contactId",it.contactId)
                    contact.put("lookupKey",it.lookupKey)
                    contact.put("note", it.note ?: "")
                    contact.put("nickName",it.nickName ?: "")
                    contact.put("sipAddress",it.sipAddress ?: "")
                    contact.put("compositeName",it.compositeName ?: "")
                    contact.put("accountName",it.accountName ?: "")
                    contact.put("accountType",it.accountType ?: "")
                    contact.put("isFavorite",it.isFavorite)
                    contact.put("lastModificationDate",it.lastModificationDate)
                    contact.put("updatedBitmap", it.updatedBitmap)
                    val nameData = HashMap<String,Any>()
                    nameData.put("firstName",it.nameData.firstName)
                    nameData.put("fullName",it.nameData.fullName)
                    nameData.put("middleName",it.nameData.middleName)
                    nameData.put("namePrefix",it.nameData.namePrefix)
                    nameData.put("nameSuffix",it.nameData.nameSuffix)
                    nameData.put("phoneticFirst",it.nameData.phoneticFirst)
                    nameData.put("phoneticLast",it.nameData.phoneticLast)
                    nameData.put("phoneticMiddle",it.nameData.phoneticMiddle)
                    nameData.put("surname",it.nameData.surname)
                    contact.put("nameData",nameData)

                    val addressesList = ArrayList<HashMap<String,Any>>()
                    it.addressesList.forEach {
                        val address = HashMap<String,Any>()
                        address.put("mainData",it.mainData)
                        address.put("contactId",it.contactId)
                        address.put("labelId",it.labelId)
                        address.put("labelName",it.labelName)

                        addressesList.add(address)
                    }

                    contact.put("addressesList",addressesList)
                    contact.put("websitesList",it.websitesList)

                    val imAddressesList = ArrayList<HashMap<String,Any>>()
                    it.imAddressesList.forEach {
                        val address = HashMap<String,Any>()
                        address.put("mainData",it.mainData)
                        address.put("contactId",it.contactId)
                        address.put("labelId",it.labelId)
                        address.put("labelName",it.labelName)

                        imAddressesList.add(address)
                    }
                    contact.put("imAddressesList",imAddressesList)

                    val relationsList = ArrayList<HashMap<String,Any>>()
                    it.relationsList.forEach {
                        val relation = HashMap<String, Any>()
                        relation.put("mainData", it.mainData)
                        relation.put("contactId", it.contactId)
                        relation.put("labelId", it.labelId)
                        relation.put("labelName", it.labelName)

                        relationsList.add(relation)
                    }

                    contact.put("relationsList",relationsList)

                    val specialDatesList = ArrayList<HashMap<String,Any>>()
                    it.specialDatesList.forEach {
                        val item = HashMap<String,Any>()
                        item.put("mainData",it.mainData)
                        item.put("contactId",it.contactId)
                        item.put("labelId",it.labelId)
                        item.put("labelName",it.labelName)

                        specialDatesList.add(item)
                    }
                    contact.put("specialDatesList", specialDatesList)
                    val groupList = ArrayList<HashMap<String,Any>>()

                    it.groupList.forEach {
                        val item = HashMap<String,Any>()
                        item.put("groupId",it.groupId)
                        item.put("groupTitle",it.groupTitle)

                        groupList.add(item)
                    }
                    contact.put("groupList",groupList)
                    val organization =  HashMap<String,Any>()
                    organization.put("name",it.organization.name)
                    organization.put("title",it.organization.title)
                    contact.put("organization",organization)

                    val phoneList = ArrayList<HashMap<String,Any>>()
                    it.phoneList.forEach {
                        val phone = HashMap<String,Any>()
                        phone.put("mainData",it.mainData)
                        phone.put("contactId",it.contactId)
                        phone.put("labelId",it.labelId)
                        phone.put("labelName",it.labelName)
                        phoneList.add(phone)
                    }
                    contact.put("phoneList",phoneList)
                    val emailList = ArrayList<HashMap<String,Any>>()
                    it.emailList.forEach {
                        val email = HashMap<String,Any>()
                        email.put("mainData",it.mainData)
                        email.put("contactId",it.contactId)
                        email.put("labelId",it.labelId)
                        email.put("labelName",it.labelName)
                        email.put("customLabelId",it.customLabelId)
                        emailList.add(email)
                    }
                    contact.put("emailList",emailList)
                    contactsData.add(contact)
                }
            }
            return contactsData
        }
    }
    /**
     * Runs the same matching and phone rewrite as updateContacts, but on the executor. replaceOld
     * defaults to true, and updateContactsAsync always passes it explicitly.
     */
    private class UpdateContactsTask internal constructor(
        private val updateContactResult: Result,
        private val contacts: List<HashMap<String,Any?>>,
        private val replaceOld: Boolean = true
        ) : AsyncTask<Any, Void, Boolean>() {

        /**
         * updateContactsData ends only with return true, so a task that finishes replies true.
         */
        override fun onPostExecute(result: Boolean?) {
            if (result == null) {
                updateContactResult.notImplemented()
            } else {
                updateContactResult.success(result)
            }
        }

        /**
         * params[0] is the Context supplied by updateContactsAsync.
         */
        override fun doInBackground(vararg params: Any): Boolean {
            var context = params[0] as Context
            return updateContactsData(context)
        }

        /**
         * All stored contacts are loaded once, and each incoming map is then matched against that
         * snapshot.
         */
        private fun updateContactsData(context: Context): Boolean {
            val updatedContacts = ArrayList<ContactData>()
            val contactsGetterBuilder: ContactsGetterBuilder =  ContactsGetterBuilder(context)
            val contacts : List<ContactData> = contactsGetterBuilder.allFields().buildList()
            // An incoming map matches when its "contactId" (cast to Int) and "lookupKey" (cast to
            // String) both equal a stored contact's, and the first match wins. A map with no match
            // is skipped without error, while a missing or wrongly typed key throws and ends the
            // task.
            this.contacts.forEach { contact ->
                val contactData = contacts.filter { c -> c.contactId == contact["contactId"] as Int && c.lookupKey==contact["lookupKey"] as String }.firstOrNull()
                if (contactData != null) {
                    if(replaceOld) {
                        // Phones pair up by position: the i-th stored phone takes the i-th
                        // incoming phoneList entry. Stored phones beyond the incoming list stay as
                        // they are, and extra incoming entries are ignored, so no phone is ever
                        // added.
                        contactData.phoneList.take((contact["phoneList"] as List<*>).size).forEachIndexed { pi, p ->
                            updatePhone(contactData.contactId.toLong(), p.mainData,(contact["phoneList"] as List<HashMap<String,Any>>)[pi]["mainData"] as String,context)
                        }
                    }else{
                        // This list holds only the first n stored phones, where n is the incoming
                        // phoneList size, each with its new number set in place. For example, 3
                        // stored phones and 2 incoming entries give a list of 2, and that list is
                        // what the updater receives.
                        contactData.phoneList = contactData.phoneList.take((contact["phoneList"] as List<*>).size).mapIndexed { pi, p ->
                            p.mainData = (contact["phoneList"] as List<HashMap<String,Any>>)[pi]["mainData"] as String
                            p
                        }.toList()
                        // Changed contacts are collected so the updater runs once for the whole
                        // batch and not once per contact.
                        updatedContacts.add(contactData)
                    }
                }
            }
            // When nothing matched, or when rows were already rewritten directly under replaceOld,
            // the updater is not called.
            if(!replaceOld && updatedContacts.size > 0) {
                ContactsUpdaterBuilder(context).updateContactsList(updatedContacts)
            }
            return true
        }
        /**
         * Rewrites phone rows through the content resolver. The values go in as bound "?"
         * arguments, so numbers are never spliced into the SQL. The nested task cannot call the
         * plugin's updatePhone, so this copy takes the context as a parameter.
         */
        private fun updatePhone(contactId: Long, existingNumber: String,newNumber:String,context: Context) {
            // Build a content value ContentValues
            val values = ContentValues()
            // DATA1 is the column that Phone.NUMBER names, so this replaces the stored number in
            // the same column the selection tests.
            values.put(ContactsContract.Data.DATA1, newNumber) // Set the new phone number

            // Build the selection for the update operation
            val selection = ContactsContract.Data.CONTACT_ID + "=? AND " +
                    ContactsContract.Data.MIMETYPE + "=? AND " +
                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?"
            // The selection has to match the contact id, the phone MIME type and the exact old
            // number text. All phone rows of that contact holding that text are changed, so two
            // phones with the same number both get newNumber. A number stored in another format
            // matches no row.
            val selectionArgs = arrayOf(
                contactId.toString(),
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                existingNumber
            )
            // The count of updated rows is returned but not used, so a phone that matched nothing
            // goes unnoticed.
            context.contentResolver.update(ContactsContract.Data.CONTENT_URI,values,selection,selectionArgs)
        }


    }

    /**
     * Works like one pass of updateContacts, but on the calling thread, and it loads every stored
     * contact even to change one. It returns false only when no stored contact has both the given
     * id and lookupKey.
     */
    private fun updateContact(contact: HashMap<String,Any?>,replaceOld: Boolean = true) : Boolean {
        val contactsGetterBuilder: ContactsGetterBuilder =  ContactsGetterBuilder(context)
        val contacts : List<ContactData> = contactsGetterBuilder.allFields().buildList()
        val contactData = contacts.filter { c -> c.contactId == contact["contactId"] as Int && c.lookupKey==contact["lookupKey"] as String }.firstOrNull()
        if (contactData != null) {
            if(replaceOld) {
                // Same positional pairing as the task: stored phones beyond the incoming
                // phoneList stay as they are.
                contactData.phoneList.take((contact["phoneList"] as List<*>).size).forEachIndexed { index, phoneNumber ->
                    updatePhone(contactData.contactId.toLong(), phoneNumber.mainData,(contact["phoneList"] as List<HashMap<String,Any>>)[index]["mainData"] as String)
                }
            }else{
                // Keeps only as many stored phones as the incoming list has, each carrying its new
                // number, before the contact goes to the updater. For example, 3 stored phones and
                // 1 incoming entry leave a list of 1.
                contactData.phoneList = contactData.phoneList.take((contact["phoneList"] as List<*>).size).mapIndexed { index, phoneNumber ->
                    phoneNumber.mainData = (contact["phoneList"] as List<HashMap<String,Any>>)[index]["mainData"] as String
                    phoneNumber
                }.toList()
                // Here the updater is called once for this single contact, not once for a batch.
                ContactsUpdaterBuilder(context).updateContact(contactData)
            }
            return true
        }
        return false
    }

    /**
     * Same row update as the task's version, but it uses the plugin's context field.
     */
    private fun updatePhone(contactId: Long, existingNumber: String,newNumber:String) {
        // Build a content value ContentValues
        val values = ContentValues()
        values.put(ContactsContract.Data.DATA1, newNumber) // Set the new phone number

        // Build the selection for the update operation
        val selection = ContactsContract.Data.CONTACT_ID + "=? AND " +
                ContactsContract.Data.MIMETYPE + "=? AND " +
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?"
        val selectionArgs = arrayOf(
            contactId.toString(),
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            existingNumber
        )
        context.contentResolver.update(ContactsContract.Data.CONTENT_URI,values,selection,selectionArgs)
    }

    /**
     * The synchronous form of UpdateContactsTask's logic: it loads a snapshot, matches each
     * incoming map by contactId and lookupKey, and pairs phones by position. Maps that match
     * nothing are skipped. Its only return is true, so the bulk call never fails for unmatched
     * contacts.
     */
    private fun updateContacts(contacts: List<HashMap<String,Any?>>,replaceOld: Boolean = true) : Boolean {
        val updatedContacts = ArrayList<ContactData>()
        val contactsGetterBuilder: ContactsGetterBuilder =  ContactsGetterBuilder(context)
        val cts : List<ContactData> = contactsGetterBuilder.allFields().buildList()
        contacts.forEach{ contact ->
            val contactData = cts.filter { c -> c.contactId == contact["contactId"] as Int && c.lookupKey==contact["lookupKey"] as String }.firstOrNull()
            if (contactData != null) {
                if(replaceOld) {
                    // Each stored phone is rewritten directly, using its old number as the
                    // selection key. Stored phones after the incoming list's length are kept as
                    // they are.
                    contactData.phoneList.take((contact["phoneList"] as List<*>).size).forEachIndexed { pi, p ->
                        updatePhone(contactData.contactId.toLong(), p.mainData,(contact["phoneList"] as List<HashMap<String,Any>>)[pi]["mainData"] as String)
                    }
                }else{
                    // Truncates and edits the in-memory phone list, and the contact is then queued
                    // for the one batch update after the loop.
                    contactData.phoneList = contactData.phoneList.take((contact["phoneList"] as List<*>).size).mapIndexed { pi, p ->
                        p.mainData = (contact["phoneList"] as List<HashMap<String,Any>>)[pi]["mainData"] as String
                        p
                    }.toList()
                    updatedContacts.add(contactData)
                }
            }
        }
        // The batch runs only in the non-replace mode, and only when at least one contact matched.
        if(!replaceOld && updatedContacts.size > 0) {
            ContactsUpdaterBuilder(context).updateContactsList(updatedContacts)
        }
        return true
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler stops new calls, while tasks already on the executor can still try
        // to answer their Result.
        channel.setMethodCallHandler(null)
    }

    override fun onDetachedFromActivity() {
        // The activity reference is cleared whenever the plugin detaches, so it is null except
        // between an attach and the next detach.
        this.activity=null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // A configuration change gives a new Activity instance, so the reference is replaced and
        // not kept.
        this.activity=binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Stores the Activity from the binding. The update and read paths here use the application
        // context instead.
        this.activity=binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Cleared during a configuration change, and set again in
        // onReattachedToActivityForConfigChanges.
        this.activity=null
    }
}
