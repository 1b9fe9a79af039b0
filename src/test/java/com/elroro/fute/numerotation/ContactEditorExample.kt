package com.elroro.fute.numerotation

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.os.Looper
import android.provider.ContactsContract
import contactsprovider.ContactsProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONStringer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start, playing the Dart side: it fills the device's contacts from the input file that
 * -Dinput names, launches MainActivity, sends each call of the file on the channel contact_editor through
 * the activity's engine, and prints one line a call: the method and its reply as JSON. Surefire's
 * default patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class ContactEditorExample {

    @Test
    fun run() {
        val input = JSONObject(File(System.getProperty("input")).readText())
        fill(input)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (call in objects(input.optJSONArray("calls"))) {
            val method = call.getString("method")
            println("$method ${send(activity, method, plain(call.opt("arguments"))).json}")
        }
    }

    /** One reply as received: the success value, and the JSON line that the example prints. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        var json: String? = null

        override fun success(result: Any?) {
            value = result
            json = JSONStringer().`object`().key("success").value(JSONObject.wrap(result)).endObject().toString()
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            json = JSONStringer().`object`().key("error").`object`().key("code").value(JSONObject.wrap(errorCode))
                .key("message").value(JSONObject.wrap(errorMessage)).key("details")
                .value(JSONObject.wrap(errorDetails)).endObject().endObject().toString()
        }

        override fun notImplemented() {
            json = "\"notImplemented\""
        }
    }

    companion object {
        /** Registers the contacts provider stand-in and fills it with the input's groups and contacts. */
        fun fill(input: JSONObject): ContentResolver {
            Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            objects(input.optJSONArray("groups")).forEach { resolver.insert(ContactsContract.Groups.CONTENT_URI, values(it)) }
            for (contact in objects(input.optJSONArray("contacts"))) {
                val data = contact.remove("data") as JSONArray?
                val rawContactId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values(contact))!!)
                for (row in objects(data)) {
                    resolver.insert(ContactsContract.Data.CONTENT_URI,
                        values(row).apply { put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId) })
                }
            }
            return resolver
        }

        /** Sends a call on contact_editor through the activity's engine and waits for its reply. */
        fun send(activity: FlutterActivity, method: String, arguments: Any?): Reply {
            val reply = Reply()
            activity.flutterEngine.dartExecutor.send("contact_editor", MethodCall(method, arguments), reply)
            val deadline = System.currentTimeMillis() + 30_000
            while (reply.json == null) {
                check(System.currentTimeMillis() < deadline) { "No reply to $method" }
                Thread.sleep(5)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return reply
        }

        /** Arguments as the Dart side's codec hands them over: maps as HashMap, lists as ArrayList. */
        private fun plain(json: Any?): Any? = when (json) {
            is JSONObject -> json.keys().asSequence().associateWithTo(HashMap()) { plain(json.get(it)) }
            is JSONArray -> (0 until json.length()).mapTo(ArrayList()) { plain(json.get(it)) }
            JSONObject.NULL -> null
            else -> json
        }

        private fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

        private fun values(row: JSONObject) = ContentValues().apply {
            row.keys().forEach { key ->
                when (val value = row.get(key)) {
                    is Int -> put(key, value)
                    else -> put(key, value.toString())
                }
            }
        }
    }
}
